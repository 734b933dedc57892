/*
 * Implements a held, automatic flame weapon whose stack damage counts spent fuel: each burst adds
 * one damage, and the weapon stops firing when damage reaches the maximum of 40. Reload consumes
 * one fuel item to reset damage to zero. Right-click only starts a long bow-style use, and firing
 * happens through trigger. Trigger runs only on the server and spawns a FlameJetEntity for
 * visuals. It hurts and ignites living entities in a forward cone, may place fire blocks, and adds
 * wear. Item cooldowns limit both firing and reloading, and the client extension passes hand
 * posing to WeaponAdsTransform.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class FlamethrowerItem extends Item implements ReloadableWeapon, TriggerableWeapon {
    /**
     * The supplier is resolved only when reload runs, so the fuel item is looked up at that point
     * rather than at construction.
     */
    private final Supplier<Item> fuelItem;

    public FlamethrowerItem(Properties properties, Supplier<Item> fuelItem) {
        // Durability 40 serves as the fuel tank: each trigger adds one damage, so a full tank,
        // starting from 0, gives 40 bursts.
        super(properties.durability(40).stacksTo(1));
        this.fuelItem = fuelItem;
    }

    @Override
    public boolean automatic() {
        return true;
    }

    @Override
    public int reload(Player player, ItemStack stack) {
        // At zero damage there is nothing to refill, so the method returns 0 without using fuel or
        // starting a cooldown.
        if (stack.getDamageValue() <= 0) {
            return 0;
        }
        // Creative players refill without fuel but still get the 50-tick cooldown.
        if (player.getAbilities().instabuild) {
            stack.setDamageValue(0);
            player.getCooldowns().addCooldown(this, 50);
            return 1;
        }
        // Slots are scanned in order, and the first fuel item found is used to refill the tank
        // completely, however much fuel was spent.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack fuel = player.getInventory().getItem(slot);
            if (fuel.is(fuelItem.get())) {
                fuel.shrink(1);
                stack.setDamageValue(0);
                player.level().playSound(null, player.blockPosition(), SoundEvents.BUCKET_EMPTY, SoundSource.PLAYERS, 0.7F, 0.8F);
                player.getCooldowns().addCooldown(this, 50);
                player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.reloaded", stack.getMaxDamage()), true);
                return 1;
            }
        }
        player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.no_ammo"), true);
        return 0;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72_000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean trigger(Player player, ItemStack stack) {
        Level level = player.level();
        if (level.isClientSide() || player.getCooldowns().isOnCooldown(this)) {
            return false;
        }
        if (stack.getDamageValue() >= stack.getMaxDamage()) {
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.empty_press_r"), true);
            return false;
        }

        Vec3 direction = player.getViewVector(1.0F).normalize();
        Vec3 start = GunItem.muzzleOrigin(player, direction, false);
        level.addFreshEntity(new FlameJetEntity(level, start, direction));

        // This broad-phase box is the player's box swept 10 blocks along the aim and grown by 1.4
        // on every side; the test below narrows it to a cone.
        AABB box = player.getBoundingBox().expandTowards(direction.scale(10.0)).inflate(1.4);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive())) {
            Vec3 to = living.getEyePosition().subtract(start);
            // A hit needs the eye within sqrt(125), about 11.2 blocks, and within about 27 degrees
            // of the aim (cosine above 0.89). Example: a target 8 blocks ahead and 3 to the side
            // gives 8/sqrt(73), about 0.94, so it is hit.
            if (to.lengthSqr() <= 125.0 && to.normalize().dot(direction) > 0.89) {
                living.igniteForSeconds(5.0F);
                living.hurt(player.damageSources().playerAttack(player), 5.0F);
            }
        }

        if (WastelandGameplayConfig.fireWeaponsStartFires) {
            // Nine points are sampled from 2 to 10 blocks along the aim. Each point uses its own
            // block if that block is air, otherwise the block above. Fire is placed only in air
            // that rests on a non-air block, with a 28% chance per point.
            for (int step = 2; step <= 10; step++) {
                Vec3 p = start.add(direction.scale(step));
                BlockPos pos = BlockPos.containing(p);
                BlockPos firePos = level.getBlockState(pos).isAir() ? pos : pos.above();
                if (level.getBlockState(firePos).isAir() && !level.getBlockState(firePos.below()).isAir()
                        && level.random.nextFloat() < 0.28F) {
                    level.setBlock(firePos, Blocks.FIRE.defaultBlockState(), 3);
                }
            }
        }
        level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.85F, 0.78F);
        // Damage is clamped at the maximum, which matches the empty check above.
        stack.setDamageValue(Math.min(stack.getMaxDamage(), stack.getDamageValue() + 1));
        WeaponWear.addShotWear(stack, player, 1200);
        // The three-tick cooldown sets the rate of automatic fire.
        player.getCooldowns().addCooldown(this, 3);
        return true;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                    ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                return WeaponAdsTransform.apply(poseStack, player, arm, itemInHand);
            }
        });
    }

}

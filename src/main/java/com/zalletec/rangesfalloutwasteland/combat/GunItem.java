/*
 * Implements a configurable firearm that counts spent rounds in the stack's damage value:
 * remaining rounds are max damage minus damage, and reloading lowers damage by the rounds pulled
 * from inventory. Players fire through trigger on the server, which spawns one BulletEntity per
 * pellet at muzzleOrigin, with spread chosen by aiming state and gun kind. Mobs fire through
 * fireFromMob, which aims at a jittered point on the target. Both paths spend one round, apply
 * WeaponWear with a per-gun shot count, and play a blast sound. Reload cooldowns and wear counts
 * are chosen by comparing this instance with registered items.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class GunItem extends Item implements ReloadableWeapon, TriggerableWeapon {
    private final Supplier<Item> ammoItem;
    private final float damage;
    private final float bulletVelocity;
    private final int playerCooldown;
    private final int npcFireInterval;
    private final float npcSpread;
    private final int pellets;
    private final boolean automatic;

    public GunItem(
            Properties properties,
            Supplier<Item> ammoItem,
            int magazineSize,
            float damage,
            float bulletVelocity,
            int playerCooldown,
            int npcFireInterval,
            float npcSpread,
            int pellets,
            boolean automatic) {
        // The magazine size becomes max damage, so damage counts the rounds fired from the
        // magazine.
        super(properties.durability(magazineSize).stacksTo(1));
        this.ammoItem = ammoItem;
        this.damage = damage;
        this.bulletVelocity = bulletVelocity;
        // Clamping keeps the cooldown and mob interval at one tick or more, the pellet count at
        // one or more, and spread non-negative, so zero or negative arguments still produce a
        // working gun.
        this.playerCooldown = Math.max(1, playerCooldown);
        this.npcFireInterval = Math.max(1, npcFireInterval);
        this.npcSpread = Math.max(0.0F, npcSpread);
        this.pellets = Math.max(1, pellets);
        this.automatic = automatic;
    }

    public Item ammoItem() {
        return ammoItem.get();
    }

    public int magazineSize() {
        // The magazine size is read back from a fresh default stack because it is stored only as
        // max damage.
        return getDefaultInstance().getMaxDamage();
    }

    public int npcFireInterval() {
        return npcFireInterval;
    }

    @Override
    public boolean automatic() {
        return automatic;
    }

    public static int roundsRemaining(ItemStack stack) {
        // The result is clamped at zero in case damage exceeds the maximum.
        return Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
    }

    public static boolean isAiming(Player player, ItemStack stack) {
        // Aiming means the player is using an item of the same kind as this stack; use() starts
        // that use on right-click.
        return player.isUsingItem() && player.getUseItem().getItem() == stack.getItem();
    }

    public static int reloadGun(Player player, ItemStack stack) {
        // The method is static so any stack can be passed in; stacks that are not guns load
        // nothing.
        if (!(stack.getItem() instanceof GunItem gun)) {
            return 0;
        }
        int needed = stack.getDamageValue();
        if (needed <= 0) {
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.magazine_full"), true);
            return 0;
        }
        if (player.getAbilities().instabuild) {
            stack.setDamageValue(0);
            player.getCooldowns().addCooldown(gun, gun.reloadCooldownTicks());
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.reloaded", needed), true);
            return needed;
        }
        // Slots are scanned in order until the needed count is met, so one reload can draw from
        // several stacks. Example: with 7 rounds needed and stacks of 4 and 10, the reload takes 4
        // and then 3, loading 7.
        int loaded = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize() && loaded < needed; slot++) {
            ItemStack ammo = player.getInventory().getItem(slot);
            if (ammo.is(gun.ammoItem())) {
                int take = Math.min(needed - loaded, ammo.getCount());
                ammo.shrink(take);
                loaded += take;
            }
        }
        if (loaded > 0) {
            // A partial reload leaves the rest of the gap: with 5 needed and 2 loaded, damage
            // drops from 5 to 3.
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - loaded));
            player.level().playSound(null, player.blockPosition(), SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.PLAYERS, 0.6F, 1.3F);
            player.getCooldowns().addCooldown(gun, gun.reloadCooldownTicks());
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.reloaded", loaded), true);
        } else {
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.no_ammo"), true);
        }
        return loaded;
    }

    @Override
    public int reload(Player player, ItemStack stack) {
        return reloadGun(player, stack);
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
        // An empty gun gives a click and the reload prompt. The 5-tick cooldown limits how often
        // they repeat while the trigger is held.
        if (roundsRemaining(stack) <= 0) {
            level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.65F, 0.6F);
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.empty_press_r"), true);
            player.getCooldowns().addCooldown(this, 5);
            return false;
        }

        Vec3 base = player.getViewVector(1.0F).normalize();
        boolean aimed = isAiming(player, stack);
        // Spread is 0.18 when aimed and 1.15 from the hip. The sniper rifle overrides this with
        // 0.02 or 1.6. Other guns with more than one pellet widen it to 2.2 or 4.2.
        float inaccuracy = aimed ? 0.18F : 1.15F;
        if (this == RangesFalloutWasteland.SNIPER_RIFLE.get()) {
            inaccuracy = aimed ? 0.02F : 1.6F;
        } else if (pellets > 1) {
            inaccuracy = aimed ? 2.2F : 4.2F;
        }
        for (int pellet = 0; pellet < pellets; pellet++) {
            BulletEntity bullet = new BulletEntity(level, player, damage, muzzleOrigin(player, base, aimed), base, bulletVelocity, inaccuracy);
            level.addFreshEntity(bullet);
        }
        // One round is spent per trigger pull, however many pellets are fired.
        stack.setDamageValue(Math.min(stack.getMaxDamage(), stack.getDamageValue() + 1));
        WeaponWear.addShotWear(stack, player, durabilityShots());
        player.getCooldowns().addCooldown(this, playerCooldown);
        level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS,
                pellets > 1 ? 1.05F : 0.82F, 0.82F + level.random.nextFloat() * 0.18F);
        return true;
    }

    public void fireFromMob(Mob mob, LivingEntity target, ItemStack stack) {
        Level level = mob.level();
        if (level.isClientSide() || target == null || !target.isAlive()) {
            return;
        }
        // Mobs reload without ammo: an empty gun refills on ticks where the mob's tickCount is a
        // multiple of 60, and it fires nothing until then.
        if (roundsRemaining(stack) <= 0) {
            if (mob.tickCount % 60 == 0) {
                stack.setDamageValue(0);
            }
            return;
        }
        // Gaussian jitter is scaled by npcSpread, with vertical jitter at 0.55 of that, so shots
        // scatter more sideways than up and down.
        Vec3 targetPoint = target.getEyePosition().add(
                level.random.nextGaussian() * npcSpread,
                level.random.nextGaussian() * npcSpread * 0.55,
                level.random.nextGaussian() * npcSpread);
        Vec3 look = targetPoint.subtract(mob.getEyePosition()).normalize();
        // This horizontal vector is perpendicular to the look direction. It is zero when the mob
        // looks straight up or down, so it is normalized only when it has length.
        Vec3 flatRight = new Vec3(-look.z, 0.0, look.x);
        if (flatRight.lengthSqr() > 1.0E-6) {
            flatRight = flatRight.normalize();
        }
        // The muzzle sits at 72% of the mob's height, 0.48 blocks forward and 0.28 to the side.
        // The direction is then recomputed from that point so that bullets still head for the
        // jittered target.
        Vec3 muzzle = mob.position().add(0.0, mob.getBbHeight() * 0.72, 0.0)
                .add(look.scale(0.48))
                .add(flatRight.scale(0.28));
        Vec3 direction = targetPoint.subtract(muzzle).normalize();
        for (int pellet = 0; pellet < pellets; pellet++) {
            BulletEntity bullet = new BulletEntity(level, mob, damage, muzzle, direction, bulletVelocity,
                    pellets > 1 ? 3.8F : npcSpread * 1.8F);
            level.addFreshEntity(bullet);
        }
        // Mob shots spend rounds and add wear in the same way as player shots.
        stack.setDamageValue(Math.min(stack.getMaxDamage(), stack.getDamageValue() + 1));
        WeaponWear.addShotWear(stack, mob, durabilityShots());
        level.playSound(null, mob.blockPosition(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.HOSTILE,
                0.72F, 0.80F + level.random.nextFloat() * 0.22F);
    }

    /**
     * The player weapons in this package use this method. It starts at the eyes and moves 0.72
     * forward and 0.12 down when aimed, or 0.62 forward and 0.24 down otherwise. Example: an eye
     * at (0, 65.62, 0) looking along +X, not aimed, gives (0.62, 65.38, 0).
     */
    public static Vec3 muzzleOrigin(LivingEntity shooter, Vec3 direction, boolean aimed) {
        Vec3 forward = direction.normalize();
        double down = aimed ? 0.12 : 0.24;
        double forwardOffset = aimed ? 0.72 : 0.62;
        return shooter.getEyePosition().add(forward.scale(forwardOffset)).add(0.0, -down, 0.0);
    }

    /**
     * The reload cooldown in ticks is chosen by comparing this instance with registered guns;
     * unlisted guns get 34.
     */
    private int reloadCooldownTicks() {
        if (this == RangesFalloutWasteland.PISTOL.get()) return 24;
        if (this == RangesFalloutWasteland.SHOTGUN.get()) return 38;
        if (this == RangesFalloutWasteland.MICRO_SMG.get()) return 32;
        if (this == RangesFalloutWasteland.ASSAULT_RIFLE.get()) return 36;
        if (this == RangesFalloutWasteland.SNIPER_RIFLE.get()) return 48;
        if (this == RangesFalloutWasteland.MINIGUN.get()) return 64;
        return 34;
    }

    /**
     * This is the shot count passed to WeaponWear for each gun; unlisted guns use 1000.
     */
    private int durabilityShots() {
        if (this == RangesFalloutWasteland.PISTOL.get()) return 900;
        if (this == RangesFalloutWasteland.SHOTGUN.get()) return 700;
        if (this == RangesFalloutWasteland.MICRO_SMG.get()) return 1400;
        if (this == RangesFalloutWasteland.ASSAULT_RIFLE.get()) return 1600;
        if (this == RangesFalloutWasteland.SNIPER_RIFLE.get()) return 900;
        if (this == RangesFalloutWasteland.MINIGUN.get()) return 3200;
        return 1000;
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

/*
 * Implements a single-shot launcher whose stack damage is 0 when loaded and 1 when spent. Trigger
 * runs only on the server and is blocked by the cooldown. It spawns an ExplosiveProjectileEntity
 * of the rpg or mini-nuke type at the shared muzzle origin, marks the stack spent, adds wear and
 * starts the firing cooldown. Reload consumes one ammo item to clear the damage. The miniNuke flag
 * chooses the projectile type, the final constructor value, the wear count, the sounds and the
 * reload cooldown.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class LauncherItem extends Item implements ReloadableWeapon, TriggerableWeapon {
    private final Supplier<Item> ammoItem;
    private final int cooldown;
    private final boolean miniNuke;

    public LauncherItem(Properties properties, Supplier<Item> ammoItem, int cooldown, boolean miniNuke) {
        // Durability 1 turns damage into a loaded flag: 0 means a round is in the tube.
        super(properties.durability(1).stacksTo(1));
        this.ammoItem = ammoItem;
        // The firing cooldown is applied in ticks after each launch, as given, with no clamping.
        this.cooldown = cooldown;
        this.miniNuke = miniNuke;
    }

    public boolean isMiniNuke() {
        return miniNuke;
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
        return UseAnim.NONE;
    }

    @Override
    public boolean trigger(Player player, ItemStack stack) {
        Level level = player.level();
        if (level.isClientSide() || player.getCooldowns().isOnCooldown(this)) {
            return false;
        }
        // Any damage means the tube is empty, so trigger shows the reload prompt and fires
        // nothing.
        if (stack.getDamageValue() >= 1) {
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.empty_press_r"), true);
            return false;
        }
        EntityType<ExplosiveProjectileEntity> type = miniNuke
                ? RangesFalloutWasteland.MINI_NUKE_PROJECTILE.get()
                : RangesFalloutWasteland.RPG_PROJECTILE.get();
        Vec3 direction = player.getViewVector(1.0F).normalize();
        // The aimed offset depends on whether any item is in use, and right-click starts that use
        // through use().
        Vec3 origin = GunItem.muzzleOrigin(player, direction, player.isUsingItem());
        ExplosiveProjectileEntity projectile = new ExplosiveProjectileEntity(
                type,
                level,
                player,
                origin,
                direction,
                miniNuke ? 1.35F : 2.4F);
        level.addFreshEntity(projectile);
        // The stack is marked spent, so the next trigger fails until a reload clears it.
        stack.setDamageValue(1);
        // Wear per launch uses a shot count of 180 for the mini nuke and 320 otherwise.
        WeaponWear.addShotWear(stack, player, miniNuke ? 180 : 320);
        player.getCooldowns().addCooldown(this, cooldown);
        level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS,
                miniNuke ? 1.6F : 1.0F, miniNuke ? 0.52F : 0.78F);
        return true;
    }

    @Override
    public int reload(Player player, ItemStack stack) {
        // A loaded launcher reports full and uses no ammo.
        if (stack.getDamageValue() <= 0) {
            player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.magazine_full"), true);
            return 0;
        }
        // A creative reload skips the ammo, sound and message but keeps the reload cooldown: 60
        // ticks for the mini nuke, 46 otherwise.
        if (player.getAbilities().instabuild) {
            stack.setDamageValue(0);
            player.getCooldowns().addCooldown(this, miniNuke ? 60 : 46);
            return 1;
        }
        // One ammo item is taken from the first matching slot, because only one round fits.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack ammo = player.getInventory().getItem(slot);
            if (ammo.is(ammoItem.get())) {
                ammo.shrink(1);
                stack.setDamageValue(0);
                player.level().playSound(null, player.blockPosition(), SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.PLAYERS, 0.7F, 0.9F);
                player.getCooldowns().addCooldown(this, miniNuke ? 60 : 46);
                player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.reloaded", 1), true);
                return 1;
            }
        }
        player.displayClientMessage(Component.translatable("message.rangesfalloutwasteland.no_ammo"), true);
        return 0;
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

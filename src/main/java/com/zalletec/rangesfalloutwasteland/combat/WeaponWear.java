/*
 * Tracks how many shots a weapon stack has fired by storing a counter in the stack's custom data.
 * Once the count reaches a limit, the stack breaks. addShotWear increments the counter on each
 * call, and shotsUsed reads it.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class WeaponWear {
    private static final String KEY = "RangesFalloutWear";

    private WeaponWear() {
    }

    public static boolean addShotWear(ItemStack stack, LivingEntity user, int maxShots) {
        // A null or empty stack, or a limit of zero or less, adds no wear and returns false.
        if (stack == null || stack.isEmpty() || maxShots <= 0) return false;

        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        // A missing key reads as 0, so the first shot stores 1. With maxShots 3, the first two
        // shots store 1 and 2, and the third breaks the weapon.
        int used = tag.getInt(KEY) + 1;
        if (used >= maxShots) {
            if (user != null) {
                user.level().playSound(null, user.blockPosition(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 0.8F, 0.9F);
                if (user instanceof Player player) {
                    player.displayClientMessage(Component.literal("Your weapon broke."), true);
                }
            }
            // One item is removed and the counter is not written. Any items left in the stack keep
            // the previous count, so their next shot breaks another item.
            stack.shrink(1);
            return true;
        }

        tag.putInt(KEY, used);
        // The tag was edited as a copy, so it must be stored back for the count to persist.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return false;
    }

    public static int shotsUsed(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0;
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt(KEY);
    }
}

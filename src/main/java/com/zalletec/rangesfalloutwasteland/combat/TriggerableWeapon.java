/*
 * Contract for items fired through trigger(Player, ItemStack); automatic() is false unless
 * overridden.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface TriggerableWeapon {
    boolean trigger(Player player, ItemStack stack);

    default boolean automatic() {
        return false;
    }
}

package com.zalletec.rangesfalloutwasteland.combat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Implemented by weapons that can be reloaded by a player.
 */
public interface ReloadableWeapon {

    /**
     * Reloads {@code weapon} for {@code player}.
     */
    int reload(Player player, ItemStack weapon);
}

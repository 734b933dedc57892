/*
 * Prices items in Wasteland Marks: unitPrice gives a per-item rate, buying costs the full rate per
 * item and selling pays 55% of it rounded to a whole mark, each total at least 1.
 */
package com.zalletec.rangesfalloutwasteland.trade;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Centralized Wasteland Mark prices for merchant buys/sells. */
public final class MerchantPricing {
    private MerchantPricing() {}

    /**
     * A zero count still charges one unit; ten 10mm rounds cost 2 × 10 = 20.
     */
    public static int buyPrice(ItemStack stack) {
        return Math.max(1, unitPrice(stack.getItem()) * Math.max(1, stack.getCount()));
    }

    public static int sellPrice(ItemStack stack) {
        // Rounding is per unit before multiplying: a stimpak sells for round(13.2) = 13 each, a
        // 10mm round for round(1.1) = 1.
        return Math.max(1, Math.round(unitPrice(stack.getItem()) * 0.55f) * Math.max(1, stack.getCount()));
    }

    /**
     * Checks run in order and the first match wins; any unlisted item costs 5 and sells for
     * round(2.75) = 3.
     */
    public static int unitPrice(Item item) {
        if (item == RangesFalloutWasteland.STIMPAK.get()) return 24;
        if (item == RangesFalloutWasteland.BIOFUEL_CAN.get()) return 18;
        if (item == RangesFalloutWasteland.AMMO_308.get()) return 5;
        if (item == RangesFalloutWasteland.AMMO_556.get()
                || item == RangesFalloutWasteland.SHOTGUN_SHELL.get()) return 3;
        if (item == RangesFalloutWasteland.AMMO_10MM.get()) return 2;
        if (item == RangesFalloutWasteland.ROCKET.get()) return 38;
        if (item == RangesFalloutWasteland.MINI_NUKE.get()) return 180;
        if (item == RangesFalloutWasteland.SCRAP_METAL.get()) return 4;
        if (item == RangesFalloutWasteland.FUELROOT_SEEDS.get()) return 8;
        if (item == Items.IRON_INGOT) return 7;
        if (item == Items.REDSTONE) return 4;
        if (item == Items.BREAD || item == Items.BAKED_POTATO) return 3;
        if (item == Items.COOKED_BEEF || item == Items.COOKED_PORKCHOP) return 7;
        return 5;
    }
}

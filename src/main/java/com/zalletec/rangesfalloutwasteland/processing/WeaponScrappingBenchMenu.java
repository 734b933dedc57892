/*
 * The weapon scrapping bench menu. It uses ProcessingMenu's two slots and two data values. Its
 * input slot accepts only items with a positive base scrap yield, and only one at a time.
 */
package com.zalletec.rangesfalloutwasteland.processing;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.WeaponScrappingBenchBlockEntity;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/** Slot 0: one scrappable weapon, slot 1: scrap metal (take only), then the player's inventory. */
public final class WeaponScrappingBenchMenu extends ProcessingMenu {
    public WeaponScrappingBenchMenu(int id, Inventory playerInv) {
        // A blank container and two-value data, filled in later by the menu's sync.
        this(id, playerInv, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(2));
    }

    public WeaponScrappingBenchMenu(int id, Inventory playerInv, Container bench, ContainerData data) {
        // Items with a zero yield are refused. The limit of 1 keeps a single weapon in the input.
        super(RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_MENU.get(), id, playerInv, bench, data, 2,
                stack -> WeaponScrappingBenchBlockEntity.baseScrapYield(stack.getItem()) > 0, 1);
    }
}

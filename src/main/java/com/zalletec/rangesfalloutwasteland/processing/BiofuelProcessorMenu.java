/*
 * The biofuel processor menu, built on ProcessingMenu with five synced values instead of two. The
 * extra three give the power state and the settlement's power usage, read through the accessors.
 */
package com.zalletec.rangesfalloutwasteland.processing;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slot 0: fuelroot, slot 1: biofuel cans (take only), then the player's inventory.
 * Data: progress, process ticks, powered (0/1), settlement power used, settlement power total.
 */
public final class BiofuelProcessorMenu extends ProcessingMenu {
    public BiofuelProcessorMenu(int id, Inventory playerInv) {
        // A blank two-slot container and five-value data, filled in later by the menu's sync.
        this(id, playerInv, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(5));
    }

    public BiofuelProcessorMenu(int id, Inventory playerInv, Container processor, ContainerData data) {
        // Only fuelroot goes into the input slot, and it may stack up to the container's own
        // maximum.
        super(RangesFalloutWasteland.BIOFUEL_PROCESSOR_MENU.get(), id, playerInv, processor, data, 5,
                stack -> stack.is(RangesFalloutWasteland.FUELROOT.get()), processor.getMaxStackSize());
    }

    public boolean powerAvailable() {
        // Any nonzero synced value counts as powered.
        return data.get(2) != 0;
    }

    public int settlementPowerUsed() {
        return data.get(3);
    }

    public int settlementPowerTotal() {
        return data.get(4);
    }
}

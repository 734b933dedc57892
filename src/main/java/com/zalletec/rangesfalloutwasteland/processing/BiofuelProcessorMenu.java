package com.zalletec.rangesfalloutwasteland.processing;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot 0: fuelroot, slot 1: biofuel cans (take only), then the player's inventory.
 * Data: progress, process ticks, powered (0/1), settlement power used, settlement power total.
 */
public final class BiofuelProcessorMenu extends AbstractContainerMenu {
    private static final int PROCESSOR_SLOTS = 2;

    private final Container processor;
    private final ContainerData data;

    public BiofuelProcessorMenu(int id, Inventory playerInv) {
        this(id, playerInv, new SimpleContainer(PROCESSOR_SLOTS), new SimpleContainerData(5));
    }

    public BiofuelProcessorMenu(int id, Inventory playerInv, Container processor, ContainerData data) {
        super(RangesFalloutWasteland.BIOFUEL_PROCESSOR_MENU.get(), id);
        this.processor = processor;
        this.data = data;
        checkContainerSize(processor, PROCESSOR_SLOTS);
        checkContainerDataCount(data, 5);

        addSlot(new Slot(processor, 0, 44, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(RangesFalloutWasteland.FUELROOT.get());
            }
        });
        addSlot(new Slot(processor, 1, 116, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 162));
        }
        addDataSlots(data);
    }

    public int progress() {
        return data.get(0);
    }

    public int processTicks() {
        return Math.max(1, data.get(1));
    }

    public boolean powerAvailable() {
        return data.get(2) != 0;
    }

    public int settlementPowerUsed() {
        return data.get(3);
    }

    public int settlementPowerTotal() {
        return data.get(4);
    }

    @Override
    public boolean stillValid(Player player) {
        return processor.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        if (index < PROCESSOR_SLOTS) {
            if (!moveItemStackTo(source, PROCESSOR_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (source.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }
}

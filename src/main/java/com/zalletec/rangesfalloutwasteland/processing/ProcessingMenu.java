/*
 * The shared base for two-slot machine menus. Slot 0 takes input that passes the given test,
 * capped at inputLimit per slot. Slot 1 is output that can only be taken. Then come 27
 * main-inventory slots and 9 hotbar slots. The machine's data values are registered with
 * addDataSlots, so they sync to the client, where progress and processTicks read them.
 * Shift-clicking moves items between the machine and the player's inventory.
 */
package com.zalletec.rangesfalloutwasteland.processing;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Slot 0: input, slot 1: output (take only), then the player's inventory. Data 0 and 1: progress, process ticks. */
public abstract class ProcessingMenu extends AbstractContainerMenu {
    /**
     * Menu indices below this belong to the machine; every later index is a player slot.
     */
    static final int MACHINE_SLOTS = 2;

    private final Container machine;
    protected final ContainerData data;

    protected ProcessingMenu(MenuType<?> type, int id, Inventory playerInv, Container machine, ContainerData data,
                             int dataCount, Predicate<ItemStack> input, int inputLimit) {
        super(type, id);
        this.machine = machine;
        this.data = data;
        // Both checks throw if the container or data is smaller than this menu needs.
        checkContainerSize(machine, MACHINE_SLOTS);
        checkContainerDataCount(data, dataCount);

        addSlot(new Slot(machine, 0, 44, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return input.test(stack);
            }

            @Override
            public int getMaxStackSize() {
                // Caps how many items this slot accepts. For example, a limit of 1 lets only a
                // single item sit in the input.
                return inputLimit;
            }
        });
        addSlot(new Slot(machine, 1, 116, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid, 18 pixels apart. For
                // example, row 1, column 0 is index 18, drawn at (8, 122).
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit in a row below the grid.
            addSlot(new Slot(playerInv, col, 8 + col * 18, 162));
        }
        addDataSlots(data);
    }

    public int progress() {
        return data.get(0);
    }

    public int processTicks() {
        // Never returns less than 1, so it can serve as a divisor even while the synced value is
        // still 0.
        return Math.max(1, data.get(1));
    }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValid(player);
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
        // Machine items go into the player slots, searched from the last index backwards, so the
        // hotbar fills first.
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(source, MACHINE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack leaves the slot holding EMPTY. A partly moved one just marks the
        // slot changed.
        if (source.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY tells the caller nothing moved; a non-empty copy reports what was taken
        // from the slot.
        return copy;
    }
}

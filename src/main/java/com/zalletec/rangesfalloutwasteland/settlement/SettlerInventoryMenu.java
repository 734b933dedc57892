/*
 * A menu showing a settler's inventory beside the player's. The server() factory binds it to a
 * live settler and derives its data from that entity on each read. The public constructor builds a
 * blank container with plain data and no settler, which the menu's sync then fills. The entity id
 * crosses as two 16-bit halves that settlerEntityId joins back together. stillValid and
 * quickMoveStack use the settler and slot ranges to limit access and shift-click moves.
 */
package com.zalletec.rangesfalloutwasteland.settlement;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import javax.annotation.Nullable;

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
 * The settler's 54 slots (0-5 equipment, 6-53 storage) beside the player's inventory.
 * Data: entity id low 16 bits, entity id high 16 bits (data slots sync as shorts), job ordinal.
 */
public final class SettlerInventoryMenu extends AbstractContainerMenu {
    /**
     * Also the menu index of the first player slot, because every settler slot is added before the
     * player's.
     */
    private static final int SETTLER_SLOTS = SettlerEntity.INVENTORY_SIZE;
    private static final int DATA_COUNT = 3;

    private final Container settlerInventory;
    private final ContainerData data;
    /**
     * Null in a menu built by the public constructor; set only through server().
     */
    @Nullable private final SettlerEntity settler;

    public SettlerInventoryMenu(int id, Inventory playerInv) {
        this(id, playerInv, new SimpleContainer(SETTLER_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    private SettlerInventoryMenu(int id, Inventory playerInv, Container settlerInventory, ContainerData data, @Nullable SettlerEntity settler) {
        super(RangesFalloutWasteland.SETTLER_INVENTORY_MENU.get(), id);
        this.settlerInventory = settlerInventory;
        this.data = data;
        this.settler = settler;
        checkContainerSize(settlerInventory, SETTLER_SLOTS);
        checkContainerDataCount(data, DATA_COUNT);

        // Slots below LOOT_START form one column, 21 pixels apart.
        for (int i = 0; i < SettlerEntity.LOOT_START; i++) {
            addSlot(new Slot(settlerInventory, i, 16, 49 + i * 21));
        }
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 8; col++) {
                // The storage grid is 6 rows of 8. For example, row 2, column 3 is LOOT_START +
                // 19, drawn at (136, 92).
                addSlot(new Slot(settlerInventory, SettlerEntity.LOOT_START + row * 8 + col, 82 + col * 18, 56 + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInv, col + row * 9 + 9, 74 + col * 18, 176 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 74 + col * 18, 234));
        }
        addDataSlots(data);
    }

    public static SettlerInventoryMenu server(int id, Inventory playerInv, SettlerEntity settler) {
        // Values are computed from the settler on each read, so a job change syncs without any
        // writes here.
        ContainerData data = new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    // Splitting the id keeps each value within 16 bits. For example, id 70000
                    // gives a low half of 4464 and a high half of 1.
                    case 0 -> settler.getId() & 0xFFFF;
                    case 1 -> settler.getId() >>> 16;
                    case 2 -> settler.getSettlementJob().ordinal();
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
        return new SettlerInventoryMenu(id, playerInv, settler.getSettlerInventory(), data, settler);
    }

    public int settlerEntityId() {
        // Masking each half undoes sign extension from the 16-bit sync. For example, low 4464 and
        // high 1 give 65536 + 4464 = 70000.
        return (data.get(0) & 0xFFFF) | (data.get(1) & 0xFFFF) << 16;
    }

    public int jobOrdinal() {
        return data.get(2);
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is 8 blocks squared, so the menu stays open only while the settler lives within 8
        // blocks. With no settler it always stays valid.
        return settler == null || (settler.isAlive() && player.distanceToSqr(settler) <= 64.0D);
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
        // Any settler slot, equipment included, empties into the player slots, last index first,
        // so the hotbar fills first.
        if (index < SETTLER_SLOTS) {
            if (!moveItemStackTo(source, SETTLER_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, SettlerEntity.LOOT_START, SETTLER_SLOTS, false)) {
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

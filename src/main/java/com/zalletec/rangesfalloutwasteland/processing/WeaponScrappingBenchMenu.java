package com.zalletec.rangesfalloutwasteland.processing;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.WeaponScrappingBenchBlockEntity;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Slot 0: one scrappable weapon, slot 1: scrap metal (take only), then the player's inventory. */
public final class WeaponScrappingBenchMenu extends AbstractContainerMenu {
    private static final int BENCH_SLOTS = 2;

    private final Container bench;
    private final ContainerData data;

    public WeaponScrappingBenchMenu(int id, Inventory playerInv) {
        this(id, playerInv, new SimpleContainer(BENCH_SLOTS), new SimpleContainerData(2));
    }

    public WeaponScrappingBenchMenu(int id, Inventory playerInv, Container bench, ContainerData data) {
        super(RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_MENU.get(), id);
        this.bench = bench;
        this.data = data;
        checkContainerSize(bench, BENCH_SLOTS);
        checkContainerDataCount(data, 2);

        addSlot(new Slot(bench, 0, 44, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return WeaponScrappingBenchBlockEntity.baseScrapYield(stack.getItem()) > 0;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(bench, 1, 116, 38) {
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

    @Override
    public boolean stillValid(Player player) {
        return bench.stillValid(player);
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
        if (index < BENCH_SLOTS) {
            if (!moveItemStackTo(source, BENCH_SLOTS, slots.size(), true)) {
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

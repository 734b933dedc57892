/*
 * Keeps a 27-slot item store in a SimpleContainer. Each Container method passes through to it and
 * marks the block entity changed where the contents change. insert merges an incoming stack into
 * stacks of the same item and components first, then into empty slots, and returns whatever did
 * not fit. The slots are saved and loaded through ContainerHelper, and players see them in a
 * vanilla three-row chest menu.
 */
package com.zalletec.rangesfalloutwasteland.block.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A chest-sized store for the settlement's harvest; opens as a vanilla three-row chest. */
public final class CropCrateBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SIZE = 27;
    /**
     * Holds the crate's only state. Every container call, insert, and save or load goes through
     * this object.
     */
    private final SimpleContainer items = new SimpleContainer(SIZE);

    public CropCrateBlockEntity(BlockPos pos, BlockState state) {
        super(RangesFalloutWasteland.CROP_CRATE_BLOCK_ENTITY.get(), pos, state);
    }

    /** Stores what fits, filling matching stacks first. Returns what is left; the argument is not changed. */
    public ItemStack insert(ItemStack stack) {
        ItemStack remainder = stack.copy();
        // First pass: tops up existing stacks that match both item and components, stopping early
        // once nothing remains.
        for (int i = 0; i < SIZE && !remainder.isEmpty(); i++) {
            ItemStack existing = items.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, remainder)) {
                // The max(0, …) keeps a stack already above its limit from producing a negative
                // move. For example, 60 of a 64-stack and a remainder of 10 give moved = 4,
                // leaving 6.
                int moved = Math.max(0, Math.min(remainder.getCount(), existing.getMaxStackSize() - existing.getCount()));
                existing.grow(moved);
                remainder.shrink(moved);
            }
        }
        // Second pass: puts up to one full stack into each empty slot. A remainder of 100 with a
        // max of 64 fills one slot with 64 and the next with 36.
        for (int i = 0; i < SIZE && !remainder.isEmpty(); i++) {
            if (items.getItem(i).isEmpty()) {
                items.setItem(i, remainder.split(remainder.getMaxStackSize()));
            }
        }
        // Comparing counts marks the crate dirty only if something was actually stored.
        if (remainder.getCount() != stack.getCount()) {
            setChanged();
        }
        // Returns the shared EMPTY constant rather than a zero-count copy.
        return remainder.isEmpty() ? ItemStack.EMPTY : remainder;
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = items.removeItem(slot, amount);
        setChanged();
        return removed;
    }

    /**
     * Unlike removeItem and setItem, this does not call setChanged.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return items.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clearContent();
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Settlement Food Crate");
    }

    /**
     * threeRows shows 3 rows of 9 slots, matching SIZE of 27.
     */
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Writes the whole slot list into the tag, and loadAdditional reads it back into the same
        // list.
        ContainerHelper.saveAllItems(tag, items.getItems(), registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, items.getItems(), registries);
    }
}

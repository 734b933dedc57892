/*
 * Runs a two-slot machine that turns fuelroot from slot 0 into biofuel cans in slot 1. On each
 * server tick that has work and power, serverTick advances a counter, and after PROCESS_TICKS
 * ticks it takes FUELROOT_PER_CAN roots and adds one can. The power flag and the settlement's
 * usage figures are pushed in through setSettlementPowerState. Once a second, serverTick clears
 * them if the block is no longer a utility of a containing settlement. The menu reads progress,
 * duration, power and usage through the read-only ContainerData. Only the stacks and progress are
 * saved, so a loaded block stays unpowered until the next push.
 */
package com.zalletec.rangesfalloutwasteland.block.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.processing.BiofuelProcessorMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Turns fuelroot into biofuel cans. It only works while its settlement powers it: SettlementManager sets the
 * power state whenever it recalculates the settlement's utilities.
 */
public final class BiofuelProcessorBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * At the game's 20 ticks per second this is ten seconds per can. It is also the clamp bound in
     * loadAdditional and data slot 1 for the menu.
     */
    public static final int PROCESS_TICKS = 200;
    /**
     * Each can costs two fuelroot, so a full stack of 64 roots yields 32 cans.
     */
    public static final int FUELROOT_PER_CAN = 2;
    private ItemStack input = ItemStack.EMPTY;
    private ItemStack output = ItemStack.EMPTY;
    /**
     * Ticks spent on the current can. It stays within 0..PROCESS_TICKS-1 between ticks and returns
     * to 0 when a can is finished or work runs out.
     */
    private int progress;
    /**
     * This field and the two usage figures below are written only by setSettlementPowerState and
     * are never saved.
     */
    private boolean powered;
    private int powerUsed;
    private int powerTotal;
    /**
     * Exposes slots 0..4 to the menu as progress, duration, powered flag (1 or 0), settlement
     * power used and settlement power total. Any other index reads 0.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> PROCESS_TICKS;
                case 2 -> powered ? 1 : 0;
                case 3 -> powerUsed;
                case 4 -> powerTotal;
                default -> 0;
            };
        }
        // Writes are ignored, because each value is read straight from the block entity's fields.
        @Override public void set(int index, int value) {}
        @Override public int getCount() {
            return 5;
        }
    };

    public BiofuelProcessorBlockEntity(BlockPos pos, BlockState state) {
        super(RangesFalloutWasteland.BIOFUEL_PROCESSOR_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Does not call setChanged, since none of these three fields is saved.
     */
    public void setSettlementPowerState(boolean powered, int settlementPowerUsed, int settlementPowerTotal) {
        this.powered = powered;
        this.powerUsed = settlementPowerUsed;
        this.powerTotal = settlementPowerTotal;
    }

    public boolean isSettlementPowered() {
        return powered;
    }

    /**
     * The output clause reads as "empty, or cans that are not yet a full stack", because && binds
     * tighter than ||. For example, 1 fuelroot gives false, and 64 cans in the output also give
     * false.
     */
    public boolean hasWork() {
        return input.is(RangesFalloutWasteland.FUELROOT.get())
                && input.getCount() >= FUELROOT_PER_CAN
                && (output.isEmpty() || output.is(RangesFalloutWasteland.BIOFUEL_CAN.get()) && output.getCount() < output.getMaxStackSize());
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BiofuelProcessorBlockEntity blockEntity) {
        // A processor no longer listed by a settlement gets no more power updates, so it switches itself off.
        if (blockEntity.powered && level.getGameTime() % 20L == 0L && level instanceof ServerLevel serverLevel) {
            // Runs only every 20 game ticks and only while powered, so a stale power flag lasts at
            // most one second.
            SettlementManager manager = SettlementManager.get(serverLevel.getServer());
            SettlementManager.Settlement settlement = manager.settlementContaining(serverLevel.dimension(), pos);
            // A null utilityAt means this position is not registered as one of the settlement's
            // utilities.
            if (settlement == null || manager.utilityAt(settlement, pos) == null) {
                blockEntity.setSettlementPowerState(false, 0, 0);
            }
        }
        // When work stops, any partial progress is thrown away, so a refilled input starts the
        // next can from zero. setChanged runs only when progress actually changed.
        if (!blockEntity.hasWork()) {
            if (blockEntity.progress != 0) {
                blockEntity.progress = 0;
                blockEntity.setChanged();
            }
            return;
        }
        // Unlike running out of work, losing power pauses progress where it is.
        if (!blockEntity.powered) {
            return;
        }
        blockEntity.progress++;
        if (blockEntity.progress < PROCESS_TICKS) {
            // Marks the block dirty only when progress is a multiple of 16 (16, 32, …) rather than
            // on every tick.
            if ((blockEntity.progress & 0xF) == 0) {
                blockEntity.setChanged();
            }
            return;
        }
        blockEntity.progress = 0;
        // hasWork guaranteed at least FUELROOT_PER_CAN roots, so this cannot go below zero.
        blockEntity.input.shrink(FUELROOT_PER_CAN);
        if (blockEntity.input.isEmpty()) {
            blockEntity.input = ItemStack.EMPTY;
        }
        // hasWork guaranteed the output is empty or holds cans below max stack size, so grow(1)
        // never overfills.
        if (blockEntity.output.isEmpty()) {
            blockEntity.output = new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get());
        } else {
            blockEntity.output.grow(1);
        }
        blockEntity.setChanged();
    }

    @Override
    public int getContainerSize() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return input.isEmpty() && output.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot == 0 ? input : slot == 1 ? output : ItemStack.EMPTY;
    }

    /**
     * Splits from the live stack held in the field. An emptied slot is then replaced through
     * setItem, which also marks the block changed.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        } else {
            setChanged();
        }
        return removed;
    }

    /**
     * Unlike removeItem, this does not call setChanged.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (slot == 0) {
            input = ItemStack.EMPTY;
        } else if (slot == 1) {
            output = ItemStack.EMPTY;
        }
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot == 0) {
            input = stack;
        } else if (slot == 1) {
            output = stack;
        }
        setChanged();
    }

    /**
     * Only fuelroot may be inserted, and only into slot 0, so the output slot refuses automated
     * insertion.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == 0 && stack.is(RangesFalloutWasteland.FUELROOT.get());
    }

    /**
     * 64.0 is the square of 8, so the player must stay within 8 blocks of the block's centre.
     */
    @Override
    public boolean stillValid(Player player) {
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    /**
     * Also resets progress, so a cleared machine does not resume a half-made can.
     */
    @Override
    public void clearContent() {
        input = ItemStack.EMPTY;
        output = ItemStack.EMPTY;
        progress = 0;
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Biofuel Processor");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new BiofuelProcessorMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty stacks are left out of the tag, and loadAdditional reads a missing key as EMPTY.
        if (!input.isEmpty()) tag.put("Input", input.save(registries));
        if (!output.isEmpty()) tag.put("Output", output.save(registries));
        tag.putInt("Progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        input = tag.contains("Input") ? ItemStack.parseOptional(registries, tag.getCompound("Input")) : ItemStack.EMPTY;
        output = tag.contains("Output") ? ItemStack.parseOptional(registries, tag.getCompound("Output")) : ItemStack.EMPTY;
        // Clamps to 0..199, so a stored 500 loads as 199 and finishes on the next tick that has
        // work and power, and a negative value loads as 0.
        progress = Math.max(0, Math.min(PROCESS_TICKS - 1, tag.getInt("Progress")));
    }
}

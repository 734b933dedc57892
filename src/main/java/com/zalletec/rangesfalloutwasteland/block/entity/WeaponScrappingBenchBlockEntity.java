/*
 * Holds one weapon in an input slot and turns it into scrap metal in an output slot over a fixed
 * number of server ticks. Each tick, serverTick asks currentYield what the current input would
 * give, which is a per-item base amount scaled by remaining durability, and checks that the output
 * slot can take that amount. While both hold, progress counts up; when it reaches PROCESS_TICKS,
 * one input is consumed and the yield is added to the output. The slots are exposed through the
 * Container methods, and progress goes to the menu through a read-only ContainerData. Input,
 * output and progress are saved and restored with the block's NBT.
 */
package com.zalletec.rangesfalloutwasteland.block.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.processing.WeaponScrappingBenchMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class WeaponScrappingBenchBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Number of ticks of uninterrupted processing needed per weapon; it is also sent as data index
     * 1 so the menu can scale its progress display.
     */
    public static final int PROCESS_TICKS = 100;
    private ItemStack input = ItemStack.EMPTY;
    private ItemStack output = ItemStack.EMPTY;
    private int progress;
    /**
     * Read-only view for the menu: index 0 is progress, index 1 is PROCESS_TICKS, and any other
     * index reads 0; writes through set are ignored.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> PROCESS_TICKS;
                default -> 0;
            };
        }
        @Override public void set(int index, int value) {}
        @Override public int getCount() {
            return 2;
        }
    };

    public WeaponScrappingBenchBlockEntity(BlockPos pos, BlockState state) {
        super(RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WeaponScrappingBenchBlockEntity blockEntity) {
        if (level.isClientSide()) {
            return;
        }
        // The yield is recomputed every tick rather than stored, so it always matches the stack
        // currently in slot 0.
        int yield = blockEntity.currentYield();
        // A missing or unlisted input, or an output that cannot hold the yield, resets progress to
        // zero, so partial work is lost rather than paused. setChanged only runs when the value
        // actually changes.
        if (yield <= 0 || !blockEntity.canAcceptYield(yield)) {
            if (blockEntity.progress != 0) {
                blockEntity.progress = 0;
                blockEntity.setChanged();
            }
            return;
        }
        blockEntity.progress++;
        if (blockEntity.progress < PROCESS_TICKS) {
            // Partway through a cycle, the block is marked dirty only when the low four bits of
            // progress are zero (16, 32, ..., 96), not on every tick.
            if ((blockEntity.progress & 0xF) == 0) {
                blockEntity.setChanged();
            }
            return;
        }
        blockEntity.progress = 0;
        blockEntity.input.shrink(1);
        // A stack shrunk to zero is replaced by the EMPTY constant, so the slot holds the
        // canonical empty stack.
        if (blockEntity.input.isEmpty()) {
            blockEntity.input = ItemStack.EMPTY;
        }
        // An empty output gets a new scrap stack of size yield. Otherwise canAcceptYield has
        // already confirmed it is scrap metal with room for yield more.
        if (blockEntity.output.isEmpty()) {
            blockEntity.output = new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), yield);
        } else {
            blockEntity.output.grow(yield);
        }
        blockEntity.setChanged();
    }

    /**
     * Returns 0 for an empty or unlisted input; otherwise returns the table value adjusted for
     * damage.
     */
    private int currentYield() {
        if (input.isEmpty()) {
            return 0;
        }
        int base = baseScrapYield(input.getItem());
        if (base <= 0) {
            return 0;
        }
        return durabilityAdjustedYield(input, base);
    }

    /**
     * && binds tighter than ||, so this reads: empty, OR (scrap metal AND fits). For example, 62
     * scrap with a max stack of 64 accepts a yield of 2 but not 3.
     */
    private boolean canAcceptYield(int yield) {
        return output.isEmpty() || output.is(RangesFalloutWasteland.SCRAP_METAL.get())
                && output.getCount() + yield <= output.getMaxStackSize();
    }

    /**
     * Undamageable items, or items with max damage 0 (which would divide by zero), give the full
     * base. Otherwise the fraction of durability left, clamped to 0..1, maps linearly to a factor
     * from 0.35 to 1.0, and the result is rounded with a floor of 1. Example: base 5 at half
     * durability gives 0.35 + 0.65 × 0.5 = 0.675, and 5 × 0.675 = 3.375, which rounds to 3.
     */
    private static int durabilityAdjustedYield(ItemStack stack, int base) {
        if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) {
            return base;
        }
        float remaining = 1.0F - (float) stack.getDamageValue() / (float) stack.getMaxDamage();
        float factor = 0.35F + 0.65F * Math.max(0.0F, Math.min(1.0F, remaining));
        return Math.max(1, Math.round(base * factor));
    }

    /**
     * Scrap per weapon before the durability adjustment. Any other item returns 0, and setItem and
     * canPlaceItem use that 0 to reject non-weapons.
     */
    public static int baseScrapYield(Item item) {
        if (item == RangesFalloutWasteland.KNIFE.get()) return 1;
        if (item == RangesFalloutWasteland.BASEBALL_BAT.get()) return 2;
        if (item == RangesFalloutWasteland.CROWBAR.get()) return 2;
        if (item == RangesFalloutWasteland.KATANA.get()) return 3;
        if (item == RangesFalloutWasteland.PISTOL.get()) return 3;
        if (item == RangesFalloutWasteland.SHOTGUN.get()) return 4;
        if (item == RangesFalloutWasteland.MICRO_SMG.get()) return 4;
        if (item == RangesFalloutWasteland.ASSAULT_RIFLE.get()) return 5;
        if (item == RangesFalloutWasteland.SNIPER_RIFLE.get()) return 5;
        if (item == RangesFalloutWasteland.FLAMETHROWER.get()) return 6;
        if (item == RangesFalloutWasteland.RPG.get()) return 6;
        if (item == RangesFalloutWasteland.MINIGUN.get()) return 8;
        if (item == RangesFalloutWasteland.MINI_NUKE_LAUNCHER.get()) return 10;
        return 0;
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
        // Slot 0 is the input, slot 1 is the output, and any other index reads as empty. The field
        // itself is returned, so a caller that mutates it changes the block's contents.
        return slot == 0 ? input : slot == 1 ? output : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        // split takes up to amount from the live stack in place. If that empties the stack,
        // setItem clears the slot, which for slot 0 also resets progress; otherwise setChanged
        // alone is called.
        ItemStack removed = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        } else {
            setChanged();
        }
        return removed;
    }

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
            // A non-empty stack that is not a listed weapon is ignored and the slot is left
            // unchanged; an empty stack passes so the slot can be cleared. The input is copied and
            // capped at one item, so any extra count is not kept, and every accepted stack
            // restarts progress at zero.
            if (!stack.isEmpty() && baseScrapYield(stack.getItem()) <= 0) {
                return;
            }
            input = stack.copy();
            if (input.getCount() > 1) {
                input.setCount(1);
            }
            progress = 0;
        } else if (slot == 1) {
            // The output slot accepts only scrap metal or an empty stack; anything else is
            // ignored.
            if (!stack.isEmpty() && !stack.is(RangesFalloutWasteland.SCRAP_METAL.get())) {
                return;
            }
            output = stack.copy();
        }
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Placement is allowed only into slot 0 and only for listed weapons, so the output slot
        // never accepts placed items.
        return slot == 0 && baseScrapYield(stack.getItem()) > 0;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays usable only while this instance is still the block entity at its position
        // and the player is within 8 blocks (squared distance 64) of the block's centre.
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        input = ItemStack.EMPTY;
        output = ItemStack.EMPTY;
        progress = 0;
        setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Weapon Scrapping Bench");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new WeaponScrappingBenchMenu(id, inventory, this, data);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty slots are left out of the tag; loadAdditional reads a missing key as empty.
        if (!input.isEmpty()) tag.put("Input", input.save(registries));
        if (!output.isEmpty()) tag.put("Output", output.save(registries));
        tag.putInt("Progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        input = tag.contains("Input") ? ItemStack.parseOptional(registries, tag.getCompound("Input")) : ItemStack.EMPTY;
        output = tag.contains("Output") ? ItemStack.parseOptional(registries, tag.getCompound("Output")) : ItemStack.EMPTY;
        // Saved progress is clamped to 0..PROCESS_TICKS-1, so a stored 150 loads as 99. A loaded
        // bench is therefore never negative and at most one tick from finishing.
        progress = Math.max(0, Math.min(PROCESS_TICKS - 1, tag.getInt("Progress")));
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minCount) {
        if (data.getCount() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minCount);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** The server side links the menu to its player's client; everything is sent once, then changes only. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        remoteSlots.clear();
        remoteData.clear();
        broadcastChanges();
    }

    /** Sends the slots and data values that changed since the last call to the client copy. */
    public void broadcastChanges() {
        if (synchronizer == null) {
            return;
        }
        // Only slots and data values are compared and sent here, never the carried stack, which
        // the game's menu also keeps in sync.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (i >= remoteSlots.size() || !ItemStack.matches(remoteSlots.get(i), stack)) {
                if (i >= remoteSlots.size()) {
                    remoteSlots.add(stack.copy());
                } else {
                    remoteSlots.set(i, stack.copy());
                }
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (i >= remoteData.size() || remoteData.get(i) != value) {
                if (i >= remoteData.size()) {
                    remoteData.add(value);
                } else {
                    remoteData.set(i, value);
                }
                synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    // The client copy's side of the sync.
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // The stateId is ignored in this stub, while the game's menu stores it as its current
        // state id.
        slots.get(slotId).set(stack);
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** A click on a slot: PICKUP picks up / places / swaps with the carried stack, QUICK_MOVE shift-moves. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            for (ItemStack moved = quickMoveStack(player, slotId);
                    !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                    moved = quickMoveStack(player, slotId)) {
            }
            return;
        }
        // Only PICKUP with the left or right button and QUICK_MOVE are handled here; SWAP, CLONE,
        // THROW, QUICK_CRAFT and PICKUP_ALL clicks do nothing, unlike in the game.
        if (clickType != ClickType.PICKUP || (button != 0 && button != 1)) return;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                ItemStack taken = slot.safeTake(count, Integer.MAX_VALUE, player);
                carried = taken;
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPlace(carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                // A slot that refuses placing gives its stack to the carried one, as far as that has room.
                carried.grow(slot.safeTake(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player).getCount());
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack previous = inSlot;
                slot.set(carried);
                slot.onTake(player, previous);
                carried = previous;
            }
        }
        slot.setChanged();
    }

    /** Returns the carried stack to the player when the menu closes. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = max - target.getCount();
                    if (room > 0) {
                        int add = Math.min(room, stack.getCount());
                        stack.shrink(add);
                        target.grow(add);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int max = slot.getMaxStackSize(stack);
                slot.set(stack.split(Math.min(max, stack.getCount())));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}

/*
 * Container menu for a vehicle's 55-slot inventory plus the player's inventory, with four synced
 * integers: fuel, fuel capacity, unlocked cargo slot count and health in tenths. Menu slot 0 is a
 * fuel slot that accepts only biofuel cans. Menu slots 1 to 54 form a 6 by 9 cargo grid that is
 * usable only up to the synced cargo count. Menu slots 55 to 81 are the player's main inventory
 * and 82 to 90 the hotbar. Opening calls startOpen on the container, and removed calls stopOpen to
 * match.
 */
package com.zalletec.rangesfalloutwasteland.vehicle;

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

public final class VehicleMenu extends AbstractContainerMenu {
    public static final int VEHICLE_SLOTS = 55;

    private final Container vehicle;
    private final ContainerData data;
    private final WastelandVehicleEntity vehicleEntity;

    public VehicleMenu(int id, Inventory playerInv) {
        // Client-side constructor: it builds an empty 55-slot container and four data values that
        // server sync fills in, and passes a null entity, so stillValid always passes.
        this(id, playerInv, new SimpleContainer(VEHICLE_SLOTS), new SimpleContainerData(4), null);
    }

    public VehicleMenu(int id, Inventory playerInv, Container vehicle, ContainerData data, WastelandVehicleEntity vehicleEntity) {
        super(RangesFalloutWasteland.VEHICLE_MENU.get(), id);
        this.vehicle = vehicle;
        this.data = data;
        this.vehicleEntity = vehicleEntity;
        // Both checks fail on a container smaller than 55 slots or fewer than four data values,
        // before any slot is added.
        checkContainerSize(vehicle, VEHICLE_SLOTS);
        checkContainerDataCount(data, 4);
        vehicle.startOpen(playerInv.player);

        addSlot(new Slot(vehicle, 0, 8, 20) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(RangesFalloutWasteland.BIOFUEL_CAN.get());
            }
        });

        // The cargo container index starts at 1 because slot 0 holds fuel, so menu and container
        // indices match; for example, row 2, col 3 gives cargoIndex 21, container slot 22, drawn
        // at x 62, y 84.
        int invIndex = 1;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int cargoIndex = row * 9 + col;
                addSlot(new Slot(vehicle, invIndex++, 8 + col * 18, 48 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // Slots at or past the unlocked count refuse items, refuse pickup and are
                        // hidden; with cargoSlots 27, only the first three rows work.
                        return cargoIndex < cargoSlots();
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return cargoIndex < cargoSlots();
                    }

                    @Override
                    public boolean isActive() {
                        return cargoIndex < cargoSlots();
                    }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 become menu slots 55 to 81.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 166 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 become menu slots 82 to 90, in a row below the main inventory.
            addSlot(new Slot(playerInv, col, 8 + col * 18, 224));
        }
        // Registers the four values so the server keeps them synced to the client menu.
        addDataSlots(data);
    }

    public int fuel() {
        return data.get(0);
    }

    public int fuelCapacity() {
        // Never returns less than 1, even while the synced value is still 0.
        return Math.max(1, data.get(1));
    }

    public int cargoSlots() {
        // Kept in the range 0 to 54 so it never exceeds the cargo grid; the slot rules and
        // shift-click ranges depend on it.
        return Math.max(0, Math.min(54, data.get(2)));
    }

    public int healthTenths() {
        return data.get(3);
    }

    @Override
    public boolean stillValid(Player player) {
        // With an entity, the menu closes once it dies or the player is more than 8 blocks away,
        // because 64 is the squared distance.
        return vehicleEntity == null || (vehicleEntity.isAlive() && player.distanceToSqr(vehicleEntity) <= 64.0D);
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
        // Fuel and cargo slots (0 to 54) send items into the player slots, trying the hotbar end
        // first because the search runs in reverse.
        if (index < VEHICLE_SLOTS) {
            if (!moveItemStackTo(source, VEHICLE_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (source.is(RangesFalloutWasteland.BIOFUEL_CAN.get())) {
            // Biofuel goes to the fuel slot first, then into unlocked cargo; with cargoSlots 18,
            // that is menu range 1 to 18.
            if (!moveItemStackTo(source, 0, 1, false) && !moveItemStackTo(source, 1, 1 + cargoSlots(), false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(source, 1, 1 + cargoSlots(), false)) {
            return ItemStack.EMPTY;
        }
        // A source emptied by the move clears the slot; otherwise the slot is marked changed so
        // the smaller stack syncs.
        if (source.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returns a copy of the stack as it was before the move, while an empty return means
        // nothing moved.
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        vehicle.stopOpen(player);
    }
}

/*
 * Exercises the mod's vehicles through the shared host's player and overworld: every test places a
 * vehicle by using its item on the ground at a fixed x and its own z, may mount it, may feed input
 * by payload, command or the client's forward key, and ticks the host before checking position,
 * yaw, fuel, health or menu slots. Player, level and client state carry over between tests, so
 * cleanUp resets riding, sneaking, the key, the inventory and every non-player entity near the
 * test column.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.network.VehicleControlPayload;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleDefinition;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleItem;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleMenu;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VehiclesTest {
    /**
     * Every test works on this x column, and distinct z values per test keep vehicles and drops
     * apart.
     */
    private static final int X = 15000;
    // Menu slots: 0 fuel input, 1-54 cargo, 55-81 player main inventory, 82-90 hotbar.
    private static final int HOTBAR_0 = 82;

    /**
     * JUnit builds a new instance per test, but TestHost hands back the same host, so these fields
     * are the same player and level in every test.
     */
    private final StandInHost host = TestHost.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = host.server().overworld();

    @AfterEach
    void cleanUp() {
        player.closeContainer();
        player.stopRiding();
        player.setShiftKeyDown(false);
        player.getInventory().clearContent();
        Minecraft.getInstance().options.keyUp.setDown(false);
        // The box spans z from -100 to 1000, covering every placement z used here and the point
        // the wreck test teleports to; the reused host player is spared.
        level.getEntitiesOfClass(Entity.class, new AABB(X - 100, -64, -100, X + 100, 320, 1000),
                e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
    }

    @Test
    void eachVehicleItemUsedOnTheGroundPlacesItsVehicle() {
        // Collects every registered item that is a VehicleItem; there must be one per
        // VehicleDefinition constant.
        List<VehicleItem> items = RangesFalloutWasteland.ITEMS.getEntries().stream()
                .filter(holder -> holder.get() instanceof VehicleItem).map(holder -> (VehicleItem) holder.get()).toList();
        assertEquals(VehicleDefinition.values().length, items.size());
        for (int i = 0; i < items.size(); i++) {
            // Item i is placed at z = 10 * i, so the second item's vehicle is expected at X + 0.5,
            // 64, 10.5, centred on top of ground block (X, 63, 10).
            WastelandVehicleEntity vehicle = place(items.get(i), 10 * i);
            assertTrue(player.getMainHandItem().isEmpty(), "the item is used up");
            String id = BuiltInRegistries.ITEM.getKey(items.get(i)).getPath();
            // The item's registry path must equal the lower-cased name of the definition its
            // vehicle carries.
            assertEquals(id, vehicle.definition().name().toLowerCase(), id);
            assertEquals(new Vec3(X + 0.5D, 64.0D, 10 * i + 0.5D), vehicle.position());
        }
    }

    @Test
    void rightClickRidesAndTheFirstPassengerDrives() {
        WastelandVehicleEntity car = place(RangesFalloutWasteland.CAR.get(), 200);
        // Shift is up, so the use mounts rather than opening the menu, and the first rider becomes
        // the controlling passenger.
        player.interactOn(car, InteractionHand.MAIN_HAND);
        assertSame(car, player.getVehicle());
        assertSame(player, car.getControllingPassenger());
        host.tick(1);
        // Checked after a tick, with the rider 0.24 above the car's y within 1e-6.
        assertEquals(car.getY() + 0.24D, player.getY(), 1.0E-6D, "seated in the car");
    }

    @Test
    void driverPayloadMovesAndSteersTheVehicle() {
        WastelandVehicleEntity car = mounted(RangesFalloutWasteland.CAR.get(), 300);
        Vec3 start = car.position();
        float yaw = car.getYRot();
        // Full forward and full turn for one tick: the car moves 0.62 * 0.46, about 0.285, and its
        // yaw drops by 3.4.
        PacketDistributor.sendToServer(new VehicleControlPayload(car.getId(), 1.0F, 1.0F, false));
        host.tick(1);
        assertEquals(0.62D * 0.46D, car.position().distanceTo(start), 1.0E-3D, "one tick at road speed");
        assertEquals(yaw - 3.4F, car.getYRot(), 1.0E-3F, "turned left");
    }

    @Test
    void driverCommandMovesAndSteersTheVehicle() {
        WastelandVehicleEntity car = mounted(RangesFalloutWasteland.CAR.get(), 400);
        Vec3 start = car.position();
        float yaw = car.getYRot();
        // Arguments read as hundredths: 100 matches the payload's 1.0 forward and -50 a turn of
        // -0.5, so yaw rises by half of 3.4, the opposite way to the payload test's turn of 1.0.
        host.runCommand("rfwvehiclecontrol " + car.getId() + " 100 -50 0");
        host.tick(1);
        assertEquals(0.62D * 0.46D, car.position().distanceTo(start), 1.0E-3D);
        assertEquals(yaw + 0.5F * 3.4F, car.getYRot(), 1.0E-3F, "turned half right");
    }

    @Test
    void drivingWithTheForwardKeyBurnsFuel() {
        WastelandVehicleEntity car = mounted(RangesFalloutWasteland.CAR.get(), 500);
        int fuel = car.fuel();
        Vec3 start = car.position();
        Minecraft.getInstance().options.keyUp.setDown(true);
        // With the key held, 200 ticks leave fuel untouched and the next burns one unit; the 0.5
        // distance tolerance leaves room for a tick more or less than 200 ticks at 0.62 * 0.46
        // each.
        host.tick(200);
        assertEquals(fuel, car.fuel(), "the client sends the held key from its first tick on");
        host.tick(1);
        assertEquals(fuel - 1, car.fuel(), "one unit per 200 ticks of driving");
        assertEquals(200 * 0.62D * 0.46D, car.position().distanceTo(start), 0.5D);
    }

    @Test
    void sneakUseOpensTheMenuWhichTakesBiofuelAndHoldsCargo() {
        WastelandVehicleEntity bike = place(RangesFalloutWasteland.MOTORCYCLE.get(), 600);
        host.tick(1);
        player.setShiftKeyDown(true);
        player.interactOn(bike, InteractionHand.MAIN_HAND);
        // The motorcycle has 6 cargo slots, menu slots 1 to 6.
        VehicleMenu menu = assertInstanceOf(VehicleMenu.class, player.containerMenu);
        assertEquals(6, menu.cargoSlots());
        int fuel = bike.fuel();

        player.getInventory().setItem(0, new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 2));
        // Two PICKUP clicks move the stack: the first lifts both cans from hotbar slot 0 onto the
        // cursor, the second drops them into fuel slot 0.
        menu.clicked(HOTBAR_0, 0, ClickType.PICKUP, player);
        menu.clicked(0, 0, ClickType.PICKUP, player);
        host.tick(1);
        // One can is taken per tick, so one remains; each can adds 24 units up to the bike's cap
        // of 45, so a bike at 30 would read 45, not 54.
        assertEquals(Math.min(45, fuel + 24), bike.fuel());
        assertEquals(1, bike.vehicleInventory().getItem(0).getCount(), "one can absorbed per tick, while the tank has room");

        bike.vehicleInventory().setItem(6, ItemStack.EMPTY);
        player.getInventory().setItem(0, new ItemStack(Items.BREAD, 3));
        menu.clicked(HOTBAR_0, 0, ClickType.PICKUP, player);
        // Menu slot 6 maps to vehicle inventory index 6, the bike's last cargo slot, emptied just
        // above so the three bread land there as one stack.
        menu.clicked(6, 0, ClickType.PICKUP, player);
        assertEquals(3, bike.vehicleInventory().getItem(6).getCount());
        // A fresh entity of the same type loads the saved tag, so the round trip must keep cargo
        // in its slot and the leftover can in the fuel slot.
        WastelandVehicleEntity reloaded = (WastelandVehicleEntity) bike.getType().create(level);
        reloaded.load(bike.saveWithoutId(new CompoundTag()));
        assertEquals(3, reloaded.vehicleInventory().getItem(6).getCount(), "cargo keeps its slot when saved");
        assertTrue(ItemStack.matches(bike.vehicleInventory().getItem(0), reloaded.vehicleInventory().getItem(0)));
        player.closeContainer();
        // The bread was placed, not left on the cursor, so closing the menu returns nothing to
        // hotbar slot 0.
        assertTrue(player.getInventory().getItem(0).isEmpty(), "the bread stays in the vehicle");
    }

    @Test
    void vehicleMenuCommandOpensForTheDriver() {
        WastelandVehicleEntity car = mounted(RangesFalloutWasteland.CAR.get(), 700);
        // Runs for the test player, who drives here; the menu shows the car's 90-unit tank and its
        // current fuel.
        host.runCommand("rfwvehiclemenu");
        VehicleMenu menu = assertInstanceOf(VehicleMenu.class, player.containerMenu);
        assertEquals(90, menu.fuelCapacity());
        assertEquals(car.fuel(), menu.fuel());
    }

    @Test
    void attackingDamagesTheVehicle() {
        WastelandVehicleEntity car = place(RangesFalloutWasteland.CAR.get(), 800);
        // Hits lower vehicleHealth, not entity health: a bare hand leaves 178, and a held iron
        // ingot takes 6 more, to 172.
        player.attack(car);
        assertEquals(178.0F, car.vehicleHealth(), "bare hand");
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT));
        player.attack(car);
        assertEquals(172.0F, car.vehicleHealth(), "holding something");
        assertEquals(car.getMaxHealth(), car.getHealth(), "the hit was cancelled, only the vehicle's condition drops");
    }

    @Test
    void wreckedVehicleExplodesAndDropsItsCargo() {
        WastelandVehicleEntity bike = mounted(RangesFalloutWasteland.MOTORCYCLE.get(), 900);
        bike.vehicleInventory().setItem(3, new ItemStack(Items.DIAMOND, 5));
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT));
        // Fifteen hits with a held item: after the tenth (hit == 9) the condition is 30 and a
        // reloaded copy must match, and after the last five the bike must be removed.
        for (int hit = 0; hit < 15; hit++) {
            player.attack(bike);
            if (hit == 9) {
                WastelandVehicleEntity reloaded = (WastelandVehicleEntity) bike.getType().create(level);
                reloaded.load(bike.saveWithoutId(new CompoundTag()));
                assertEquals(30.0F, reloaded.vehicleHealth(), "a damaged vehicle is as damaged after a reload");
            }
        }
        assertTrue(bike.isRemoved());
        assertNull(player.getVehicle(), "riders ejected");
        player.teleportTo(X + 0.5D, 64.0D, 990.5D);
        host.tick(1);
        // The ground block under the bike, at y 63 and z 900, must be gone.
        assertTrue(level.getBlockState(new BlockPos(X, 63, 900)).isAir(), "the blast broke the ground");
        // Diamonds are summed over every item entity in a small box around the wreck, since the
        // five may be split across several drops.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 2, 50, 898, X + 3, 70, 903),
                item -> item.getItem().is(Items.DIAMOND));
        assertEquals(5, drops.stream().mapToInt(item -> item.getItem().getCount()).sum());
    }

    @Test
    void onlyTheDriverSteersWithFuelAndTheTankTakesOnlyBiofuel() {
        WastelandVehicleEntity car = place(RangesFalloutWasteland.CAR.get(), 160);
        // A second player mounts first and so controls the car; the test player then mounts as a
        // plain passenger.
        ServerPlayer driver = new ServerPlayer(host.server(), level, "Driver");
        driver.interactOn(car, InteractionHand.MAIN_HAND);
        mountAt(car);
        assertSame(driver, car.getControllingPassenger());
        host.tick(1);
        Vec3 start = car.position();
        // Payload, control command and menu command all come from the test player, a passenger, so
        // over ten ticks nothing moves and no menu opens.
        PacketDistributor.sendToServer(new VehicleControlPayload(car.getId(), 1.0F, 1.0F, false));
        host.runCommand("rfwvehiclecontrol " + car.getId() + " 100 100 0");
        host.runCommand("rfwvehiclemenu");
        host.tick(10);
        assertEquals(start, car.position(), "a passenger's input is ignored");
        assertNull(player.containerMenu, "the menu command is for the driver");

        driver.stopRiding();
        // Once the driver leaves, the remaining rider takes control.
        assertSame(player, car.getControllingPassenger());
        // Right sender but wrong entity id, so the payload is dropped.
        PacketDistributor.sendToServer(new VehicleControlPayload(car.getId() + 1, 1.0F, 0.0F, false));
        host.tick(10);
        assertEquals(start, car.position(), "input naming another vehicle is ignored");

        // Fuel is zeroed by editing RfwFuel in the saved tag and loading it back into the same
        // car.
        CompoundTag tag = car.saveWithoutId(new CompoundTag());
        tag.putInt("RfwFuel", 0);
        car.load(tag);
        Minecraft.getInstance().options.keyUp.setDown(true);
        host.tick(10);
        assertEquals(start, car.position(), "no fuel, no drive");
        Minecraft.getInstance().options.keyUp.setDown(false);

        host.runCommand("rfwvehiclemenu");
        VehicleMenu menu = assertInstanceOf(VehicleMenu.class, player.containerMenu);
        // Coal goes to the cursor, and the click on fuel slot 0 leaves that slot empty.
        player.getInventory().setItem(0, new ItemStack(Items.COAL, 4));
        menu.clicked(HOTBAR_0, 0, ClickType.PICKUP, player);
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertTrue(car.vehicleInventory().getItem(0).isEmpty(), "coal refused by the fuel slot");
        // Setting coal straight into inventory index 0 skips the slot's check; a tick must still
        // neither burn nor consume it.
        car.vehicleInventory().setItem(0, new ItemStack(Items.COAL, 4));
        host.tick(1);
        assertEquals(0, car.fuel(), "and never burnt");
        assertEquals(4, car.vehicleInventory().getItem(0).getCount());
    }

    private WastelandVehicleEntity place(VehicleItem item, int z) {
        // Closes any client screen, empties the inventory and selects hotbar slot 0 so the main
        // hand holds only the vehicle item.
        Minecraft.getInstance().setScreen(null);
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, new ItemStack(item));
        // The player stands at the block's x centre, 2.5 blocks toward lower z, and uses the item
        // on the top face of the ground block.
        player.teleportTo(X + 0.5D, 64.0D, z - 2.5D);
        BlockPos ground = new BlockPos(X, 63, z);
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // Exactly one vehicle must sit in the one-block box above the ground block.
        List<WastelandVehicleEntity> placed = level.getEntitiesOfClass(WastelandVehicleEntity.class,
                new AABB(X, 64, z, X + 1, 65, z + 1));
        assertEquals(1, placed.size(), item.toString());
        return placed.get(0);
    }

    private WastelandVehicleEntity mounted(VehicleItem item, int z) {
        WastelandVehicleEntity vehicle = place(item, z);
        mountAt(vehicle);
        // A tick follows the mount before callers read positions or send input.
        host.tick(1);
        return vehicle;
    }

    private void mountAt(WastelandVehicleEntity vehicle) {
        // Shift must be up, since a sneaking use opens the vehicle menu rather than mounting.
        player.setShiftKeyDown(false);
        player.interactOn(vehicle, InteractionHand.MAIN_HAND);
        assertSame(vehicle, player.getVehicle());
    }
}

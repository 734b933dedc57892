/*
 * Tests settlements: founding them with a beacon, counting utilities, beds and food, recruiting
 * settlers and giving them jobs, treating vandals as enemies, sending settlers on missions, raids,
 * and saving to the world file. The static helpers at the top act as the host's player would,
 * through server-side game mode calls and menu clicks; ProcessingTest uses them too. Most tests
 * found their own settlement with found, at a z far enough from the others that their 64-block
 * areas don't meet. They end with cleanUp, which mines the beacon to end the settlement. Waits
 * that rely on random ticks or mob movement go through tickUntil, with a limit on the number of
 * ticks.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.block.entity.CropCrateBlockEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementMissionMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlerInventoryMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.Test;

class SettlementTest {
    /**
     * All settlement tests place their beacons in this column, each at its own z, 300 or more
     * apart.
     */
    static final int X = 12000;

    // ---- player actions, as the host's player would do them

    static StandInHost host() {
        // Closes any open menu, empties the inventory and releases shift, then calls tick(0) so
        // that messages left over from earlier tests are not returned to this one.
        StandInHost host = TestHost.get();
        ServerPlayer player = host.player();
        player.closeContainer();
        player.getInventory().clearContent();
        player.setShiftKeyDown(false);
        host.tick(0);
        return host;
    }

    static void moveTo(ServerPlayer player, BlockPos pos) {
        // The player stands 2 blocks south of the block's centre, next to the block it acts on
        // rather than on it.
        player.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 2.5D);
    }

    /** Places the item's block at pos by clicking the top of the block below with it. */
    static void place(ServerPlayer player, ItemLike item, BlockPos pos) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit result is the top face of the block under pos, so the new block is placed at
        // pos, as a click on the ground would place it.
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    /** Right-clicks the block with what is in the main hand. */
    static void use(ServerPlayer player, BlockPos pos) {
        // The hit is the block's own top face, so the block handles the click, for example by
        // opening its menu.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Breaks the block with an iron pickaxe, the tool the mod's blocks need. */
    static boolean mine(ServerPlayer player, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // Returns the result of destroyBlock, which is false when the block isn't broken.
        return player.gameMode.destroyBlock(pos);
    }

    static void click(ServerPlayer player, int slot, ClickType type) {
        // Button 0 is the left button; the click goes to whatever menu the player has open.
        player.handleContainerClick(player.containerMenu.containerId, slot, 0, type);
    }

    /**
     * Checks done once every 20 ticks, and once more after the last tick. With maxTicks 40000 it
     * runs at most 40000 ticks. The loop can run up to 19 ticks past a maxTicks that isn't a
     * multiple of 20: with 30 it runs 40.
     */
    static boolean tickUntil(StandInHost host, int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks; i += 20) {
            if (done.getAsBoolean()) return true;
            host.tick(20);
        }
        return done.getAsBoolean();
    }

    static SettlementManager manager(StandInHost host) {
        return SettlementManager.get(host.server());
    }

    static SettlementManager.Settlement found(StandInHost host, BlockPos beacon) {
        moveTo(host.player(), beacon);
        place(host.player(), RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), beacon);
        // Looks the settlement up at the beacon's position, so it is null when the beacon was
        // refused.
        return manager(host).settlementAt(host.player().level().dimension(), beacon);
    }

    static SettlerEntity settler(ServerLevel level, BlockPos pos) {
        SettlerEntity settler = RangesFalloutWasteland.SETTLER.get().create(level);
        // Centres the settler on its block, with yaw and pitch 0.
        settler.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(settler);
        return settler;
    }

    static void cleanUp(StandInHost host, BlockPos beacon, Entity... entities) {
        // Entities are discarded first, then the beacon is mined, which ends the settlement. The
        // final tick(0) takes any messages this caused, so the next test doesn't receive them.
        for (Entity entity : entities) entity.discard();
        mine(host.player(), beacon);
        host.player().getInventory().clearContent();
        host.tick(0);
    }

    // ---- founding

    @Test
    void beaconFoundsAndEndsSettlementsThatMayNotOverlap() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        BlockPos beacon = new BlockPos(X, 64, 0);
        SettlementManager.Settlement settlement = found(host, beacon);
        assertNotNull(settlement);
        assertEquals(player.getUUID(), settlement.owner);
        // 64 blocks from the beacon means an area 129 blocks wide: from X - 64 to X + 64.
        assertEquals(64, settlement.radius);
        assertEquals(List.of("Founded " + settlement.name + ". Its area reaches 64 blocks from the beacon."), host.tick(0));

        // 129 blocks apart the squares share a column: refused, block taken back, beacon refunded.
        BlockPos tooClose = beacon.offset(128, 0, 0);
        place(player, RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), tooClose);
        assertEquals(List.of("Too close to another settlement: settlement areas may not overlap."), host.tick(0));
        assertTrue(player.level().getBlockState(tooClose).isAir());
        assertNull(manager(host).settlementAt(player.level().dimension(), tooClose));
        // The beacon comes back into the same inventory slot 0 it was placed from.
        assertEquals(1, player.getInventory().getItem(0).getCount());

        // Mining the beacon succeeds and removes the settlement.
        assertTrue(mine(player, beacon));
        assertNull(manager(host).settlementAt(player.level().dimension(), beacon));
        player.getInventory().clearContent();
    }

    // ---- utilities, beds, crates

    @Test
    void utilitiesAndBedsCountOnlyInsideTheSettlementWithinItsPowerBudget() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        BlockPos beacon = new BlockPos(X, 64, 300);
        SettlementManager.Settlement s = found(host, beacon);
        host.tick(0);

        // 150 blocks south is well past the 64-block radius.
        BlockPos outside = beacon.offset(0, 0, 150);
        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), outside);
        assertEquals(List.of("This is outside any settlement, so it does not count for one."), host.tick(0));
        assertEquals(0, s.power);
        mine(player, outside);

        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), beacon.offset(2, 0, 0));
        // One generator adds 10 power.
        assertEquals(10, s.power);
        for (int i = 0; i < 3; i++) {
            // Pumps at offsets 4, 6 and 8 east, two blocks apart.
            place(player, RangesFalloutWasteland.SETTLEMENT_WATER_PUMP_ITEM.get(), beacon.offset(4 + 2 * i, 0, 0));
        }
        // Each pump costs 5 power: two of three run.
        assertEquals(20, s.water);
        assertEquals(10, s.powerUsed);
        place(player, RangesFalloutWasteland.SETTLEMENT_GUARD_POST_ITEM.get(), beacon.offset(12, 0, 0));
        // One guard post gives 6 defense, and none of these placements inside the area sends a
        // message.
        assertEquals(6, s.defense);
        assertEquals(host.tick(0), List.of());

        // With the generator gone no pump has power, so both power and water fall to 0.
        mine(player, beacon.offset(2, 0, 0));
        assertEquals(0, s.power);
        assertEquals(0, s.water);
        // The pump is still recorded as a water utility; it only stops producing.
        assertEquals(SettlementManager.ResourceType.WATER, manager(host).utilityAt(s, beacon.offset(4, 0, 0)));

        BlockPos bed = beacon.offset(0, 0, 4);
        place(player, Items.RED_BED, bed);
        assertEquals(1, s.beds);
        // Placed where the outside generator stood, 150 blocks away, so the bed count stays at 1.
        place(player, Items.RED_BED, outside);
        assertEquals(1, s.beds);
        // The owner's own break lowers the count.
        player.gameMode.destroyBlock(bed);
        assertEquals(0, s.beds);
        cleanUp(host, beacon);
        assertNull(manager(host).settlementAt(player.level().dimension(), beacon));
    }

    @Test
    void beaconUpkeepCountsCropsCratesAndBedsThenRecruits() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 600);
        SettlementManager.Settlement s = found(host, beacon);
        for (int i = 0; i < 10; i++) {
            // Ten ripe-free wheat blocks set straight into the world, from 5 west to 4 east along
            // a row 8 blocks south of the beacon.
            level.setBlock(beacon.offset(i - 5, 0, 8), Blocks.WHEAT.defaultBlockState(), 3);
        }
        BlockPos crate = beacon.offset(-3, 0, 0);
        place(player, RangesFalloutWasteland.SETTLEMENT_FOOD_CRATE_ITEM.get(), crate);
        player.getInventory().setItem(0, new ItemStack(Items.BREAD, 20));
        player.getInventory().setItem(1, new ItemStack(Items.STRING, 20));
        use(player, crate);
        // The crate's 27 slots come first and the player's 27 main slots follow, so 54 and 55 are
        // hotbar slots 0 and 1.
        click(player, 27 + 27, ClickType.QUICK_MOVE);
        click(player, 27 + 28, ClickType.QUICK_MOVE);
        player.closeContainer();
        CropCrateBlockEntity crateEntity = (CropCrateBlockEntity) level.getBlockEntity(crate);
        assertTrue(crateEntity.getItem(0).is(Items.BREAD));
        assertTrue(crateEntity.getItem(1).is(Items.STRING));
        place(player, Items.RED_BED, beacon.offset(0, 0, 4));
        place(player, Items.RED_BED, beacon.offset(2, 0, 4));

        // Recruitment comes from the beacon's random ticks, so the wait is long and the result is
        // checked every 20 ticks.
        assertTrue(tickUntil(host, 40000, () -> s.population() > 0), "a settler is recruited by the beacon's random ticks");
        // Food: (10 crops + 20 bread; string is no food) x 0.1.
        assertEquals(3.0D, s.food, 1.0E-9);
        assertEquals(2, s.beds);
        SettlerEntity recruit = (SettlerEntity) level.getEntity(s.settlers.iterator().next());
        assertTrue(recruit.hasCustomName());
        // Ring distance is the larger of the x and z offsets, so a square around the beacon.
        double ring = Math.max(Math.abs(recruit.getX() - beacon.getX()), Math.abs(recruit.getZ() - beacon.getZ()));
        assertTrue(ring <= 45.0D, "spawned on the ring around the beacon: " + ring);
        // The next recruitment is set for at least 600 ticks after this one.
        assertTrue(s.nextRecruitmentGameTime >= level.getGameTime() + 600L);
        cleanUp(host, beacon, recruit);
    }

    // ---- settlers

    @Test
    void rightClickClaimsSettlerCyclesItsJobAndOpensItsInventory() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 900);
        SettlementManager.Settlement s = found(host, beacon);
        host.tick(0);
        // 200 blocks out, past the 64-block area, so this settler can't be claimed.
        SettlerEntity stray = settler(level, beacon.offset(200, 0, 0));
        SettlerEntity settler = settler(level, beacon.offset(3, 0, 0));
        settler.ensureGeneratedName();
        String name = settler.getName().getString();

        player.interactOn(stray, InteractionHand.MAIN_HAND);
        assertEquals(List.of(stray.getName().getString() + " is not assigned to a settlement."), host.tick(0));
        // Right-clicking a settler inside the area claims it and opens its inventory.
        player.interactOn(settler, InteractionHand.MAIN_HAND);
        assertTrue(s.settlers.contains(settler.getUUID()));
        SettlerInventoryMenu menu = assertInstanceOf(SettlerInventoryMenu.class, player.containerMenu);
        assertEquals(settler.getId(), menu.settlerEntityId());

        // Hotbar slot 0 is menu slot 54 + 27: shift-click moves it into the loot slots, then it is carried to the main hand.
        player.getInventory().setItem(0, new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        click(player, 81, ClickType.QUICK_MOVE);
        assertTrue(settler.getSettlerInventory().getItem(SettlerEntity.LOOT_START).is(RangesFalloutWasteland.PISTOL.get()));
        // The pistol is picked up onto the cursor and dropped into menu slot 4, the settler's
        // main-hand slot.
        click(player, SettlerEntity.LOOT_START, ClickType.PICKUP);
        click(player, 4, ClickType.PICKUP);
        // One tick passes before the settler holds the pistol in its main hand.
        host.tick(1);
        assertTrue(settler.getMainHandItem().is(RangesFalloutWasteland.PISTOL.get()));
        player.closeContainer();

        // With shift held, right-clicking cycles the job and opens no menu; three clicks go from
        // Guard through Farmer back to None.
        player.setShiftKeyDown(true);
        for (String job : List.of("Guard", "Farmer", "None")) {
            player.interactOn(settler, InteractionHand.MAIN_HAND);
            assertEquals(List.of(name + " job: " + job), host.tick(0));
        }
        assertNull(player.containerMenu);
        player.setShiftKeyDown(false);
        cleanUp(host, beacon, stray, settler);
    }

    @Test
    void neutralPlayersWhoVandaliseOrAttackBecomeEnemiesAndGuardsTargetThem() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 1200);
        SettlementManager.Settlement s = found(host, beacon);
        host.tick(0);
        SettlerEntity settler = settler(level, beacon.offset(3, 0, 0));
        // The owner claims the settler first, so attacking it later counts as attacking a member.
        player.interactOn(settler, InteractionHand.MAIN_HAND);
        player.closeContainer();
        ServerPlayer vandal = new ServerPlayer(host.server(), level, "Vandal");
        ServerPlayer brawler = new ServerPlayer(host.server(), level, "Brawler");
        for (ServerPlayer stranger : List.of(vandal, brawler)) {
            // The strangers join as real players so that they can break blocks, attack and receive
            // chat.
            host.server().getPlayerList().placeNewPlayer(stranger);
            stranger.getInventory().clearContent();
            moveTo(stranger, beacon.offset(6, 0, 0));
        }

        // Grass is no vandalism; the owner's own breaks are none either. Breaking the owner's bed is.
        level.setBlock(beacon.offset(8, 0, 0), Blocks.SHORT_GRASS.defaultBlockState(), 3);
        // Breaking the grass changes nothing, as the relation check below shows.
        vandal.gameMode.destroyBlock(beacon.offset(8, 0, 0));
        place(player, Items.RED_BED, beacon.offset(8, 0, 2));
        place(player, Items.RED_BED, beacon.offset(10, 0, 2));
        // The owner breaks one of the two beds: the count drops to 1 and nothing else happens.
        player.gameMode.destroyBlock(beacon.offset(10, 0, 2));
        assertEquals(1, s.beds);
        assertEquals(SettlementManager.Relation.NEUTRAL, manager(host).relation(s, vandal.getUUID()));
        vandal.gameMode.destroyBlock(beacon.offset(8, 0, 2));
        assertEquals(0, s.beds);
        assertEquals(SettlementManager.Relation.ENEMY, manager(host).relation(s, vandal.getUUID()));
        assertEquals("You damaged " + s.name + " and are now considered an enemy.", vandal.getChatMessages().get(0).getString());

        // The owner's own attack makes no enemy; only the brawler's does.
        player.attack(settler);
        brawler.attack(settler);
        assertEquals(SettlementManager.Relation.ENEMY, manager(host).relation(s, brawler.getUUID()));
        assertEquals(List.of("You attacked a member of " + s.name + " and are now considered an enemy."),
                brawler.getChatMessages().stream().map(c -> c.getString()).toList());
        // The owner is sent no message about the strangers becoming enemies.
        assertEquals(List.of(), host.tick(0));

        // A guard settler takes on enemy players within 24 blocks.
        settler.setSettlementJob(SettlerEntity.SettlerJob.GUARD);
        // Clearing the target and the last attacker means any new target must come from the
        // guard's own search.
        settler.setTarget(null);
        settler.setLastHurtByMob(null);
        host.tick(20);
        assertInstanceOf(ServerPlayer.class, settler.getTarget());
        for (ServerPlayer stranger : List.of(vandal, brawler)) {
            // The strangers are removed from the player list and discarded, so later tests see
            // only the host's player.
            host.server().getPlayerList().getPlayers().remove(stranger);
            stranger.discard();
        }
        cleanUp(host, beacon, settler);
    }

    @Test
    void settlersPatrolFarmSitAndSleep() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 1500);
        SettlementManager.Settlement s = found(host, beacon);
        // Waits for the first 9000 ticks of a day, so the sitting and patrol checks run in
        // daylight.
        tickUntil(host, 24000, () -> level.getDayTime() % 24000L < 9000L);
        SettlerEntity guard = settler(level, beacon.offset(0, 0, -3));
        SettlerEntity farmer = settler(level, beacon.offset(0, 0, 3));
        SettlerEntity idler = settler(level, beacon.offset(-12, 0, -12));
        for (SettlerEntity settler : List.of(guard, farmer, idler)) {
            // Settlers spawned straight into the level join the settlement only through
            // addSettler.
            manager(host).addSettler(s, settler.getUUID());
        }
        guard.setSettlementJob(SettlerEntity.SettlerJob.GUARD);
        farmer.setSettlementJob(SettlerEntity.SettlerJob.FARMER);

        // Posts set flush with the ground: the stand-in's mobs walk straight lines.
        BlockPos east = beacon.offset(10, -1, -6);
        BlockPos west = beacon.offset(-10, -1, -6);
        for (BlockPos post : List.of(east, west)) {
            level.removeBlock(post, false);
            place(player, RangesFalloutWasteland.SETTLEMENT_GUARD_POST_ITEM.get(), post);
        }
        BlockPos crop = beacon.offset(5, 0, 8);
        BlockPos bare = beacon.offset(7, 0, 8);
        for (BlockPos farmland : List.of(crop.below(), bare.below())) {
            // Farmland under both spots, so the farmer may replant the bare one.
            level.setBlock(farmland, Blocks.FARMLAND.defaultBlockState(), 3);
        }
        // Age 7 is the wheat's full-grown age.
        level.setBlock(crop, ((net.minecraft.world.level.block.CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
        // Full-grown sugar cane has an age too, but it is no crop.
        BlockPos cane = beacon.offset(-5, 0, 8);
        level.setBlock(cane, Blocks.SUGAR_CANE.defaultBlockState().setValue(SugarCaneBlock.AGE, 15), 3);
        BlockPos cratePos = beacon.offset(2, 0, 6);
        place(player, RangesFalloutWasteland.SETTLEMENT_FOOD_CRATE_ITEM.get(), cratePos);
        CropCrateBlockEntity crate = (CropCrateBlockEntity) level.getBlockEntity(cratePos);
        // "bench" in a block's id makes it a seat: a patch of them, flush with the ground, so that a search finds one.
        for (int i = 0; i < 16; i++) {
            // A 4 × 4 grid of benches from offset (-15, -15) to (-12, -12), one below ground
            // level; the idler spawns at its corner at (-12, -12).
            BlockPos seat = beacon.offset(-15 + i % 4, -1, -15 + i / 4);
            level.removeBlock(seat, false);
            place(player, RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_ITEM.get(), seat);
        }
        // The player waits far off, so no storm bolts, hostile packs or raid come near the settlers.
        moveTo(player, beacon.offset(0, 0, 4000));
        // By day (at night the settlers stand up to look for a bed) an idle settler sits on a seat.
        assertTrue(tickUntil(host, 3000, () -> idler.getPose() == net.minecraft.world.entity.Pose.SITTING), () -> "an idle settler sits on a bench; at " + idler.blockPosition() + ", target " + idler.getTarget());

        // A squared distance under 9 means within 3 blocks of the post's centre.
        assertTrue(tickUntil(host, 1200, () -> guard.distanceToSqr(Vec3.atCenterOf(east)) < 9.0D || guard.distanceToSqr(Vec3.atCenterOf(west)) < 9.0D),
                "the guard walks to a guard post");
        // The guard may reach either post first; the test then waits for the other one.
        BlockPos first = guard.distanceToSqr(Vec3.atCenterOf(east)) < 9.0D ? east : west;
        BlockPos second = first == east ? west : east;
        assertTrue(tickUntil(host, 1200, () -> guard.distanceToSqr(Vec3.atCenterOf(second)) < 9.0D), "then on to the other one");

        // The farmer harvests the ripe wheat into the crate, then replants the bare farmland with the crate's seeds.
        assertTrue(tickUntil(host, 1200, () -> level.getBlockState(bare).is(Blocks.WHEAT)), "bare farmland replanted");
        // Replanting comes after the harvest, so once the bare spot holds wheat the ripe wheat has
        // already been cut.
        assertTrue(((net.minecraft.world.level.block.CropBlock) Blocks.WHEAT).getAge(level.getBlockState(crop)) < 7, "the ripe wheat was harvested");
        // The harvest lands in the crate's first slot.
        assertTrue(crate.getItem(0).is(Items.WHEAT), crate.getItem(0).toString());
        assertEquals(15, level.getBlockState(cane).getValue(SugarCaneBlock.AGE), "the farmer leaves sugar cane alone");

        // The guard walks the posts' line, south of the bed and clear of the beacon.
        idler.discard();
        farmer.discard();
        BlockPos bed = beacon.offset(0, 0, -9);
        place(player, Items.RED_BED, bed);
        // Waits up to a full day, checked every 20 ticks, for night and sleep.
        assertTrue(tickUntil(host, 24000, () -> guard.isSleeping()), "at night the settler sleeps in the settlement's bed; target " + guard.getTarget());
        // The sleeping guard is on the block north of the one the bed was placed at.
        assertEquals(bed.relative(Direction.NORTH), guard.blockPosition());
        cleanUp(host, beacon, guard);
    }

    @Test
    void fuelrootSeedsGrowOnFarmlandOnlyAndTheRipeCropGivesFuelrootAndSeeds() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos crop = new BlockPos(X, 64, 3000);
        BlockState ground = level.getBlockState(crop.below());
        moveTo(player, crop);
        // First placed on the ground as it was, which isn't farmland, so the seeds don't go down.
        place(player, RangesFalloutWasteland.FUELROOT_SEEDS.get(), crop);
        assertTrue(level.getBlockState(crop).isAir(), "not on " + ground);
        level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        place(player, RangesFalloutWasteland.FUELROOT_SEEDS.get(), crop);
        // The second seeds aim at the crop's own block and must be refused, because only farmland
        // takes them.
        place(player, RangesFalloutWasteland.FUELROOT_SEEDS.get(), crop.above());
        assertTrue(level.getBlockState(crop).is(RangesFalloutWasteland.FUELROOT_CROP.get()) && level.getBlockState(crop.above()).isAir());

        player.getInventory().clearContent();
        AABB around = new AABB(crop).inflate(1.0D);
        // Age 0 is a new crop and age 7 a ripe one; each is broken once and its drops are checked
        // in order.
        for (int age : new int[] {0, 7}) {
            level.setBlock(crop, RangesFalloutWasteland.FUELROOT_CROP.get().getStateForAge(age), 3);
            assertTrue(player.gameMode.destroyBlock(crop));
            List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, around);
            assertEquals(age == 7 ? List.of(RangesFalloutWasteland.FUELROOT.get(), RangesFalloutWasteland.FUELROOT_SEEDS.get())
                    : List.of(RangesFalloutWasteland.FUELROOT_SEEDS.get()), drops.stream().map(e -> e.getItem().getItem()).toList());
            // The drops are discarded after each pass so that the age-7 check doesn't see the
            // age-0 seeds.
            drops.forEach(Entity::discard);
        }
        // Puts back the ground block read before the test began.
        level.setBlock(crop.below(), ground, 3);
    }

    // ---- missions

    @Test
    void missionBlockSendsASettlerExploringRecallsItAndItComesBackWithLoot() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 1800);
        SettlementManager.Settlement s = found(host, beacon);
        SettlerEntity settler = settler(level, beacon.offset(3, 0, 3));
        settler.ensureGeneratedName();
        manager(host).addSettler(s, settler.getUUID());
        BlockPos block = beacon.offset(-3, 0, 0);
        place(player, RangesFalloutWasteland.SETTLEMENT_MISSION_BLOCK_ITEM.get(), block);
        host.tick(0);
        use(player, block);
        SettlementMissionMenu menu = assertInstanceOf(SettlementMissionMenu.class, player.containerMenu);
        // Slot 0 lists the settler with its status.
        assertEquals(settler.getName().getString() + " — Available", menu.display().getItem(0).getHoverName().getString());
        // The mode slot's name holds the mode and the settlement name, separated by a bar.
        assertEquals("LIST|" + s.name, menu.display().getItem(SettlementMissionMenu.MODE_SLOT).getHoverName().getString());

        // Picking slot 0 selects the settler and turns the action slot into Send Exploring.
        click(player, 0, ClickType.PICKUP);
        assertEquals("Send Exploring", menu.display().getItem(SettlementMissionMenu.ACTION_SLOT).getHoverName().getString());
        click(player, SettlementMissionMenu.ACTION_SLOT, ClickType.PICKUP);
        assertEquals(SettlerEntity.MissionState.OUTBOUND, settler.getMissionState());
        assertTrue(tickUntil(host, 3000, () -> settler.getMissionState() == SettlerEntity.MissionState.SEARCHING), "walks out of sight");
        assertTrue(settler.isInvisible());
        assertTrue(tickUntil(host, 3000, () -> settler.getMissionInventoryUsedSlots() > 0), "finds loot while scavenging");
        // 20 ticks let the menu's display refresh before the status is read.
        host.tick(20);
        assertEquals("Status: Exploring - scavenging", menu.display().getItem(1).getHoverName().getString());
        assertEquals("Recall Early", menu.display().getItem(SettlementMissionMenu.ACTION_SLOT).getHoverName().getString());

        click(player, SettlementMissionMenu.ACTION_SLOT, ClickType.PICKUP);
        assertEquals(SettlerEntity.MissionState.RETURNING, settler.getMissionState());
        // Coming home can take a long time, so the wait is up to 8000 ticks.
        assertTrue(tickUntil(host, 8000, () -> settler.isAvailableForMission()), "comes home");
        assertFalse(settler.isInvisible());
        // Within 8 blocks of the beacon's centre, since 8² = 64.
        assertTrue(settler.distanceToSqr(Vec3.atCenterOf(beacon)) <= 64.0D);
        assertTrue(settler.getMissionInventoryUsedSlots() > 0);
        assertTrue(settler.getMissionLog().contains("Returned to the settlement."), settler.getMissionLog().toString());
        player.closeContainer();
        cleanUp(host, beacon, settler);
    }

    // ---- raids, HUD, save and load

    @Test
    void raidersAttackAfterTheRaidTimerAndSabotageUtilitiesBedsAndTheBeacon() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        ServerLevel level = player.serverLevel();
        BlockPos beacon = new BlockPos(X, 64, 2100);
        SettlementManager.Settlement s = found(host, beacon);
        // A settler on record (away from the settlement) makes it worth raiding.
        manager(host).addSettler(s, java.util.UUID.randomUUID());
        BlockPos generator = beacon.offset(4, 0, 4);
        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), generator);
        BlockPos bed = beacon.offset(-4, 0, -4);
        place(player, Items.RED_BED, bed);
        host.tick(0);
        long raidAt = s.nextRaidGameTime;
        // 1200 ticks make a minute, so the first raid is set between 30 and 60 minutes away.
        assertTrue(raidAt - level.getGameTime() >= 30 * 1200L && raidAt - level.getGameTime() <= 60 * 1200L);

        // The player stays near the settlement through a long wait, and invulnerable it can't die
        // there.
        player.getAbilities().invulnerable = true;
        try {
            // Waits until 200 ticks after the raid time, so the raid has started and its message
            // has been sent.
            assertTrue(tickUntil(host, 80000, () -> level.getGameTime() >= raidAt + 200L));
            List<String> chat = player.getChatMessages().stream().map(c -> c.getString()).toList();
            assertEquals("Raiders are attacking " + s.name + "!", chat.get(chat.size() - 1));
            // The next raid is about 30 minutes on, with 400 ticks allowed for the time already
            // passed.
            assertTrue(s.nextRaidGameTime > level.getGameTime() + 30 * 1200L - 400L);
            // Every raider within 120 blocks targets this beacon, and there are at least two.
            List<RaiderEntity> raiders = level.getEntitiesOfClass(RaiderEntity.class, new AABB(beacon).inflate(120.0D));
            assertTrue(raiders.size() >= 2 && raiders.stream().allMatch(r -> beacon.equals(r.getRaidTarget())), raiders.toString());
            // Faction guards and civilians the world spawned near the waiting player would fight the raiders.
            level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class, new AABB(beacon).inflate(120.0D),
                    mob -> !(mob instanceof RaiderEntity)).forEach(Entity::discard);
            // Moved 300 blocks east so the player takes no part while the raiders work.
            player.moveTo(beacon.getX() + 300.5D, 64.0D, beacon.getZ() + 0.5D);

            // Success is the settlement being gone, which happens once the beacon is broken.
            assertTrue(tickUntil(host, 12000, () -> manager(host).settlementAt(level.dimension(), beacon) == null), "the raiders bring down the beacon");
            assertTrue(level.getBlockState(generator).isAir());
            assertTrue(level.getBlockState(bed).isAir());
            assertTrue(level.getBlockState(beacon).isAir());
            raiders.forEach(Entity::discard);
        } finally {
            // Reset in finally so a failed assertion doesn't leave the shared player invulnerable.
            player.getAbilities().invulnerable = false;
        }
    }

    @Test
    void settlementsAreSavedToTheWorldFileAndLoadAfterARestart() throws Exception {
        StandInHost host = host();
        ServerPlayer player = host.player();
        BlockPos beacon = new BlockPos(X, 64, 2700);
        SettlementManager.Settlement s = found(host, beacon);
        place(player, RangesFalloutWasteland.SETTLEMENT_GENERATOR_ITEM.get(), beacon.offset(2, 0, 0));
        place(player, Items.RED_BED, beacon.offset(0, 0, 4));
        java.util.UUID settler = java.util.UUID.randomUUID();
        java.util.UUID enemy = java.util.UUID.randomUUID();
        manager(host).addSettler(s, settler);
        manager(host).markEnemy(s, enemy);
        Path world = host.server().getWorldPath(LevelResource.ROOT);
        // The manager writes the settlements to a text file under the world's data folder, and the
        // settlement's ID is found in it.
        assertTrue(Files.readString(world.resolve("data/rangesfalloutwasteland-settlements.txt")).contains(s.id.toString()));

        // A new server over the same world folder gives a manager that reads its settlements only
        // from that file.
        SettlementManager.Settlement loaded = SettlementManager.get(new MinecraftServer(world)).settlementAt(player.level().dimension(), beacon);
        assertNotNull(loaded);
        // 10 power from one generator and 1 bed; the raid and recruitment times must survive
        // unchanged.
        assertEquals(List.of(s.name, s.owner, 10, 1, s.nextRaidGameTime, s.nextRecruitmentGameTime),
                List.of(loaded.name, loaded.owner, loaded.power, loaded.beds, loaded.nextRaidGameTime, loaded.nextRecruitmentGameTime));
        assertEquals(s.utilities, loaded.utilities);
        assertEquals(s.placedBeds, loaded.placedBeds);
        assertTrue(loaded.settlers.contains(settler));
        assertTrue(loaded.enemies.contains(enemy));

        // A settler keeps its equipment in the same slots: 3 feet, 4 main hand, 8 a plain slot.
        SettlerEntity worker = settler(player.serverLevel(), beacon.offset(3, 0, 0));
        ItemStack boots = new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get("raider_boots").get());
        // A copy goes in, so the boots object compared below stays untouched.
        worker.getSettlerInventory().setItem(3, boots.copy());
        worker.getSettlerInventory().setItem(4, new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        worker.getSettlerInventory().setItem(8, new ItemStack(Items.BREAD));
        SettlerEntity reloaded = RangesFalloutWasteland.SETTLER.get().create(player.serverLevel());
        reloaded.load(worker.saveWithoutId(new CompoundTag()));
        // One tick moves the saved inventory slots onto the equipment the entity wears and holds.
        reloaded.tick();
        assertTrue(reloaded.getSettlerInventory().getItem(0).isEmpty());
        assertTrue(reloaded.getSettlerInventory().getItem(8).is(Items.BREAD));
        assertTrue(ItemStack.matches(boots, reloaded.getItemBySlot(EquipmentSlot.FEET)));
        // Slot 0 was empty, so nothing is worn on the head.
        assertTrue(reloaded.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(reloaded.getMainHandItem().is(RangesFalloutWasteland.PISTOL.get()));
        // An inventory saved as a plain list, before slot numbers were kept, still loads.
        CompoundTag older = worker.saveWithoutId(new CompoundTag());
        // RfwInventory is replaced with the inventory's own list tag, the form without slot
        // numbers.
        older.put("RfwInventory", worker.getSettlerInventory().createTag(player.level().registryAccess()));
        SettlerEntity oldSave = RangesFalloutWasteland.SETTLER.get().create(player.serverLevel());
        oldSave.load(older);
        // All three items load: boots, pistol and bread.
        assertEquals(3, oldSave.getSettlerInventory().getItems().stream().filter(stack -> !stack.isEmpty()).count());
        // A food crate keeps its items in their slots.
        BlockPos cratePos = beacon.offset(-3, 0, 0);
        place(player, RangesFalloutWasteland.SETTLEMENT_FOOD_CRATE_ITEM.get(), cratePos);
        CropCrateBlockEntity crate = (CropCrateBlockEntity) player.level().getBlockEntity(cratePos);
        crate.setItem(5, new ItemStack(Items.BREAD, 3));
        crate.setItem(9, new ItemStack(Items.BREAD, 4));
        var registries = player.level().registryAccess();
        CropCrateBlockEntity loadedCrate = (CropCrateBlockEntity) BlockEntity.loadStatic(cratePos, crate.getBlockState(), crate.saveWithFullMetadata(registries), registries);
        // The crate's empty slot 0 stays empty, so the items at 5 and 9 keep their slots rather
        // than being packed to the front.
        assertEquals(List.of(0, 3, 4), List.of(loadedCrate.getItem(0).getCount(), loadedCrate.getItem(5).getCount(), loadedCrate.getItem(9).getCount()));
        host.tick(0);
        cleanUp(host, beacon, worker);
    }
}

/*
 * Checks mob creation, natural-spawn gear, mutant attacks, death loot, spawn refusals, vanilla
 * gear stripping and tool requirements against a shared game host, working in a strip of the world
 * around x = X. Each test acts through real game entry points (using an item on a block,
 * NaturalSpawner.spawnMobAt, EntityType.spawn, hurt, destroyBlock) and then asserts what ended up
 * in the level or the inventory. setUp puts the player back to a known state, and tearDown
 * discards every entity in AREA except the player, so no test sees mobs or drops left by another.
 * Tests that change static WastelandGameplayConfig flags save them first and restore them in
 * finally, because those flags are shared by every test that runs on the host.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.events.VanillaGearRules;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Creature registration, spawn rules, mutant melee, death loot and required tools, from their starts. */
class CreatureRulesTest {
    /**
     * Every position in this class is offset from this x, which keeps its entities apart from
     * classes that use another strip (FactionTradeTest works at 14000).
     */
    private static final int X = 9000;
    /**
     * tearDown only clears this box: 200 blocks each way around (X, 0), over the full build height
     * from -64 to 320.
     */
    private static final AABB AREA = new AABB(X - 200, -64, -200, X + 200, 320, 200);
    private StandInHost host;
    private ServerPlayer player;
    private ServerLevel level;

    /**
     * Resets the shared player before each test: no open menu, an empty inventory, creative-style
     * breaking off and full health. It then stands the player on the block centre at (X, 64, 0)
     * and ends with host.tick(0), as the tests do after each action.
     */
    @BeforeEach
    void setUp() {
        host = TestHost.get();
        player = host.player();
        level = host.server().overworld();
        player.closeContainer();
        player.getInventory().clearContent();
        player.getAbilities().instabuild = false;
        player.setHealth(player.getMaxHealth());
        player.moveTo(X + 0.5D, 64.0D, 0.5D);
        host.tick(0);
    }

    @AfterEach
    void tearDown() {
        // The player is excluded because it is the host's single shared player. Everything else
        // (mobs, vehicles, item drops) goes, so that later calls to only() and dropsAround() count
        // nothing left over from this test.
        level.getEntitiesOfClass(Entity.class, AREA, e -> e != player).forEach(Entity::discard);
        player.getInventory().clearContent();
        // The tool test turns instabuild on at its end; this switches it back off even when that
        // test fails.
        player.getAbilities().instabuild = false;
        player.setHealth(player.getMaxHealth());
    }

    /** Uses the item on the top face of the ground block below pos, as the player's right-click would. */
    private void useOnGround(ItemLike item, BlockPos pos) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is on the UP face of the block below pos, so the item acts on the ground with
        // pos as the space above it, which is where spawn eggs and the car item place their
        // entity.
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        // Emptying the hand afterwards stops the used stack from affecting the next action or a
        // later test.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /**
     * Looks within one block of pos and requires exactly one match. Nothing, a duplicate or a
     * leftover entity all fail, with the type name and pos in the message.
     */
    private <T extends Entity> T only(Class<T> type, BlockPos pos) {
        List<T> found = level.getEntitiesOfClass(type, new AABB(pos).inflate(1.0D));
        assertEquals(1, found.size(), type.getSimpleName() + " at " + pos);
        return found.get(0);
    }

    /**
     * Collects every item entity within 2 blocks of the body and discards it. Discarding matters
     * because the loot loops kill many mobs at one spot, and each kill must count only its own
     * drops.
     */
    private List<ItemStack> dropsAround(Entity entity) {
        List<ItemStack> drops = new ArrayList<>();
        level.getEntitiesOfClass(ItemEntity.class, entity.getBoundingBox().inflate(2.0D)).forEach(item -> {
            drops.add(item.getItem());
            item.discard();
        });
        return drops;
    }

    /**
     * Adds up counts over all matching stacks: stacks of 3 and 5 of the same item give 8.
     */
    private static int count(List<ItemStack> drops, Item item) {
        return drops.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * A refused spawn comes back as null, and the rule tests read a null result as "refused".
     */
    private <T extends Mob> T spawn(EntityType<T> type, BlockPos pos, MobSpawnType spawnType) {
        return type.spawn(level, pos, spawnType);
    }

    // ---- jobs

    @Test
    void spawnEggsAndVehicleItemsCreateMobsWithTheirAttributes() {
        // egg -> {max health, speed}; faction NPCs use the settler's, wandering merchants the scavenger's.
        Map<Supplier<? extends Item>, double[]> eggs = Map.of(
                RangesFalloutWasteland.RAIDER_SPAWN_EGG, new double[] {24.0D, 0.27D},
                RangesFalloutWasteland.MUTANT_RAT_SPAWN_EGG, new double[] {8.0D, 0.33D},
                RangesFalloutWasteland.MUTANT_ROACH_SPAWN_EGG, new double[] {10.0D, 0.28D},
                RangesFalloutWasteland.SCAVENGER_SPAWN_EGG, new double[] {20.0D, 0.25D},
                RangesFalloutWasteland.WANDERING_MERCHANT_SPAWN_EGG, new double[] {20.0D, 0.25D},
                RangesFalloutWasteland.FACTION_NPC_SPAWN_EGG, new double[] {20.0D, 0.25D},
                RangesFalloutWasteland.IRON_COMPACT_SPAWN_EGG, new double[] {20.0D, 0.25D},
                RangesFalloutWasteland.VERDANT_UNION_MERCHANT_SPAWN_EGG, new double[] {20.0D, 0.25D});
        // z is advanced by 4 before its first use, so mobs stand at z = 14, 18, 22 … Each mob is 4
        // blocks from the next, outside only()'s one-block search around its neighbour, so the
        // map's iteration order does not matter.
        int z = 10;
        for (Map.Entry<Supplier<? extends Item>, double[]> egg : eggs.entrySet()) {
            BlockPos pos = new BlockPos(X, 64, z += 4);
            useOnGround(egg.getKey().get(), pos);
            LivingEntity mob = only(LivingEntity.class, pos);
            // Both max health and current health must equal the table value, so each mob starts at
            // full health; the tolerance is 1e-6.
            assertEquals(egg.getValue()[0], mob.getMaxHealth(), 1.0E-6, mob.getType().toString());
            assertEquals(egg.getValue()[0], mob.getHealth(), 1.0E-6);
            assertEquals(egg.getValue()[1], mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-6, mob.getType().toString());
        }
        // The car goes at X + 10, away from the egg column at x = X, so only() finds the car and
        // not a mob.
        BlockPos carPos = new BlockPos(X + 10, 64, 10);
        useOnGround(RangesFalloutWasteland.CAR.get(), carPos);
        WastelandVehicleEntity car = only(WastelandVehicleEntity.class, carPos);
        assertEquals(40.0F, car.getMaxHealth());
        assertEquals(1.1F, car.maxUpStep(), 1.0E-6);
        assertEquals(1.0D, car.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    @Test
    void naturalRaiderSpawnsAreArmedAndDressed() {
        List<Item> guns = List.of(RangesFalloutWasteland.PISTOL.get(), RangesFalloutWasteland.SHOTGUN.get(),
                RangesFalloutWasteland.ASSAULT_RIFLE.get(), RangesFalloutWasteland.SNIPER_RIFLE.get());
        Item chestplate = RangesFalloutWasteland.ARMOR_ITEMS.get("raider_chestplate").get();
        boolean sawArmor = false;
        // Twenty natural spawns at the same spot, each discarded before the next, so each check
        // covers a single raider.
        for (int i = 0; i < 20; i++) {
            RaiderEntity raider = NaturalSpawner.spawnMobAt(level, RangesFalloutWasteland.RAIDER.get(), new BlockPos(X, 64, 40));
            assertNotNull(raider);
            // A non-null return alone is not enough: the raider must also be present in the level.
            assertTrue(level.getEntitiesOfClass(RaiderEntity.class, AREA).contains(raider));
            assertTrue(guns.contains(raider.getMainHandItem().getItem()));
            // The off hand holds either nothing or a torch.
            assertTrue(raider.getOffhandItem().isEmpty() || raider.getOffhandItem().is(Items.TORCH));
            boolean chest = raider.getItemBySlot(EquipmentSlot.CHEST).is(chestplate);
            sawArmor |= chest;
            // A raider wearing the chestplate must drop it with chance 0.12. A raider without it
            // must have bare head and feet, so those pieces appear only together with the chest
            // piece.
            if (chest) {
                assertEquals(0.12F, raider.getEquipmentDropChance(EquipmentSlot.CHEST));
            } else {
                assertTrue(raider.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && raider.getItemBySlot(EquipmentSlot.FEET).isEmpty());
            }
            raider.discard();
        }
        // At least one of the twenty raiders must have worn the chestplate.
        assertTrue(sawArmor);
    }

    @Test
    void mutantRatsAndRoachesHuntAndBitePlayers() {
        for (EntityType<? extends Mob> type : List.of(RangesFalloutWasteland.MUTANT_RAT.get(), RangesFalloutWasteland.MUTANT_ROACH.get())) {
            // Health is restored before each type, so the rat's bite and the roach's bite are
            // checked separately.
            player.setHealth(player.getMaxHealth());
            // The mutant is spawned 4 blocks east of the player, then given 80 ticks to pick the
            // player as its target and to land at least one bite.
            Mob mutant = spawn(type, new BlockPos(X + 4, 64, 0), MobSpawnType.NATURAL);
            host.tick(80);
            assertSame(player, mutant.getTarget(), type.toString());
            assertTrue(player.getHealth() < player.getMaxHealth(), type + " never bit");
            mutant.discard();
        }
    }

    @Test
    void deathLootDropsMarksAndRaiderWeaponsWithTheirAmmo() {
        Map<Item, Item> ammo = Map.of(
                RangesFalloutWasteland.PISTOL.get(), RangesFalloutWasteland.AMMO_10MM.get(),
                RangesFalloutWasteland.SHOTGUN.get(), RangesFalloutWasteland.SHOTGUN_SHELL.get(),
                RangesFalloutWasteland.ASSAULT_RIFLE.get(), RangesFalloutWasteland.AMMO_556.get(),
                RangesFalloutWasteland.SNIPER_RIFLE.get(), RangesFalloutWasteland.AMMO_308.get());
        Item mark = RangesFalloutWasteland.WASTELAND_MARK.get();
        boolean sawWeapon = false;
        boolean sawNoWeapon = false;
        boolean sawNoMarks = false;
        for (int i = 0; i < 40; i++) {
            RaiderEntity raider = spawn(RangesFalloutWasteland.RAIDER.get(), new BlockPos(X, 64, 60), MobSpawnType.SPAWN_EGG);
            // No vanilla equipment drop: it empties the hand before the drops event, so the rule would see no weapon.
            raider.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
            // The held stack is read before the kill, so the dropped weapon can be compared with
            // the one the raider spawned with.
            ItemStack held = raider.getMainHandItem();
            // 1000 damage from a player attack kills outright, and it counts as a player kill for
            // the loot rules.
            raider.hurt(player.damageSources().playerAttack(player), 1000.0F);
            List<ItemStack> drops = dropsAround(raider);
            raider.discard();

            int marks = count(drops, mark);
            // A raider drops at most 8 marks, and some raiders must drop none.
            assertTrue(marks <= 8, "marks " + marks);
            sawNoMarks |= marks == 0;
            List<ItemStack> weapons = drops.stream().filter(stack -> stack.is(held.getItem())).toList();
            // With no weapon drop there must also be no matching ammo. With a weapon drop there
            // must be exactly one stack holding one item, with the same components as the held
            // gun, plus at least 2 rounds of that gun's ammo.
            if (weapons.isEmpty()) {
                sawNoWeapon = true;
                assertEquals(0, count(drops, ammo.get(held.getItem())));
            } else {
                sawWeapon = true;
                assertEquals(1, weapons.size());
                assertEquals(1, weapons.get(0).getCount());
                assertTrue(ItemStack.isSameItemSameComponents(held, weapons.get(0)));
                assertTrue(count(drops, ammo.get(held.getItem())) >= 2);
            }
        }
        // Over 40 kills, every outcome must occur at least once: a weapon drop, no weapon drop,
        // and no marks.
        assertTrue(sawWeapon && sawNoWeapon && sawNoMarks);

        // Faction NPCs 2-11 marks, wandering merchants 4-15, scavengers 1-6 (any killer).
        Map<EntityType<? extends Mob>, int[]> marks = Map.of(
                RangesFalloutWasteland.WAYFARER_NPC.get(), new int[] {2, 11},
                RangesFalloutWasteland.WANDERING_MERCHANT.get(), new int[] {4, 15},
                RangesFalloutWasteland.SCAVENGER.get(), new int[] {1, 6});
        for (Map.Entry<EntityType<? extends Mob>, int[]> entry : marks.entrySet()) {
            Mob mob = spawn(entry.getKey(), new BlockPos(X, 64, 70), MobSpawnType.SPAWN_EGG);
            // Fire damage has no player killer, which checks that these mark drops do not depend
            // on who made the kill.
            mob.hurt(level.damageSources().onFire(), 1000.0F);
            int dropped = count(dropsAround(mob), mark);
            mob.discard();
            // Both ends of the range are inclusive.
            assertTrue(dropped >= entry.getValue()[0] && dropped <= entry.getValue()[1], entry.getKey() + ": " + dropped);
        }
    }

    // ---- rules

    @Test
    void spawnRulesRefuseHostilesNearSettlementsSpawnersAndSwitchedOffTypes() {
        // The beacon is placed through SettlementTest's helpers, the same way a player places it.
        // The settlement it creates is then looked up by position.
        BlockPos beacon = new BlockPos(X + 100, 64, 100);
        SettlementTest.moveTo(player, beacon);
        SettlementTest.place(player, RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), beacon);
        host.tick(0);
        SettlementManager.Settlement settlement = SettlementManager.get(host.server()).settlementAt(level.dimension(), beacon);
        assertNotNull(settlement);
        try {
            // The refusal zone reaches radius + buffer blocks from the beacon. For example, with
            // radius 32 and buffer 16 the edge is 48: a natural zombie at offset 48 is refused and
            // one at 49 spawns.
            int edge = settlement.radius + WastelandGameplayConfig.settlementHostileSpawnBuffer;
            // Hostiles: refused within radius + buffer unless hatched from an egg; others are not affected.
            assertNull(spawn(EntityType.ZOMBIE, beacon.offset(edge, 0, 0), MobSpawnType.NATURAL));
            // The same edge holds on the z axis for a mutant rat placed by the natural spawner.
            assertNull(NaturalSpawner.spawnMobAt(level, RangesFalloutWasteland.MUTANT_RAT.get(), beacon.offset(0, 0, edge)));
            assertNotNull(spawn(EntityType.ZOMBIE, beacon.offset(edge + 1, 0, 0), MobSpawnType.NATURAL));
            // Egg-hatched hostiles and passive mobs still spawn well inside the zone.
            assertNotNull(spawn(EntityType.ZOMBIE, beacon.offset(2, 0, 2), MobSpawnType.SPAWN_EGG));
            assertNotNull(spawn(EntityType.COW, beacon.offset(3, 0, 3), MobSpawnType.NATURAL));
        } finally {
            // Mining the beacon in finally removes the settlement even when an assertion fails, so
            // it cannot block spawns in later tests. The next line confirms it is gone.
            SettlementTest.mine(player, beacon);
        }
        assertNull(SettlementManager.get(host.server()).settlementAt(level.dimension(), beacon));

        // This open ground is 200 blocks from the removed beacon in both x and z.
        BlockPos open = new BlockPos(X - 100, 64, -100);
        // Spawners: always refused, raiders included.
        assertNull(spawn(EntityType.ZOMBIE, open, MobSpawnType.SPAWNER));
        assertNull(spawn(RangesFalloutWasteland.RAIDER.get(), open, MobSpawnType.TRIAL_SPAWNER));
        // Spawn placement: rats need ground under them.
        assertNull(NaturalSpawner.spawnMobAt(level, RangesFalloutWasteland.MUTANT_RAT.get(), open.above(5)));
        assertNotNull(NaturalSpawner.spawnMobAt(level, RangesFalloutWasteland.MUTANT_RAT.get(), open));

        // Per-type switches stop natural spawns only; switched-on types still spawn.
        boolean raiders = WastelandGameplayConfig.raidersEnabled;
        boolean rats = WastelandGameplayConfig.mutantRatsEnabled;
        boolean roaches = WastelandGameplayConfig.mutantRoachesEnabled;
        boolean zombies = WastelandGameplayConfig.zombiesEnabled;
        boolean livestock = WastelandGameplayConfig.rareLivestockEnabled;
        try {
            WastelandGameplayConfig.raidersEnabled = false;
            WastelandGameplayConfig.mutantRatsEnabled = false;
            WastelandGameplayConfig.mutantRoachesEnabled = false;
            WastelandGameplayConfig.zombiesEnabled = false;
            WastelandGameplayConfig.rareLivestockEnabled = false;
            // With the switches off, natural spawns of raiders, rats, roaches, zombies and cows
            // are all refused.
            assertNull(spawn(RangesFalloutWasteland.RAIDER.get(), open, MobSpawnType.NATURAL));
            assertNull(spawn(RangesFalloutWasteland.MUTANT_RAT.get(), open, MobSpawnType.NATURAL));
            assertNull(spawn(RangesFalloutWasteland.MUTANT_ROACH.get(), open, MobSpawnType.NATURAL));
            assertNull(spawn(EntityType.ZOMBIE, open, MobSpawnType.NATURAL));
            assertNull(spawn(EntityType.COW, open, MobSpawnType.NATURAL));
            // Egg and command spawns ignore the switches, and an egg-spawned raider still gets its
            // gun.
            RaiderEntity egged = spawn(RangesFalloutWasteland.RAIDER.get(), open, MobSpawnType.SPAWN_EGG);
            assertFalse(egged.getMainHandItem().isEmpty());
            assertInstanceOf(Zombie.class, spawn(EntityType.ZOMBIE, open, MobSpawnType.COMMAND));
            assertInstanceOf(MutantRoachEntity.class, spawn(RangesFalloutWasteland.MUTANT_ROACH.get(), open, MobSpawnType.SPAWN_EGG));
            // Creepers and spiders have no switch turned off here, so they still spawn naturally.
            assertNotNull(spawn(EntityType.CREEPER, open, MobSpawnType.NATURAL));
            assertNotNull(spawn(EntityType.SPIDER, open, MobSpawnType.NATURAL));
        } finally {
            WastelandGameplayConfig.raidersEnabled = raiders;
            WastelandGameplayConfig.mutantRatsEnabled = rats;
            WastelandGameplayConfig.mutantRoachesEnabled = roaches;
            WastelandGameplayConfig.zombiesEnabled = zombies;
            WastelandGameplayConfig.rareLivestockEnabled = livestock;
        }
        // Once the saved values are restored, a natural rat spawns again at the same spot.
        assertInstanceOf(MutantRatEntity.class, spawn(RangesFalloutWasteland.MUTANT_RAT.get(), open, MobSpawnType.NATURAL));
    }

    @Test
    void vanillaGearRulesStripOnlyMinecraftGearTheSettingsTurnOff() {
        // A skeleton gets its bow in finalizeSpawn, after FinalizeSpawnEvent; the gear goes when it joins the level.
        boolean skeletons = WastelandGameplayConfig.skeletonsEnabled;
        boolean bows = WastelandGameplayConfig.disableVanillaBows;
        try {
            WastelandGameplayConfig.skeletonsEnabled = true;
            Skeleton bare = spawn(EntityType.SKELETON, new BlockPos(X - 50, 64, 54), MobSpawnType.NATURAL);
            assertTrue(bare.getMainHandItem().isEmpty());
            WastelandGameplayConfig.disableVanillaBows = false;
            Skeleton archer = spawn(EntityType.SKELETON, new BlockPos(X - 52, 64, 54), MobSpawnType.NATURAL);
            assertTrue(archer.getMainHandItem().is(Items.BOW));
        } finally {
            WastelandGameplayConfig.skeletonsEnabled = skeletons;
            WastelandGameplayConfig.disableVanillaBows = bows;
        }

        // Vanilla horse armour goes, the mod's katana stays.
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(X - 50, 64, 50);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(RangesFalloutWasteland.KATANA.get()));
        zombie.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.DIAMOND_HORSE_ARMOR));
        // An iron axe in the head slot is vanilla gear, and it stays.
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_AXE));
        level.addFreshEntity(zombie);
        assertTrue(zombie.getMainHandItem().is(RangesFalloutWasteland.KATANA.get()));
        assertTrue(zombie.getOffhandItem().isEmpty());
        assertTrue(zombie.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_AXE));

        boolean horseArmor = WastelandGameplayConfig.disableVanillaHorseArmor;
        try {
            WastelandGameplayConfig.disableVanillaHorseArmor = false;
            // With the horse-armour switch off, VanillaGearRules.disabled reports golden horse
            // armour as allowed.
            assertFalse(VanillaGearRules.disabled(new ItemStack(Items.GOLDEN_HORSE_ARMOR)));
        } finally {
            WastelandGameplayConfig.disableVanillaHorseArmor = horseArmor;
        }
    }

    @Test
    void toolRulesMatchTheBlockAndSpareCreativePlayersAndPlants() {
        // The dirt is two blocks below the player's feet. The log, grass and fern are placed at
        // the player's height, one block apart.
        BlockPos dirt = new BlockPos(X, 62, -30);
        BlockPos log = new BlockPos(X + 1, 64, -30);
        BlockPos grass = new BlockPos(X + 2, 64, -30);
        BlockPos fern = new BlockPos(X + 3, 64, -30);
        // Flag 3 is Minecraft's update-all: it notifies neighbours and sends the change to
        // clients.
        level.setBlock(log, Blocks.DARK_OAK_LOG.defaultBlockState(), 3);
        level.setBlock(grass, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        level.setBlock(fern, Blocks.FERN.defaultBlockState(), 3);

        // With an empty hand, neither dirt nor a log breaks, and the log stays in place.
        assertFalse(player.gameMode.destroyBlock(dirt));
        assertFalse(player.gameMode.destroyBlock(log));
        assertSame(Blocks.DARK_OAK_LOG, level.getBlockState(log).getBlock());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        assertFalse(player.gameMode.destroyBlock(dirt)); // an axe is not a shovel
        assertTrue(player.gameMode.destroyBlock(log));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Plants break by hand.
        assertTrue(player.gameMode.destroyBlock(grass));
        assertTrue(player.gameMode.destroyBlock(fern));
        assertTrue(level.getBlockState(log).isAir() && level.getBlockState(grass).isAir() && level.getBlockState(fern).isAir());
        // A road block needs a pickaxe; with one, each of the mod's blocks comes back as its item.
        BlockPos pos = new BlockPos(X, 64, -20);
        level.setBlock(pos, RangesFalloutWasteland.ASPHALT.get().defaultBlockState(), 3);
        // With an empty hand, asphalt is refused.
        assertFalse(player.gameMode.destroyBlock(pos));
        // Goes through every registered item and keeps only the mod's own BlockItems.
        // ItemNameBlockItem instances and items from other namespaces are skipped.
        for (Item item : BuiltInRegistries.ITEM) {
            if (!(item instanceof BlockItem blockItem) || item instanceof ItemNameBlockItem
                    || !BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(RangesFalloutWasteland.MODID)) continue;
            level.setBlock(pos, blockItem.getBlock().defaultBlockState(), 3);
            // Each block must be mined at pos and leave exactly one item entity, and that item
            // entity must be the block's own item. The drop is discarded so the next block's
            // only() check starts clean.
            assertTrue(SettlementTest.mine(player, pos));
            ItemEntity drop = only(ItemEntity.class, pos);
            assertTrue(drop.getItem().is(item), item + " dropped " + drop.getItem().getItem());
            drop.discard();
        }

        // With instabuild on, the player breaks dirt with an empty hand. The dirt is put back
        // afterwards so the ground stays intact for later tests.
        player.getAbilities().instabuild = true;
        assertTrue(player.gameMode.destroyBlock(dirt));
        assertTrue(level.getBlockState(dirt).isAir());
        level.setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);
    }
}

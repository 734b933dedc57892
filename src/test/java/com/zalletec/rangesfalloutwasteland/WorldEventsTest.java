/*
 * Tests world-wide systems on the server from TestHost.get(): the weather cycle and its client
 * copy, building placement into reserved city parcels with the vehicles, occupants and respawning
 * loot that follow, ambient spawning of hostiles, guards and livestock, and faction aggro and base
 * upkeep. Each test moves the player to its own area offset from X and drives time with host.tick.
 * Waits are often lined up to the 200, 600 or 1200 tick periods the checks run on. Config values a
 * test changes are restored in finally blocks, and nearby non-player entities are discarded
 * afterwards. Structure generation is simulated: registerStructureSets hands the urbanizer two
 * named sets, and generate passes a one-piece start through fitIntoReservedParcel.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.client.ClientWeatherState;
import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.config.BuildingLootConfig;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem.WeatherState;
import com.zalletec.rangesfalloutwasteland.worldgen.CityClusterPlan;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.Test;

class WorldEventsTest {
    /**
     * Every test area is offset from this x so it does not meet the other tests' ground.
     */
    static final int X = 10000;

    // A Big Lost City store and an Iron Compact camp, as the structure registry would hold them.
    static final Structure STORE = new Structure() { };
    /**
     * These empty instances matter only as identities. The same objects are registered by id in
     * registerStructureSets and then passed to shouldPlace and generate.
     */
    static final Structure CAMP = new Structure() { };
    static final StructurePlacement STORE_PLACEMENT = new StructurePlacement() { };
    static final StructurePlacement CAMP_PLACEMENT = new StructurePlacement() { };

    static StandInHost host() {
        StandInHost host = TestHost.get();
        host.player().getInventory().clearContent();
        // The inventory left by earlier tests is emptied, then one zero-tick step is run before
        // the host is handed back.
        host.tick(0);
        return host;
    }

    static ServerLevel level(StandInHost host) {
        return host.server().overworld();
    }

    static Holder<StructureSet> set(String id, Structure structure, StructurePlacement placement) {
        // Both holders share the one id, keyed in the structure registry and in the structure-set
        // registry. The set holds just the given structure at weight 1.
        ResourceLocation location = ResourceLocation.parse(id);
        Holder<Structure> holder = new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE, location), structure);
        return new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE_SET, location),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(holder, 1)), placement));
    }

    /** What the structure state's creation hands the mod (ChunkGeneratorStructureStateMixin.createForNormal). */
    static void registerStructureSets() {
        BigLostCityUrbanizer.registerStructureSets(List.of(
                set("big_lost_city:store_1", STORE, STORE_PLACEMENT),
                set("the_lost_city:survivorscamp", CAMP, CAMP_PLACEMENT)));
    }

    /** A generated start of the given size at the chunk, moved into its reserved place as StructureMixin does. */
    static StructureStart generate(Structure structure, long seed, ChunkPos chunk, int width, int depth, int height) {
        // The box starts at the chunk's minimum corner at y 64 and runs width blocks along x,
        // depth along z and height up. For example, width 46 ends at minX + 45.
        BoundingBox box = new BoundingBox(chunk.getMinBlockX(), 64, chunk.getMinBlockZ(),
                chunk.getMinBlockX() + width - 1, 64 + height - 1, chunk.getMinBlockZ() + depth - 1);
        StructureStart start = new StructureStart(structure, chunk, 0, new PiecesContainer(List.of(new StructurePiece(box) { })));
        return BigLostCityUrbanizer.fitIntoReservedParcel(structure, start, seed, chunk);
    }

    static <T extends Entity> List<T> around(ServerLevel level, Class<T> type, BlockPos center, double radius) {
        // The block's box is grown by radius on every side, so a radius of 40 searches a cube 81
        // blocks across.
        return level.getEntitiesOfClass(type, new AABB(center).inflate(radius));
    }

    static void discardAround(ServerLevel level, BlockPos center, double radius) {
        // Players are left out of the discard so the host's player stays in the world.
        level.getEntitiesOfClass(Entity.class, new AABB(center).inflate(radius), e -> !(e instanceof ServerPlayer))
                .forEach(Entity::discard);
    }

    @Test
    void weatherCyclesAnnouncesAndSyncs() {
        StandInHost host = host();
        ServerPlayer player = host.player();
        BlockPos at = new BlockPos(X + 700, 64, -700);
        player.moveTo(at.getX() + 0.5, 64, at.getZ() + 0.5);

        List<String> forced = host.runCommand("/weather electrical_storm 3");
        // The message is checked in the command's own output, so the announcement happens as soon
        // as the storm is forced.
        assertTrue(forced.contains("[action bar] A violent electrical storm is tearing across the wasteland."), forced::toString);
        host.tick(1);
        // One tick is enough for the client-side weather copy to show the forced state.
        assertEquals(WeatherState.ELECTRICAL_STORM, ClientWeatherState.current());
        int flames = player.getParticlesReceived(ParticleTypes.FLAME);
        boolean bolts = false;
        for (int i = 0; i < 30; i++) {
            host.tick(1);
            bolts |= !around(level(host), LightningBolt.class, at, 100).isEmpty();
        }
        assertEquals(WeatherState.ELECTRICAL_STORM, WastelandWeatherSystem.current(host.server()));
        assertTrue(bolts, "storm bolts near the player");
        assertTrue(player.getParticlesReceived(ParticleTypes.FLAME) > flames, "bolt flames");

        // After its 3 seconds the cycle rolls another state (never the same storm twice) and announces it.
        List<String> later = host.tick(40);
        WeatherState next = WastelandWeatherSystem.current(host.server());
        assertNotEquals(WeatherState.ELECTRICAL_STORM, next);
        assertTrue(later.stream().anyMatch(m -> m.startsWith("[action bar] ")), later::toString);
        host.tick(20);
        // The client copy is given 20 more ticks to catch up with the new server state.
        assertEquals(next, ClientWeatherState.current());

        // A dust storm brings its ash around the player.
        host.runCommand("/weather dust_storm 2");
        int ash = player.getParticlesReceived(ParticleTypes.ASH);
        host.tick(10);
        assertTrue(player.getParticlesReceived(ParticleTypes.ASH) > ash, "dust storm ash");

        // Custom weather off: the cycle stands still, even past a forced state's end.
        WastelandGameplayConfig.customWeatherEnabled = false;
        try {
            host.runCommand("/weather fog 1");
            // Sixty ticks is three times the 1-second fog, yet the state must not change while
            // custom weather is off.
            host.tick(60);
            assertEquals(WeatherState.FOG, WastelandWeatherSystem.current(host.server()));
        } finally {
            WastelandGameplayConfig.customWeatherEnabled = true;
            // Clear weather for 600 seconds keeps storms and their bolts out of the tests that
            // follow.
            host.runCommand("/weather clear 600");
            discardAround(level(host), at, 120);
        }
    }

    @Test
    void newUrbanChunksAreOccupiedAndLootRespawns() throws Exception {
        StandInHost host = host();
        ServerLevel level = level(host);
        ServerPlayer player = host.player();
        long seed = level.getSeed();
        registerStructureSets();

        // A store is generated into the first reserved parcel of the urban region at x 9728..10239, z 512..1023.
        ChunkPos proposal = null;
        // Chunks 608..639 by 32..63 are blocks 9728..10239 by 512..1023 (608 × 16 = 9728). The
        // search goes x first, so the proposal found is the lowest cx, then the lowest cz.
        for (int cx = 608; cx < 640 && proposal == null; cx++) {
            for (int cz = 32; cz < 64 && proposal == null; cz++) {
                if (BigLostCityUrbanizer.shouldPlace(STORE_PLACEMENT, seed, cx, cz)) {
                    proposal = new ChunkPos(cx, cz);
                }
            }
        }
        assertNotNull(proposal);
        // A 46 by 27 block footprint, 6 high, is fitted into the parcel, and the fitted start's
        // box tells where the building ended up.
        BoundingBox box = generate(STORE, seed, proposal, 46, 27, 6).getBoundingBox();
        // A point 2 blocks inside the fitted corner must count as part of a placed building.
        assertTrue(BigLostCityUrbanizer.isPlacedBuildingAt(seed, box.minX() + 2, box.minZ() + 2));
        // Its pieces: a roof over the footprint at y 70.
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                level.setBlock(new BlockPos(x, 70, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        BlockPos center = new BlockPos((box.minX() + box.maxX()) / 2, 64, (box.minZ() + box.maxZ()) / 2);
        // A barrel the building already holds, with bread in it.
        level.setBlock(center.offset(6, 0, 0), Blocks.BARREL.defaultBlockState(), 2);
        ((Container) level.getBlockEntity(center.offset(6, 0, 0))).setItem(0, new ItemStack(Items.BREAD));
        player.moveTo(center.getX() + 0.5, 64, center.getZ() + 0.5);
        host.tick(1);
        assertTrue(around(level, Mob.class, center, 40).isEmpty(), "nothing before the second has passed");
        // Together with the first tick, this makes 41 ticks, just past the two-second mark the
        // population check needs.
        host.tick(40);
        assertTrue(around(level, ItemEntity.class, center, 40).isEmpty(), "nothing spilled when it became a loot point");

        // Shifting the block coordinates right by 4 gives the coordinates of the chunk the centre
        // lies in.
        List<BlockEntity> loot = level.getChunk(center.getX() >> 4, center.getZ() >> 4).getBlockEntities().values().stream()
                .filter(be -> be instanceof Container).toList();
        // The box runs from the floor at y 64 up to the roof at y 70. It adds one to each maximum
        // so the last block column is included.
        List<Entity> indoors = level.getEntitiesOfClass(Entity.class, new AABB(box.minX(), 64, box.minZ(), box.maxX() + 1, 70, box.maxZ() + 1),
                e -> e instanceof RaiderEntity || e instanceof MutantRatEntity || e instanceof MutantRoachEntity);
        List<WastelandVehicleEntity> parked = around(level, WastelandVehicleEntity.class, center, 48);
        assertFalse(parked.isEmpty(), "parked vehicles on the city roads");
        assertFalse(indoors.isEmpty(), "raiders or mutants indoors");
        assertFalse(loot.isEmpty(), "loot containers");
        BlockPos barrel = null;
        // The scan covers the floor layer x first and takes the first container it finds, which
        // need not be the planted barrel.
        for (int x = box.minX(); x <= box.maxX() && barrel == null; x++) {
            for (int z = box.minZ(); z <= box.maxZ() && barrel == null; z++) {
                if (level.getBlockEntity(new BlockPos(x, 64, z)) instanceof Container) {
                    barrel = new BlockPos(x, 64, z);
                }
            }
        }
        assertNotNull(barrel, "a loot container indoors");
        Container container = (Container) level.getBlockEntity(barrel);
        assertFalse(container.isEmpty(), "filled from the building loot tables");
        Path file = host.server().getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT)
                .resolve("data").resolve("rangesfalloutwasteland-building-loot.txt");
        // Entries in the world's data file start with the dimension and the x, y, z of the
        // container, separated by "|".
        String line = "minecraft:overworld|" + barrel.getX() + "|" + barrel.getY() + "|" + barrel.getZ() + "|";
        assertTrue(Files.readString(file).contains(line));

        // Emptied, it is refilled once the respawn time has passed (checked every minute).
        int respawn = BuildingLootConfig.respawnMinutes;
        BuildingLootConfig.respawnMinutes = 1;
        try {
            container.clearContent();
            // The first wait lands on the next multiple of 1200 ticks. If the game time is already
            // a multiple, it waits a full 1200. The second wait reaches the following minute
            // check, by which time the one-minute respawn has passed.
            host.tick(1200 - (int) (level.getGameTime() % 1200));
            host.tick(1200);
            assertFalse(container.isEmpty(), "refilled");
            // A removed container is dropped from the file.
            level.setBlock(barrel, Blocks.AIR.defaultBlockState(), 3);
            host.tick(1200);
            assertFalse(Files.readString(file).contains(line));
        } finally {
            BuildingLootConfig.respawnMinutes = respawn;
            discardAround(level, center, 120);
        }

        // A chunk outside the cities is left empty when it loads.
        BlockPos wild = new BlockPos(X + 400, 64, 2700);
        assertFalse(BigLostCityUrbanizer.isUrbanBlock(seed, wild.getX(), wild.getZ()));
        player.moveTo(wild.getX() + 0.5, 64, wild.getZ() + 0.5);
        // The same 41-tick wait as in the city lets any population step run before the empty area
        // is checked.
        host.tick(41);
        assertTrue(around(level, WastelandVehicleEntity.class, wild, 40).isEmpty());
        assertTrue(around(level, RaiderEntity.class, wild, 40).isEmpty());
    }

    @Test
    void ambientSpawningFollowsTheSettings() {
        StandInHost host = host();
        ServerLevel level = level(host);
        ServerPlayer player = host.player();
        BlockPos at = new BlockPos(X + 500, 64, -2600);
        player.moveTo(at.getX() + 0.5, 64, at.getZ() + 0.5);
        // Waiting until the next 200-tick boundary lines up each later 200-tick wait with one
        // spawn attempt.
        host.tick(200 - (int) (level.getGameTime() % 200));
        discardAround(level, at, 150);
        int chance = WastelandGameplayConfig.ambientSpawnChancePercent;
        try {
            // Hostiles off by daylight setting: nothing in 10 seconds.
            WastelandGameplayConfig.ambientSpawnChancePercent = 100;
            WastelandGameplayConfig.daylightHostileSpawning = false;
            host.tick(200);
            assertTrue(around(level, Monster.class, at, 128).isEmpty());
            WastelandGameplayConfig.daylightHostileSpawning = true;
            // On: a pack every 10 seconds, 30-80 blocks away, up to the near-player cap.
            for (int i = 0; i < 10 && around(level, Monster.class, at, 90).isEmpty(); i++) {
                host.tick(200);
            }
            List<Monster> hostiles = around(level, Monster.class, at, 90);
            assertFalse(hostiles.isEmpty());
            // The distance is measured at each monster's own y, so it is horizontal only. The
            // value 400 is 20 squared.
            assertTrue(hostiles.stream().allMatch(m -> m.distanceToSqr(at.getX(), m.getY(), at.getZ()) >= 20 * 20), "spawned away from the player");
            discardAround(level, at, 150);

            // Faction guards and livestock every 30 seconds, outside the cities; a guard is read where it spawned.
            FactionNpcEntity guard = null;
            for (int i = 0; i < 12 && (around(level, Animal.class, at, 130).isEmpty() || guard == null); i++) {
                // Guards are discarded at the start of each round so that the one recorded below
                // spawned in that round.
                around(level, FactionNpcEntity.class, at, 130).forEach(Entity::discard);
                host.tick(600 - (int) (level.getGameTime() % 600));
                List<FactionNpcEntity> guards = around(level, FactionNpcEntity.class, at, 130);
                if (guard == null && !guards.isEmpty()) {
                    guard = guards.get(0);
                    assertEquals(FactionNpcEntity.NpcRole.GUARD, guard.getRole());
                    String biome = level.getBiome(guard.blockPosition()).unwrapKey().orElseThrow().location().getPath();
                    // The biome path at the guard's block must equal its faction's homeBiome.
                    assertEquals(guard.getFaction().homeBiome, biome);
                }
            }
            assertFalse(around(level, Animal.class, at, 130).isEmpty(), "livestock");
            assertNotNull(guard, "a faction guard");
        } finally {
            WastelandGameplayConfig.ambientSpawnChancePercent = chance;
            WastelandGameplayConfig.daylightHostileSpawning = true;
            discardAround(level, at, 150);
        }
    }

    @Test
    void rivalFactionsFightAndBasesAreKeptUp() {
        StandInHost host = host();
        ServerLevel level = level(host);
        ServerPlayer player = host.player();

        // Faction aggro: rival NPCs near a player target each other.
        BlockPos at = new BlockPos(X + 300, 64, -4000);
        player.moveTo(at.getX() + 0.5, 64, at.getZ() + 0.5);
        FactionNpcEntity iron = RangesFalloutWasteland.FACTION_NPC.get().create(level);
        FactionNpcEntity wayfarer = RangesFalloutWasteland.FACTION_NPC.get().create(level);
        iron.setFaction(FactionManager.Faction.IRON_COMPACT);
        wayfarer.setFaction(FactionManager.Faction.WAYFARERS);
        // The two NPCs stand 10 blocks apart on the same line, 5 and 15 blocks ahead of the
        // player.
        iron.moveTo(at.getX() + 5.5, 64, at.getZ() + 0.5);
        wayfarer.moveTo(at.getX() + 15.5, 64, at.getZ() + 0.5);
        level.addFreshEntity(iron);
        level.addFreshEntity(wayfarer);
        host.tick(20);
        assertEquals(wayfarer, iron.getTarget());
        assertEquals(iron, wayfarer.getTarget());
        discardAround(level, at, 60);

        // Faction base upkeep: a camp generated at a proposal site gets its roster and access road when its chunk loads.
        long seed = level.getSeed();
        registerStructureSets();
        ChunkPos proposal = null;
        // Chunks -280..-101 on both axes are searched, x first, for the first one where a camp
        // would be placed.
        for (int cx = -280; cx < -100 && proposal == null; cx++) {
            for (int cz = -280; cz < -100 && proposal == null; cz++) {
                if (BigLostCityUrbanizer.shouldPlace(CAMP_PLACEMENT, seed, cx, cz)) {
                    proposal = new ChunkPos(cx, cz);
                }
            }
        }
        assertNotNull(proposal);
        generate(CAMP, seed, proposal, 37, 48, 18);
        // generatedAtProposal reports the base from the seed and the proposal chunk. Its site
        // centre is used as the place to look for the roster.
        FactionBasePlan.GeneratedBase base = FactionBasePlan.generatedAtProposal(seed, proposal.x, proposal.z);
        assertNotNull(base);
        BlockPos site = new BlockPos(base.site().centerX(), 64, base.site().centerZ());
        // No upkeep while the base lies beyond the loaded chunks, even with a player within 384 blocks.
        player.moveTo(site.getX() + 300.5, 64, site.getZ() + 0.5);
        // 300 blocks is within 384, but the base's chunk is not loaded, so a full 200-tick upkeep
        // period must pass without any NPCs appearing.
        host.tick(200 - (int) (level.getGameTime() % 200));
        assertTrue(around(level, FactionNpcEntity.class, site, 80).isEmpty());
        player.moveTo(site.getX() + 0.5, 64, site.getZ() + 0.5);
        host.tick(41);
        List<FactionNpcEntity> roster = around(level, FactionNpcEntity.class, site, 80);
        Map<FactionNpcEntity.NpcRole, Long> roles = roster.stream()
                .collect(java.util.stream.Collectors.groupingBy(FactionNpcEntity::getRole, java.util.stream.Collectors.counting()));
        // The roster of 10 is 4 guards, 3 quest givers, 2 merchants and 1 recruiter.
        assertEquals(Map.of(FactionNpcEntity.NpcRole.GUARD, 4L, FactionNpcEntity.NpcRole.QUEST_GIVER, 3L,
                FactionNpcEntity.NpcRole.MERCHANT, 2L, FactionNpcEntity.NpcRole.RECRUITER, 1L), roles);
        assertTrue(roster.stream().allMatch(npc -> npc.getFaction() == FactionManager.Faction.IRON_COMPACT));
        // A lost guard is replaced within 10 seconds while a player is near.
        roster.stream().filter(npc -> npc.getRole() == FactionNpcEntity.NpcRole.GUARD).findFirst().orElseThrow().discard();
        host.tick(200);
        assertEquals(4, around(level, FactionNpcEntity.class, site, 80).stream()
                .filter(npc -> npc.getRole() == FactionNpcEntity.NpcRole.GUARD).count());
        // A guard roaming its home radius beyond the base's bounds is still counted.
        FactionNpcEntity roamer = around(level, FactionNpcEntity.class, site, 80).stream()
                .filter(npc -> npc.getRole() == FactionNpcEntity.NpcRole.GUARD).findFirst().orElseThrow();
        // This brings the game time to one tick before a multiple of 200, so the single tick after
        // the move crosses the upkeep check with the guard outside the base.
        host.tick(199 - (int) (level.getGameTime() % 200));
        roamer.moveTo(base.bounds().maxX() + 8.5, 64, site.getZ() + 0.5);
        host.tick(1);
        // A count that stays at 4 shows that no replacement was spawned for the guard that moved
        // out.
        assertEquals(4, around(level, FactionNpcEntity.class, site, 80).stream()
                .filter(npc -> npc.getRole() == FactionNpcEntity.NpcRole.GUARD).count());
        discardAround(level, site, 150);
    }
}

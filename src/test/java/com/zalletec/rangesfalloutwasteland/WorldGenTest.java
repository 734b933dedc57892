/*
 * Checks the mod's world generation on a test host. Each test builds a level with `level()`, and
 * most then register four hand-made structure sets through `registerStructureSets`: three in Lost
 * City namespaces and one vanilla. The tests then check chunk cleanup and furnishing, the metro
 * and city plans, how city buildings are placed and fitted, where faction bases are sited and how
 * they are located, and that stairs work as settler seats. Mixin handler bodies are reached by
 * reflection through `invoke`. `BigLostCityUrbanizer` is asked what it controls only after
 * registration, because registration is what hands it the placements.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.mixin.ChunkGeneratorStructureStateMixin;
import com.zalletec.rangesfalloutwasteland.mixin.ChunkWastelandCleanupMixin;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.worldgen.CityClusterPlan;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;
import com.zalletec.rangesfalloutwasteland.worldgen.WastelandMetroPlan;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * World generation. The stand-in applies no mixins, so each test runs the mixins' bodies where the game
 * would: the static and chunk-cleanup bodies themselves (by reflection), and for StructureMixin/StructurePlacementMixin
 * (whose bodies need `this` to be the target) the BigLostCityUrbanizer and FactionBasePlan methods their bodies call.
 */
class WorldGenTest {
    /**
     * Block x coordinate shared by the tests; the metro test expects `cityCenterForBlock(X, 700)`
     * to land in zone (5, 0), and the seat test builds its settlement 300 blocks east of it.
     */
    static final int X = 11000;

    // An external Big Lost City / The Lost Cities install, as the structure-set registry would hold it.
    static final Structure STORE = new Structure() { };
    /**
     * Each structure is a separate empty anonymous instance, so the urbanizer's checks can tell
     * them apart only by which instance was registered under which key.
     */
    static final Structure TOWER = new Structure() { };
    /**
     * Sits in the city set but is rejected at generation time, so it never appears among the
     * planned parcel structures.
     */
    static final Structure FERRIS = new Structure() { };
    /**
     * Placed only as a faction base: city parcels refuse it, while selected base sites accept it.
     */
    static final Structure VILLAGES = new Structure() { };
    /**
     * Its set is in a Lost City namespace but is not kept by the biome check, so its placement is
     * never controlled.
     */
    static final Structure RUIN = new Structure() { };
    /**
     * Vanilla structure; it stays untracked and keeps the start position generation gives it.
     */
    static final Structure VILLAGE = new Structure() { };
    /**
     * Each set gets its own placement object because `BigLostCityUrbanizer.controls` is asked
     * about a placement instance, not a set.
     */
    static final StructurePlacement CITY_SPREAD = new StructurePlacement() { };
    static final StructurePlacement BASE_SPREAD = new StructurePlacement() { };
    static final StructurePlacement RUIN_SPREAD = new StructurePlacement() { };
    static final StructurePlacement VILLAGE_SPREAD = new StructurePlacement() { };

    /**
     * One placement spreads all three buildings; only the store and tall skyscraper are ever
     * planned into parcels.
     */
    static final Holder<StructureSet> CITY_SET = set("big_lost_city:buildings", CITY_SPREAD,
            structure("big_lost_city:store_1", STORE), structure("big_lost_city:tallskyscraper", TOWER),
            structure("big_lost_city:ferris_wheel", FERRIS));
    /**
     * Set whose single structure the urbanizer treats as faction-base only; its placement drives
     * the faction base sites.
     */
    static final Holder<StructureSet> BASE_SET = set("the_lost_city:villages_city", BASE_SPREAD,
            structure("the_lost_city:villages_city", VILLAGES));
    /**
     * Lost City namespace set that the biome check rejects, used as the negative case beside the
     * two accepted sets.
     */
    static final Holder<StructureSet> RUIN_SET = set("lostcity:ruins", RUIN_SPREAD, structure("lostcity:ruin", RUIN));
    /**
     * Vanilla-namespace set, which `isExternalCityNamespaceSet` must not claim.
     */
    static final Holder<StructureSet> VILLAGE_SET = set("minecraft:villages", VILLAGE_SPREAD, structure("minecraft:village_plains", VILLAGE));

    /**
     * Wraps the structure as a registry reference keyed by its id, so code reading the holder sees
     * a namespace and path.
     */
    static Holder<Structure> structure(String id, Structure structure) {
        return new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE, ResourceLocation.parse(id)), structure);
    }

    /**
     * Gives every structure weight 1 and keys the set in the structure-set registry under the
     * given id, with the shared placement.
     */
    @SafeVarargs
    static Holder<StructureSet> set(String id, StructurePlacement placement, Holder<Structure>... structures) {
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        for (Holder<Structure> structure : structures) entries.add(new StructureSet.StructureSelectionEntry(structure, 1));
        return new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE_SET, ResourceLocation.parse(id)), new StructureSet(entries, placement));
    }

    /**
     * Ticks the test host once at tick 0 before handing back its overworld.
     */
    static ServerLevel level() {
        StandInHost host = TestHost.get();
        host.tick(0);
        return host.server().overworld();
    }

    /**
     * Matches on the name alone and invokes the first declared method with that name, so
     * overloaded handlers are not told apart. `setAccessible` lets non-public handlers be called.
     * `self` is null for static handlers. An unknown name throws `NoSuchMethodException`, and
     * exceptions thrown by the handler arrive wrapped in an `InvocationTargetException`.
     */
    static Object invoke(Class<?> owner, Object self, String name, Object... args) throws Exception {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(self, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** ChunkGeneratorStructureStateMixin.hasBiomesForStructureSet HEAD: the decision, or null when vanilla decides. */
    static Boolean biomeCheck(Holder<StructureSet> set, BiomeSource biomes) throws Exception {
        // Made cancellable so the handler can cancel with a return value; if it does not cancel,
        // vanilla's check would run, and the helper reports that as null.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("hasBiomesForStructureSet", true);
        invoke(ChunkGeneratorStructureStateMixin.class, null, "rfw$allowBigLostCityInWastelandBiomes", set.value(), biomes, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    /** ChunkGeneratorStructureStateMixin.createForNormal RETURN on a structure state holding the registry's sets. */
    static void registerStructureSets(ServerLevel level) throws Exception {
        // The structure state holds the four sets as the structure-set registry would list them,
        // and the handler reads it back out of the returnable below.
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(level.getSeed(), List.of(CITY_SET, BASE_SET, RUIN_SET, VILLAGE_SET));
        HolderLookup<StructureSet> lookup = null;
        // The returnable is not cancellable and already carries the state as its return value,
        // matching how a RETURN injection sees the freshly built state.
        invoke(ChunkGeneratorStructureStateMixin.class, null, "rfw$registerBigLostCityPlacements", level.getChunkSource().randomState(),
                level.getSeed(), level.getChunkSource().getGenerator().getBiomeSource(), lookup,
                new CallbackInfoReturnable<>("createForNormal", false, state));
    }

    /** FactionBasePlan.isSelectedSite on the level's generator, as StructureMixin asks it. */
    static boolean isSelectedSite(ServerLevel level, FactionBasePlan.BaseSite proposal) {
        // Passes the level's seed, biome source, generator and random state, so selection judges
        // biomes exactly as the world would.
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        return FactionBasePlan.isSelectedSite(level.getSeed(), proposal, generator.getBiomeSource(), generator, level.getChunkSource().randomState());
    }

    /** ChunkGenerator#applyBiomeDecoration TAIL: ChunkWastelandCleanupMixin's body on a chunk being generated. */
    static void decorate(WorldGenLevel level, ChunkAccess chunk) throws Exception {
        // The handler is an instance method, so an empty anonymous subclass instance serves as the
        // receiver; it gets a fresh `StructureManager` and a non-cancellable callback.
        invoke(ChunkWastelandCleanupMixin.class, new ChunkWastelandCleanupMixin() { }, "rfw$cleanupImportedCityBlocks",
                level, chunk, new StructureManager(), new CallbackInfo("applyBiomeDecoration", false));
    }

    /**
     * Samples the biome at y 64 and returns the full `namespace:path` id; `orElseThrow` fails the
     * test if the biome holder carries no key.
     */
    static String biomePath(ServerLevel level, int x, int z) {
        return level.getBiome(new BlockPos(x, 64, z)).unwrapKey().orElseThrow().location().toString();
    }

    /**
     * Returns only the path part of the block id, such as `red_terracotta`, which lets the tests
     * match suffixes like "terracotta" or substrings like "asphalt".
     */
    static String path(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).getPath();
    }

    /**
     * A region is 32 by 32 chunks, so region (21, 1) spans chunks 672..703 by 32..63, that is
     * blocks 10752..11263 by 512..1023. A chunk inside a parcel may return that parcel even when
     * its proposal chunk is elsewhere. Keeping only parcels whose proposal chunk is the queried
     * chunk lists each parcel exactly once.
     */
    static List<CityClusterPlan.Parcel> proposals(long seed, int regionX, int regionZ) {
        List<CityClusterPlan.Parcel> parcels = new ArrayList<>();
        for (int cx = regionX * 32; cx < regionX * 32 + 32; cx++) {
            for (int cz = regionZ * 32; cz < regionZ * 32 + 32; cz++) {
                CityClusterPlan.Parcel parcel = CityClusterPlan.proposalParcel(seed, cx, cz);
                if (parcel != null && parcel.proposalChunkX() == cx && parcel.proposalChunkZ() == cz) parcels.add(parcel);
            }
        }
        return parcels;
    }

    /**
     * Bounds are inclusive and cover the whole 16 by 16 chunk, so a single layer holds at most 256
     * matches.
     */
    static int count(ServerLevel level, ChunkPos chunk, int minY, int maxY, Block block) {
        int found = 0;
        for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
            for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                for (int y = minY; y <= maxY; y++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).is(block)) found++;
                }
            }
        }
        return found;
    }

    @Test
    void decorationCleansAndFurnishesModBiomeChunksOnly() throws Exception {
        // Both the overworld and the comparison level come from the same host, and the same chunk
        // position and blocks are used in each.
        ServerLevel level = level();
        long seed = level.getSeed();
        registerStructureSets(level);
        // A city chunk on the subway line x = 11144 with a street, holding what an imported city building brought.
        ChunkPos city = null;
        // Chunk x 696 covers blocks 11136..11151, which holds the line x = 11144. The loop walks z
        // = cz * 16 + 8 for cz 32..63 and takes the first chunk with a ROAD sample. The `city ==
        // null` guard stops both loops at the first hit.
        for (int cz = 32; cz < 64 && city == null; cz++) {
            for (int x = 11136; x < 11152 && city == null; x++) {
                if (CityClusterPlan.sample(seed, x, cz * 16 + 8).kind() == CityClusterPlan.SurfaceKind.ROAD) city = new ChunkPos(696, cz);
            }
        }
        assertNotNull(city);
        // Decoration expectations below assume an urban chunk, so this guards the search result.
        assertTrue(BigLostCityUrbanizer.isUrbanChunkPublic(seed, city.x, city.z));
        int x0 = city.getMinBlockX();
        int z0 = city.getMinBlockZ();
        BlockPos painted = null;
        // Walks all 256 columns with x = x0 + i / 16 and z = z0 + i % 16; for example, i = 17
        // gives (x0 + 1, z0 + 1). It stops at the first column that qualifies.
        for (int i = 0; i < 256 && painted == null; i++) {
            int x = x0 + i / 16, z = z0 + i % 16;
            // A recoloured column off the streets (open ground or a parcel), so paving leaves it be.
            if (BigLostCityUrbanizer.paletteIndexForBlock(seed, x, z) != 0
                    && CityClusterPlan.sample(seed, x, z).kind().ordinal() <= CityClusterPlan.SurfaceKind.SERVICE.ordinal()) {
                // y 66 sits above the y 63 ground layer the test checks elsewhere.
                painted = new BlockPos(x, 66, z);
            }
        }
        assertNotNull(painted);
        // A second level on the same server under the `the_nether` key; its biome is expected to
        // be `minecraft:plains`, so it shows what decoration does outside the mod's biomes.
        ServerLevel nether = new ServerLevel(level.getServer(), ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("the_nether")));
        // The same ores, spawners and terracotta go into both levels before each is decorated at
        // the same chunk, so any difference comes from the biome alone.
        for (ServerLevel at : List.of(level, nether)) {
            at.setBlock(new BlockPos(x0 + 2, 40, z0 + 2), Blocks.COAL_ORE.defaultBlockState(), 2);
            at.setBlock(new BlockPos(x0 + 2, -20, z0 + 2), Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(), 2);
            at.setBlock(new BlockPos(x0 + 3, 64, z0 + 3), Blocks.SPAWNER.defaultBlockState(), 2);
            at.setBlock(new BlockPos(x0 + 3, 64, z0 + 4), Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);
            at.setBlock(painted, Blocks.RED_TERRACOTTA.defaultBlockState(), 2);
            decorate(at, new ChunkAccess(at, city));
        }

        // In the wasteland: ores become stone/deepslate, spawners go, grass turns coarse, the palette recolours.
        assertTrue(biomePath(level, x0 + 8, z0 + 8).startsWith("rangesfalloutwasteland:"));
        // Coal ore at y 40 should turn into stone, and deepslate diamond ore at y -20 into
        // deepslate.
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(x0 + 2, 40, z0 + 2)).getBlock());
        assertEquals(Blocks.DEEPSLATE, level.getBlockState(new BlockPos(x0 + 2, -20, z0 + 2)).getBlock());
        // Both the vanilla spawner and the trial spawner must be gone, leaving air.
        assertTrue(level.getBlockState(new BlockPos(x0 + 3, 64, z0 + 3)).isAir() && level.getBlockState(new BlockPos(x0 + 3, 64, z0 + 4)).isAir());
        assertEquals(0, count(level, city, 63, 63, Blocks.GRASS_BLOCK));
        Block recoloured = level.getBlockState(painted).getBlock();
        // The terracotta must be swapped for a different block whose id still ends in
        // "terracotta", proving the palette recolours rather than removes it.
        assertNotEquals(Blocks.RED_TERRACOTTA, recoloured);
        assertTrue(path(recoloured).endsWith("terracotta"), recoloured::toString);
        // The subway tunnel with its rails at y 35, and the street paved.
        assertEquals(32, count(level, city, 35, 35, Blocks.RAIL));
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                // Only columns the city plan marks as ROAD are checked; their y 63 surface must be
                // an asphalt block.
                if (CityClusterPlan.sample(seed, x, z).kind() == CityClusterPlan.SurfaceKind.ROAD) {
                    String top = path(level.getBlockState(new BlockPos(x, 63, z)).getBlock());
                    assertTrue(top.contains("asphalt"), top);
                }
            }
        }
        // Where the lines x 11144 and z 648 cross, the ladder shaft from the surface opens onto the tunnel at its foot.
        decorate(level, new ChunkAccess(level, new ChunkPos(696, 40)));
        // y 36 is one above the rail layer at y 35, so the ladder's foot stands on the tunnel
        // floor.
        BlockPos foot = new BlockPos(11148, 36, 652);
        assertTrue(level.getBlockState(foot).is(Blocks.LADDER));
        // The two blocks north of the foot, at y 36 and 37, must be air, opening the shaft into
        // the tunnel.
        assertTrue(level.getBlockState(foot.offset(0, 0, -1)).isAir() && level.getBlockState(foot.offset(0, 1, -1)).isAir());

        // Outside the mod's biomes (a plains level) the chunk is left as it was.
        assertEquals("minecraft:plains", biomePath(nether, x0 + 8, z0 + 8));
        // Every block placed in the plains level must survive: the ore, the spawner and the red
        // terracotta.
        assertEquals(Blocks.COAL_ORE, nether.getBlockState(new BlockPos(x0 + 2, 40, z0 + 2)).getBlock());
        assertEquals(Blocks.SPAWNER, nether.getBlockState(new BlockPos(x0 + 3, 64, z0 + 3)).getBlock());
        assertEquals(Blocks.RED_TERRACOTTA, nether.getBlockState(painted).getBlock());
        // All 256 columns of the y 63 layer stay grass, and no tunnel rails appear.
        assertEquals(256, count(nether, city, 63, 63, Blocks.GRASS_BLOCK));
        assertEquals(0, count(nether, city, 35, 35, Blocks.RAIL));

        // Open dead forest away from cities and roads: ground cover, dark oak trees and a pool, whose rim a ditch
        // two blocks deep crosses here; the pool's water is held by ground below and on every side.
        ChunkPos wild = new ChunkPos(696, 132);
        assertEquals("rangesfalloutwasteland:dead_forest", biomePath(level, wild.getMinBlockX() + 8, wild.getMinBlockZ() + 8));
        assertFalse(BigLostCityUrbanizer.isUrbanChunkPublic(seed, wild.x, wild.z));
        // For i 0..31, x = minX + i / 2 and y = 62 + i % 2 along row z = minZ + 10. This clears a
        // 16-long ditch through y 62 and 63 before decoration runs.
        for (int i = 0; i < 32; i++) level.setBlock(new BlockPos(wild.getMinBlockX() + i / 2, 62 + i % 2, wild.getMinBlockZ() + 10), Blocks.AIR.defaultBlockState(), 2);
        decorate(level, new ChunkAccess(level, wild));
        assertTrue(count(level, wild, 55, 70, Blocks.WATER) > 0, "pool");
        // Visits every block of y 55..70 in the chunk, using x = i % 16, y = 55 + i / 256 and z =
        // i / 16 % 16. A water block may not touch air below or on any side. Only UP is exempt,
        // because that is the open pool surface.
        for (int i = 0; i < 16 * 16 * 16; i++) {
            BlockPos at = new BlockPos(wild.getMinBlockX() + i % 16, 55 + i / 256, wild.getMinBlockZ() + i / 16 % 16);
            for (Direction d : Direction.values()) {
                assertFalse(level.getBlockState(at).is(Blocks.WATER) && d != Direction.UP && level.getBlockState(at.relative(d)).isAir(), () -> at + " " + d);
            }
        }
        assertTrue(count(level, wild, 65, 80, Blocks.DARK_OAK_LOG) > 0, "dead trees");
        assertTrue(count(level, wild, 64, 64, Blocks.SHORT_GRASS) + count(level, wild, 64, 64, Blocks.DEAD_BUSH) > 0, "ground cover");
        // Grass blocks at ground level are replaced even in wild chunks, as in the city chunk.
        assertEquals(0, count(level, wild, 63, 63, Blocks.GRASS_BLOCK));
    }

    @Test
    void metroAndCityPlansLayOutUrbanParcelsAndRoads() throws Exception {
        // This test re-registers the structure sets because parcel planning reads the registered
        // city buildings.
        ServerLevel level = level();
        long seed = level.getSeed();
        registerStructureSets(level);
        // Zone (5, 0) has its city centre at 11520, 1280; the 3x3 regions around it are urban, the rest open land.
        assertEquals(new WastelandMetroPlan.CityCenter(5, 0, 22, 2, 11520, 1280), WastelandMetroPlan.cityCenterForBlock(X, 700));
        // A region is 512 blocks wide, so regions 21..23 by 1..3 span x 10752..12287 and z
        // 512..2047. The two points are opposite corners of that square.
        assertTrue(WastelandMetroPlan.isUrbanBlock(seed, 10752, 512) && WastelandMetroPlan.isUrbanBlock(seed, 12287, 2047));
        // Each point lies one block past an edge of the urban square: x 10751 to the west, z 2048
        // to the south.
        assertFalse(WastelandMetroPlan.isUrbanBlock(seed, 10751, 1280) || WastelandMetroPlan.isUrbanBlock(seed, 11520, 2048));
        // Chunk 672 starts at block 10752, the urban area's west edge, while chunk 671 lies just
        // outside it.
        assertTrue(BigLostCityUrbanizer.isUrbanChunkPublic(seed, 672, 32) && !BigLostCityUrbanizer.isUrbanChunkPublic(seed, 671, 32));
        // The intercity road through the centres: lanes within 5, shoulder to 7, only outside the city.
        assertEquals(new WastelandMetroPlan.RoadSample(WastelandMetroPlan.Kind.ROAD, WastelandMetroPlan.Orientation.VERTICAL, 0),
                WastelandMetroPlan.intercityRoadAt(seed, 11520, 2300));
        assertEquals(WastelandMetroPlan.Kind.SHOULDER, WastelandMetroPlan.intercityRoadAt(seed, 11526, 2300).kind());
        assertEquals(WastelandMetroPlan.Kind.NONE, WastelandMetroPlan.intercityRoadAt(seed, 11528, 2300).kind());
        assertEquals(WastelandMetroPlan.Kind.NONE, WastelandMetroPlan.intercityRoadAt(seed, 11520, 1000).kind());

        // Region (21, 1) is split by 11-wide streets into blocks packed with parcels of the registered buildings.
        List<CityClusterPlan.Parcel> parcels = proposals(seed, 21, 1);
        assertTrue(parcels.size() > 10, parcels::toString);
        Set<String> planned = new HashSet<>();
        for (CityClusterPlan.Parcel parcel : parcels) {
            planned.add(parcel.plannedStructureId());
            // The proposal chunk's centre block must lie in its parcel, unless the parcel is
            // narrower than a chunk and may miss it.
            assertTrue(parcel.contains(parcel.proposalChunkX() * 16 + 8, parcel.proposalChunkZ() * 16 + 8) || parcel.width() < 16, parcel::toString);
            // Parcels stay more than 5 blocks inside the region's x edges, clear of the border
            // streets. Width is capped at 174, which later makes a 200-wide building fit no
            // parcel.
            assertTrue(parcel.minX() > 10752 + 5 && parcel.maxX() < 11264 - 5 && parcel.width() <= 174, parcel::toString);
            // Looking up the parcel from its own centre must return the same parcel, so the
            // proposal and lookup paths agree.
            assertEquals(parcel, CityClusterPlan.parcelContaining(seed, parcel.centerX(), parcel.centerZ()));
            assertEquals(CityClusterPlan.SurfaceKind.SERVICE, CityClusterPlan.sample(seed, parcel.centerX(), parcel.centerZ()).kind());
            assertTrue(BigLostCityUrbanizer.isDevelopedCityChunkPublic(seed, parcel.proposalChunkX(), parcel.proposalChunkZ()));
        }
        // The ferris wheel is in the set but never planned, so exactly these two ids appear.
        assertEquals(Set.of("big_lost_city:store_1", "big_lost_city:tallskyscraper"), planned);
        // The region's border street: sidewalk on its outer 2 blocks, road inside.
        assertEquals(CityClusterPlan.SurfaceKind.SIDEWALK, CityClusterPlan.sample(seed, 10747, 700).kind());
        assertEquals(CityClusterPlan.SurfaceKind.ROAD, CityClusterPlan.sample(seed, 10752, 700).kind());
        assertEquals(CityClusterPlan.Orientation.VERTICAL, CityClusterPlan.sample(seed, 10752, 700).orientation());
    }

    @Test
    void bigLostCitySetsAreRegisteredPlacedAndFitted() throws Exception {
        ServerLevel level = level();
        long seed = level.getSeed();
        BiomeSource biomes = level.getChunkSource().getGenerator().getBiomeSource();
        // Lost-City namespace sets are kept only with a whitelisted structure, whatever the biomes; others are vanilla's.
        assertEquals(Boolean.TRUE, biomeCheck(CITY_SET, biomes));
        assertEquals(Boolean.TRUE, biomeCheck(BASE_SET, biomes));
        assertEquals(Boolean.FALSE, biomeCheck(RUIN_SET, biomes));
        // The vanilla set is only checked for namespace here, since its biome decision is left to
        // vanilla.
        assertFalse(BigLostCityUrbanizer.isExternalCityNamespaceSet(VILLAGE_SET.value()));
        // Only the whitelisted sets' placements and structures come under the mod's control.
        registerStructureSets(level);
        assertTrue(BigLostCityUrbanizer.controls(CITY_SPREAD) && BigLostCityUrbanizer.controls(BASE_SPREAD));
        assertFalse(BigLostCityUrbanizer.controls(RUIN_SPREAD) || BigLostCityUrbanizer.controls(VILLAGE_SPREAD));
        // Being tracked does not imply being placeable: the ferris wheel is tracked yet fails
        // generation further down.
        assertTrue(BigLostCityUrbanizer.isTrackedBigLostCityStructure(FERRIS) && !BigLostCityUrbanizer.isTrackedBigLostCityStructure(RUIN));

        // The city set starts exactly on the proposal chunks of its planned parcels, never in open land.
        Set<ChunkPos> expected = new HashSet<>();
        for (CityClusterPlan.Parcel parcel : proposals(seed, 21, 1)) expected.add(new ChunkPos(parcel.proposalChunkX(), parcel.proposalChunkZ()));
        Set<ChunkPos> starts = new HashSet<>();
        // Scans all 1024 chunks of region (21, 1). The start set must equal the proposal chunks
        // exactly, with no extras and none missing.
        for (int cx = 672; cx < 704; cx++) {
            for (int cz = 32; cz < 64; cz++) {
                if (BigLostCityUrbanizer.shouldPlace(CITY_SPREAD, seed, cx, cz)) starts.add(new ChunkPos(cx, cz));
            }
        }
        assertEquals(expected, starts);
        // The dead-forest chunk from the decoration test gets no city start.
        assertFalse(BigLostCityUrbanizer.shouldPlace(CITY_SPREAD, seed, 696, 132));

        // A store's start is moved onto its parcel's frontage.
        CityClusterPlan.Parcel store = proposals(seed, 21, 1).stream()
                .filter(p -> p.plannedStructureId().equals("big_lost_city:store_1")).findFirst().orElseThrow();
        ChunkPos storeChunk = new ChunkPos(store.proposalChunkX(), store.proposalChunkZ());
        // A store proposal is not a faction base site, so it is fitted as a city building.
        assertNull(BigLostCityUrbanizer.factionBaseSiteFor(STORE, seed, storeChunk));
        BoundingBox box = WorldEventsTest.generate(STORE, seed, storeChunk, 46, 27, 17).getBoundingBox();
        // Both corners of the generated box must lie inside the store's parcel.
        assertTrue(store.contains(box.minX(), box.minZ()) && store.contains(box.maxX(), box.maxZ()), box::toString);
        // The box edge on the frontage side must equal the parcel edge: minZ for a north frontage,
        // maxZ otherwise.
        assertEquals(store.frontage() == CityClusterPlan.Frontage.NORTH ? store.minZ() : store.maxZ(),
                store.frontage() == CityClusterPlan.Frontage.NORTH ? box.minZ() : box.maxZ());
        assertTrue(BigLostCityUrbanizer.isPlacedBuildingAt(seed, box.minX(), box.minZ()));
        // Rejected: too big for any parcel, not on the whitelist, a faction base in a city parcel, no parcel here.
        CityClusterPlan.Parcel other = proposals(seed, 21, 1).stream().filter(p -> p != store).findFirst().orElseThrow();
        ChunkPos otherChunk = new ChunkPos(other.proposalChunkX(), other.proposalChunkZ());
        // A 200 by 200 footprint exceeds the 174-block parcel width, so no parcel can take it.
        assertFalse(WorldEventsTest.generate(TOWER, seed, otherChunk, 200, 200, 17).isValid());
        assertFalse(WorldEventsTest.generate(FERRIS, seed, otherChunk, 20, 20, 17).isValid());
        assertTrue(BigLostCityUrbanizer.isFactionBaseOnlyStructure(VILLAGES) && !BigLostCityUrbanizer.isFactionBaseOnlyStructure(STORE));
        assertNull(BigLostCityUrbanizer.factionBaseSiteFor(VILLAGES, seed, otherChunk));
        // The faction-base structure is refused in a city parcel even though its placement is
        // controlled.
        assertFalse(WorldEventsTest.generate(VILLAGES, seed, otherChunk, 93, 93, 17).isValid());
        // A store in the wild chunk has no parcel to fit, so its start is invalid.
        assertFalse(WorldEventsTest.generate(STORE, seed, new ChunkPos(696, 132), 46, 27, 17).isValid());
        // An untracked structure keeps its start where it is.
        assertFalse(BigLostCityUrbanizer.isTrackedBigLostCityStructure(VILLAGE));
        // An untracked structure's box still starts at the chunk's west edge.
        assertEquals(otherChunk.getMinBlockX(), WorldEventsTest.generate(VILLAGE, seed, otherChunk, 20, 20, 17).getBoundingBox().minX());
    }

    @Test
    void factionBasesAreSitedInHomeBiomesAndLocated() throws Exception {
        StandInHost host = TestHost.get();
        ServerLevel level = level();
        long seed = level.getSeed();
        registerStructureSets(level);
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        // Every faction must get exactly three sites, each in its home biome, within 5000 blocks
        // of the origin on both axes, and outside urban land.
        for (FactionManager.Faction faction : FactionManager.Faction.values()) {
            List<FactionBasePlan.BaseSite> sites = FactionBasePlan.selectedSites(seed, faction, generator.getBiomeSource(), generator,
                    level.getChunkSource().randomState());
            assertEquals(3, sites.size(), faction::name);
            for (FactionBasePlan.BaseSite site : sites) {
                assertEquals("rangesfalloutwasteland:" + faction.homeBiome, biomePath(level, site.centerX(), site.centerZ()));
                assertTrue(Math.abs(site.centerX()) < 5000 && Math.abs(site.centerZ()) < 5000, site::toString);
                assertFalse(WastelandMetroPlan.isUrbanBlock(seed, site.centerX(), site.centerZ()), site::toString);
            }
        }

        // The Wayfarers' westernmost site is proposed to their set's placement and their village fitted onto it.
        FactionBasePlan.BaseSite site = FactionBasePlan.selectedSites(seed, FactionManager.Faction.WAYFARERS, generator.getBiomeSource(),
                generator, level.getChunkSource().randomState()).stream().min(Comparator.comparingInt(FactionBasePlan.BaseSite::centerX)).orElseThrow();
        ChunkPos chunk = new ChunkPos(site.chunkX(), site.chunkZ());
        // The chosen site's chunk must be a start of the base set's placement, and the proposal
        // made there must belong to the same faction.
        assertTrue(BigLostCityUrbanizer.shouldPlace(BASE_SPREAD, seed, chunk.x, chunk.z));
        FactionBasePlan.BaseSite proposal = BigLostCityUrbanizer.factionBaseSiteFor(VILLAGES, seed, chunk);
        assertSame(site.faction(), proposal.faction());
        assertTrue(isSelectedSite(level, proposal));
        ServerPlayer player = host.player();
        // The player stands 300 blocks east of the site, at a block centre, so the locate reply
        // rounds to "about 300 blocks away".
        player.teleportTo(site.centerX() + 300.5D, 64.0D, site.centerZ() + 0.5D);
        // Before the base is generated, locate reports the planned site.
        String planned = host.runCommand("/faction locate wayfarers").get(0);
        assertEquals("Wayfarers planned base site: [X " + site.centerX() + ", Z " + site.centerZ() + "] (about 300 blocks away)", planned);
        BoundingBox box = WorldEventsTest.generate(VILLAGES, seed, chunk, 93, 93, 17).getBoundingBox();
        // The integer midpoint of the generated box must equal the site centre on both axes.
        assertEquals(site.centerX(), (box.minX() + box.maxX()) / 2);
        assertEquals(site.centerZ(), (box.minZ() + box.maxZ()) / 2);
        assertNotNull(FactionBasePlan.generatedAtProposal(seed, chunk.x, chunk.z));
        // Once the base is generated, locate switches to reporting it as generated, and sends a
        // single line.
        assertEquals(List.of("Wayfarers generated base: [X " + site.centerX() + ", Z " + site.centerZ() + "] (about 300 blocks away)"),
                host.runCommand("/faction locate wayfarers"));

        // A proposal on the candidate grid that was not selected gets no base.
        FactionBasePlan.BaseSite unselected = null;
        // Searches up to 48 chunks each way for another start of the base placement, skipping the
        // selected chunk, and stops at the first it finds.
        for (int cx = chunk.x - 48; cx <= chunk.x + 48 && unselected == null; cx++) {
            for (int cz = chunk.z - 48; cz <= chunk.z + 48 && unselected == null; cz++) {
                if (BigLostCityUrbanizer.shouldPlace(BASE_SPREAD, seed, cx, cz) && (cx != chunk.x || cz != chunk.z)) {
                    unselected = BigLostCityUrbanizer.factionBaseSiteFor(VILLAGES, seed, new ChunkPos(cx, cz));
                }
            }
        }
        assertNotNull(unselected);
        // A proposal that was not selected must not count as a site and must leave nothing
        // generated at its proposal chunk.
        assertFalse(isSelectedSite(level, unselected));
        assertNull(FactionBasePlan.generatedAtProposal(seed, unselected.chunkX(), unselected.chunkZ()));
    }

    @Test
    void woodenStairsAreSettlerSeatsThroughTheSeatTag() {
        StandInHost host = SettlementTest.host();
        ServerLevel level = level();
        BlockPos beacon = new BlockPos(X + 300, 64, 2200);
        SettlementManager.Settlement settlement = SettlementTest.found(host, beacon);
        // Waits up to one day's ticks for the morning window, day time modulo 24000 below 1000,
        // before the settler is added.
        SettlementTest.tickUntil(host, 24000, () -> level.getDayTime() % 24000L < 1000L);
        SettlerEntity idler = SettlementTest.settler(level, beacon.offset(-12, 0, -12));
        SettlementTest.manager(host).addSettler(settlement, idler.getUUID());
        // Chairs of an imported building: oak stairs (in #minecraft:wooden_stairs, named by rangesfalloutwasteland:settler_seats).
        for (int i = 0; i < 17; i++) level.setBlock(beacon.offset(-20 + i, 0, -14), Blocks.OAK_STAIRS.defaultBlockState(), 3);
        // The idle settler must adopt the sitting pose within 2400 ticks.
        assertTrue(SettlementTest.tickUntil(host, 2400, () -> idler.getPose() == Pose.SITTING), "an idle settler sits on the stairs");
        // The settler's block position must be one of the stairs, showing it sat on a seat found
        // through the tag.
        assertTrue(level.getBlockState(idler.blockPosition()).is(Blocks.OAK_STAIRS));
        // Removes the settlement and the settler so later tests on the shared host start clean.
        SettlementTest.cleanUp(host, beacon, idler);
    }
}

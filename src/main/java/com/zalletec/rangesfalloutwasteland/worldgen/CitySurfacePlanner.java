/*
 * Paves chunk columns one at a time: each column is checked against the city street plan (only in
 * urban chunks or within 11 blocks of an urban block) and against the intercity road plan (only
 * outside urban chunks). For a hit it finds the highest ground below any street blocks already
 * laid, and overwrites it only when it is a listed soil or stone type. The sample's kind,
 * orientation and lane offset then choose gravel, sidewalk, lined asphalt or asphalt with
 * hash-scattered cracks. The result depends only on the seed, the coordinates and the blocks
 * already in the level.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Paves the street surface chosen by {@link CityClusterPlan} and the intercity roads from
 * {@link WastelandMetroPlan}. Replacement is deliberately limited to natural terrain/soil so
 * fluids, caves and existing structures are left alone.
 */
public final class CitySurfacePlanner {
    private CitySurfacePlanner() {
    }

    public static void apply(WorldGenLevel level, ChunkAccess chunk) {
        long seed = level.getSeed();
        int chunkX = chunk.getPos().x;
        int chunkZ = chunk.getPos().z;
        // Computed once per chunk; it turns on city sampling for every column and turns off
        // intercity roads for the whole chunk.
        boolean urban = BigLostCityUrbanizer.isUrbanChunkPublic(seed, chunkX, chunkZ);
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = minX + lx;
                int z = minZ + lz;
                // Outside urban chunks, the city plan is still sampled when a point 11 blocks away
                // lies in an urban block, so streets carry on past the chunk border.
                boolean cityStreetZone = urban || nearUrbanEdge(seed, x, z);
                CityClusterPlan.SurfaceSample sample = cityStreetZone
                        ? CityClusterPlan.sample(seed, x, z)
                        : CityClusterPlan.SurfaceSample.NONE;
                WastelandMetroPlan.RoadSample trunk = urban
                        ? WastelandMetroPlan.RoadSample.NONE
                        : WastelandMetroPlan.intercityRoadAt(seed, x, z);

                boolean cityStreet = sample.kind() == CityClusterPlan.SurfaceKind.ROAD
                        || sample.kind() == CityClusterPlan.SurfaceKind.SIDEWALK;
                boolean trunkStreet = trunk.kind() != WastelandMetroPlan.Kind.NONE;
                if (!cityStreet && !trunkStreet) continue;

                int y = findNaturalSurface(level, x, z);
                // A surface at or below the minimum build height means there is no usable ground,
                // so the column is skipped.
                if (y <= level.getMinBuildHeight()) continue;
                pos.set(x, y, z);
                BlockState current = level.getBlockState(pos);
                if (!isReplaceableRoadGround(current)) continue;

                BlockState replacement;
                // When both plans hit the same column, the intercity road wins; its SHOULDER kind
                // becomes gravel.
                if (trunkStreet) {
                    replacement = trunk.kind() == WastelandMetroPlan.Kind.SHOULDER
                            ? Blocks.GRAVEL.defaultBlockState()
                            : intercityRoadSurface(seed, x, z, trunk);
                } else {
                    replacement = sample.kind() == CityClusterPlan.SurfaceKind.SIDEWALK
                            ? RangesFalloutWasteland.SIDEWALK.get().defaultBlockState()
                            : roadSurface(seed, x, z, sample);
                }
                // Flag 2 sends the change to clients without neighbour block updates.
                level.setBlock(pos, replacement, 2);
            }
        }
    }

    /**
     * Starts at the heightmap top minus one and walks down past street blocks of this mod, at most
     * 12 blocks and never below the minimum build height plus one. Example: a heightmap value of
     * 70 starts at 69; if 69 is asphalt and 68 is grass, it returns 68. If every block reached is
     * a street block, the lower limit is returned without being checked.
     */
    private static int findNaturalSurface(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        int min = Math.max(level.getMinBuildHeight() + 1, y - 12);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (; y > min; y--) {
            p.set(x, y, z);
            BlockState state = level.getBlockState(p);
            if (!isOurStreetSurface(state)) return y;
        }
        return y;
    }

    /**
     * Outside corners, lane is the distance past the sidewalk: lane 4 gets the double yellow line,
     * and lane 1 or ROAD_WIDTH gets solid white. The rotated variant is used for horizontal roads.
     */
    private static BlockState roadSurface(long seed, int x, int z, CityClusterPlan.SurfaceSample sample) {
        if (sample.orientation() != CityClusterPlan.Orientation.CORNER) {
            int lane = sample.distance() - CityClusterPlan.SIDEWALK_WIDTH;
            boolean horizontal = sample.orientation() == CityClusterPlan.Orientation.HORIZONTAL;
            if (lane == 4) {
                return horizontal ? RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW_ROTATED.get().defaultBlockState()
                        : RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW.get().defaultBlockState();
            }
            if (lane == 1 || lane == CityClusterPlan.ROAD_WIDTH) {
                return horizontal ? RangesFalloutWasteland.ASPHALT_SOLID_WHITE_ROTATED.get().defaultBlockState()
                        : RangesFalloutWasteland.ASPHALT_SOLID_WHITE.get().defaultBlockState();
            }
        }
        // Halving the coordinates puts cracks in 2x2 patches; a masked value below 3 of 32 (about
        // 9%) gives cracked asphalt.
        return (mix(seed ^ 0xa24baed4963ee407L, Math.floorDiv(x, 2), Math.floorDiv(z, 2)) & 31) < 3
                ? RangesFalloutWasteland.CRACKED_ASPHALT.get().defaultBlockState()
                : RangesFalloutWasteland.ASPHALT.get().defaultBlockState();
    }

    /**
     * lateral is the signed offset from the road centre: 0 gets the double yellow line, ±4 gets
     * solid white, and other offsets crack in 3x3 patches when the masked hash is below 5 of 64.
     */
    private static BlockState intercityRoadSurface(
            long seed,
            int x,
            int z,
            WastelandMetroPlan.RoadSample sample
    ) {
        if (sample.orientation() == WastelandMetroPlan.Orientation.CORNER) {
            return RangesFalloutWasteland.ASPHALT.get().defaultBlockState();
        }
        int lateral = sample.lateral();
        boolean horizontal = sample.orientation() == WastelandMetroPlan.Orientation.HORIZONTAL;
        if (lateral == 0) {
            return horizontal ? RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW_ROTATED.get().defaultBlockState()
                    : RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW.get().defaultBlockState();
        }
        if (Math.abs(lateral) == 4) {
            return horizontal ? RangesFalloutWasteland.ASPHALT_SOLID_WHITE_ROTATED.get().defaultBlockState()
                    : RangesFalloutWasteland.ASPHALT_SOLID_WHITE.get().defaultBlockState();
        }
        return (mix(seed ^ 0x4d6574726f526f61L, Math.floorDiv(x, 3), Math.floorDiv(z, 3)) & 63) < 5
                ? RangesFalloutWasteland.CRACKED_ASPHALT.get().defaultBlockState()
                : RangesFalloutWasteland.ASPHALT.get().defaultBlockState();
    }

    /**
     * Recognises every asphalt and sidewalk variant, so findNaturalSurface can step below them.
     */
    private static boolean isOurStreetSurface(BlockState state) {
        return state.is(RangesFalloutWasteland.ASPHALT.get())
                || state.is(RangesFalloutWasteland.CRACKED_ASPHALT.get())
                || state.is(RangesFalloutWasteland.ASPHALT_DASHED_YELLOW.get())
                || state.is(RangesFalloutWasteland.ASPHALT_DASHED_YELLOW_ROTATED.get())
                || state.is(RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW.get())
                || state.is(RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW_ROTATED.get())
                || state.is(RangesFalloutWasteland.ASPHALT_SOLID_WHITE.get())
                || state.is(RangesFalloutWasteland.ASPHALT_SOLID_WHITE_ROTATED.get())
                || state.is(RangesFalloutWasteland.SIDEWALK.get());
    }

    private static boolean isReplaceableRoadGround(BlockState state) {
        return state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT)
                || state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM)
                || state.is(Blocks.STONE) || state.is(Blocks.GRAVEL) || state.is(Blocks.SAND)
                || state.is(Blocks.RED_SAND) || state.is(Blocks.CLAY) || state.is(Blocks.TERRACOTTA)
                || state.is(Blocks.BROWN_TERRACOTTA) || state.is(Blocks.ORANGE_TERRACOTTA);
    }

    /**
     * Probes only the four points 11 blocks away along the axes, not the diagonals.
     */
    private static boolean nearUrbanEdge(long seed, int x, int z) {
        int margin = 11;
        return WastelandMetroPlan.isUrbanBlock(seed, x - margin, z)
                || WastelandMetroPlan.isUrbanBlock(seed, x + margin, z)
                || WastelandMetroPlan.isUrbanBlock(seed, x, z - margin)
                || WastelandMetroPlan.isUrbanBlock(seed, x, z + margin);
    }

    /**
     * Same mixing steps and constants as CityPlan.hash, which is private there, so equal inputs
     * give equal values.
     */
    private static long mix(long seed, int x, int z) {
        long v = seed ^ ((long) x * 7146057691288625177L) ^ ((long) z * -7046029288634856825L);
        v = (v ^ (v >>> 30)) * -4658895280553007687L;
        v = (v ^ (v >>> 27)) * -7723592293110705685L;
        return v ^ (v >>> 31);
    }
}

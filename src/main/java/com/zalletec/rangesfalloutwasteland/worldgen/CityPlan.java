/*
 * Splits the world into 512-block square regions and, from the seed and region coordinates alone,
 * derives an ascending array of road cut coordinates for each axis; the span between two
 * consecutive cuts is one block, shrunk by road half-widths and an edge gap into a usable building
 * rectangle. blockAt locates the region, builds both cut arrays through cuts, finds the interval
 * holding the point and asks isLandmarkBlock whether that block is the region's chosen one. The
 * nearest-boundary methods reuse the same cut arrays, so road positions and block extents agree.
 * All variation comes from the hash mixer and no mutable state is kept, so equal inputs always
 * give equal results.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import java.util.ArrayList;
import java.util.List;

/**
 * Deterministic street-grid model for city areas.
 *
 * <p>A city region is bounded by main roads and divided by a jittered middle road per axis,
 * sometimes with one extra local road. Landmark regions use a simpler grid and mark one of
 * their blocks as the landmark block.</p>
 */
public final class CityPlan {
    /**
     * Region side length; cuts at multiples of it are the region edges, and only those count as
     * main roads.
     */
    public static final int REGION_BLOCKS = 512;
    public static final int MAIN_ROAD_HALF = 9;
    public static final int LOCAL_ROAD_HALF = 5;
    /**
     * Margin between a road corridor and the usable rectangle. Example: a main-road cut at x=0
     * gives usableMinX = 0 + 9 + 3 = 12.
     */
    public static final int BUILDING_EDGE_GAP = 3;

    /**
     * XORed into the seed so the landmark-region and landmark-block choices come from different
     * hash streams.
     */
    private static final long LANDMARK_SALT = 0xc13fa9a902a6328fL;
    private static final long BLOCK_SALT = 0x91e10da5c79e7b1dL;

    private CityPlan() {
    }

    /**
     * The cut nearest a query point, its absolute distance from that point, and whether it is a
     * region edge.
     */
    public record Boundary(int coordinate, int distance, boolean main) {
        public int halfWidth() {
            return main ? MAIN_ROAD_HALF : LOCAL_ROAD_HALF;
        }

        /**
         * Narrower than halfWidth: 6 for a main road and 3 for a local one.
         */
        public int roadHalfWidth() {
            return main ? MAIN_ROAD_HALF - 3 : LOCAL_ROAD_HALF - 2;
        }
    }

    public record BlockArea(
            int regionX,
            int regionZ,
            int xIndex,
            int zIndex,
            int leftRoadX,
            int topRoadZ,
            int rightRoadX,
            int bottomRoadZ,
            int usableMinX,
            int usableMinZ,
            int usableMaxX,
            int usableMaxZ,
            boolean landmark
    ) {
        /**
         * Both bounds are inclusive, which is why usableWidth and usableDepth add 1.
         */
        public boolean containsUsable(int x, int z) {
            return x >= usableMinX && x <= usableMaxX && z >= usableMinZ && z <= usableMaxZ;
        }

        public int usableWidth() {
            return usableMaxX - usableMinX + 1;
        }

        public int usableDepth() {
            return usableMaxZ - usableMinZ + 1;
        }

        /**
         * Built only from the four bounding cut coordinates, so every point inside one block gets
         * the same id. The left cut fills the high 32 bits and the top cut the low 32 bits before
         * the right and bottom cuts are XORed in.
         */
        public long stableId() {
            long packed = (((long) leftRoadX) << 32) ^ (topRoadZ & 0xffffffffL);
            return packed ^ (((long) rightRoadX) << 17) ^ bottomRoadZ;
        }
    }

    /**
     * Returns null when either axis index is not found or when the insets leave an empty usable
     * range on either axis.
     */
    public static BlockArea blockAt(long seed, int blockX, int blockZ) {
        int regionX = Math.floorDiv(blockX, REGION_BLOCKS);
        int regionZ = Math.floorDiv(blockZ, REGION_BLOCKS);
        int minRegionX = regionX * REGION_BLOCKS;
        int minRegionZ = regionZ * REGION_BLOCKS;

        int[] xCuts = cuts(seed, regionX, regionZ, true);
        int[] zCuts = cuts(seed, regionX, regionZ, false);
        int xIndex = intervalIndex(xCuts, blockX);
        int zIndex = intervalIndex(zCuts, blockZ);
        if (xIndex < 0 || zIndex < 0) {
            return null;
        }

        int left = xCuts[xIndex];
        int right = xCuts[xIndex + 1];
        int top = zCuts[zIndex];
        int bottom = zCuts[zIndex + 1];
        // Only a cut equal to a region edge uses the main half-width; middle and extra cuts use
        // the local one. Example: cuts 0, 260, 512 and x in block 0 give leftHalf 9 and rightHalf
        // 5, so usable x runs from 12 to 260 - 5 - 3 = 252.
        int leftHalf = left == minRegionX ? MAIN_ROAD_HALF : LOCAL_ROAD_HALF;
        int rightHalf = right == minRegionX + REGION_BLOCKS ? MAIN_ROAD_HALF : LOCAL_ROAD_HALF;
        int topHalf = top == minRegionZ ? MAIN_ROAD_HALF : LOCAL_ROAD_HALF;
        int bottomHalf = bottom == minRegionZ + REGION_BLOCKS ? MAIN_ROAD_HALF : LOCAL_ROAD_HALF;

        int usableMinX = left + leftHalf + BUILDING_EDGE_GAP;
        int usableMaxX = right - rightHalf - BUILDING_EDGE_GAP;
        int usableMinZ = top + topHalf + BUILDING_EDGE_GAP;
        int usableMaxZ = bottom - bottomHalf - BUILDING_EDGE_GAP;
        if (usableMinX > usableMaxX || usableMinZ > usableMaxZ) {
            return null;
        }

        // The counts are blocks per axis, one fewer than the cuts.
        boolean landmark = isLandmarkBlock(
                seed,
                regionX,
                regionZ,
                xIndex,
                zIndex,
                xCuts.length - 1,
                zCuts.length - 1
        );
        return new BlockArea(
                regionX,
                regionZ,
                xIndex,
                zIndex,
                left,
                top,
                right,
                bottom,
                usableMinX,
                usableMinZ,
                usableMaxX,
                usableMaxZ,
                landmark
        );
    }

    /**
     * Samples the chunk's centre column (offset 8), so a chunk that straddles a road still maps to
     * one block or to null.
     */
    public static BlockArea blockAtChunkCenter(long seed, int chunkX, int chunkZ) {
        return blockAt(seed, chunkX * 16 + 8, chunkZ * 16 + 8);
    }

    /**
     * Scans every x-cut of the point's own region, both edges included, for the smallest |blockX -
     * cut|. The strict comparison keeps the earlier cut on a tie: with cuts 0, 260, 512 and x=130,
     * both 0 and 260 are 130 away and 0 wins, so main is true.
     */
    public static Boundary nearestVerticalBoundary(long seed, int blockX, int blockZ) {
        int regionX = Math.floorDiv(blockX, REGION_BLOCKS);
        int regionZ = Math.floorDiv(blockZ, REGION_BLOCKS);
        int regionMin = regionX * REGION_BLOCKS;
        int[] cuts = cuts(seed, regionX, regionZ, true);
        int best = cuts[0];
        int bestDistance = Math.abs(blockX - best);
        for (int cut : cuts) {
            int d = Math.abs(blockX - cut);
            if (d < bestDistance) {
                best = cut;
                bestDistance = d;
            }
        }
        boolean main = best == regionMin || best == regionMin + REGION_BLOCKS;
        return new Boundary(best, bestDistance, main);
    }

    /**
     * Same search as nearestVerticalBoundary, over the z-cuts and measured from blockZ.
     */
    public static Boundary nearestHorizontalBoundary(long seed, int blockX, int blockZ) {
        int regionX = Math.floorDiv(blockX, REGION_BLOCKS);
        int regionZ = Math.floorDiv(blockZ, REGION_BLOCKS);
        int regionMin = regionZ * REGION_BLOCKS;
        int[] cuts = cuts(seed, regionX, regionZ, false);
        int best = cuts[0];
        int bestDistance = Math.abs(blockZ - best);
        for (int cut : cuts) {
            int d = Math.abs(blockZ - cut);
            if (d < bestDistance) {
                best = cut;
                bestDistance = d;
            }
        }
        boolean main = best == regionMin || best == regionMin + REGION_BLOCKS;
        return new Boundary(best, bestDistance, main);
    }

    /**
     * Landmark blocks propose a structure only from the chunk holding the center of their
     * usable area; ordinary blocks use a per-block phase so every second chunk along each
     * axis inside the usable area proposes one.
     */
    public static boolean isStructureProposalChunk(
            long seed,
            int chunkX,
            int chunkZ,
            BlockArea block
    ) {
        if (block == null) {
            return false;
        }
        // The chunk qualifies only if its centre column lies inside the usable rectangle.
        int centerX = chunkX * 16 + 8;
        int centerZ = chunkZ * 16 + 8;
        if (!block.containsUsable(centerX, centerZ)) {
            return false;
        }
        if (block.landmark()) {
            // Midpoint of the usable rectangle, rounded down, converted to a chunk. Example:
            // usable x 12..252 gives 132, which is chunk 8.
            int targetChunkX = Math.floorDiv((block.usableMinX + block.usableMaxX) / 2, 16);
            int targetChunkZ = Math.floorDiv((block.usableMinZ + block.usableMaxZ) / 2, 16);
            return chunkX == targetChunkX && chunkZ == targetChunkZ;
        }

        // Both phases are keyed on the block's left and top cuts, so all chunks of one block share
        // a phase; floorMod keeps negative chunk coordinates on the same alternating pattern.
        int phaseX = (int) Math.floorMod(hash(seed ^ 0xb5297a4d5a9d6e31L, block.leftRoadX, block.topRoadZ), 2L);
        int phaseZ = (int) Math.floorMod(hash(seed ^ 0x68e31da4b5297a4dL, block.leftRoadX, block.topRoadZ), 2L);
        return Math.floorMod(chunkX, 2) == phaseX && Math.floorMod(chunkZ, 2) == phaseZ;
    }

    /**
     * Regions are grouped into 4x4 zones and exactly one region per zone is a landmark: the low
     * bits of the zone hash pick the local x and the high 32 bits the local z. Example: region
     * (-1, 5) lies in zone (-1, 1) at local (3, 1).
     */
    public static boolean isLandmarkRegion(long seed, int regionX, int regionZ) {
        int zoneX = Math.floorDiv(regionX, 4);
        int zoneZ = Math.floorDiv(regionZ, 4);
        int localX = Math.floorMod(regionX, 4);
        int localZ = Math.floorMod(regionZ, 4);
        long h = hash(seed ^ LANDMARK_SALT, zoneX, zoneZ);
        int chosenX = (int) Math.floorMod(h, 4L);
        int chosenZ = (int) Math.floorMod(h >>> 32, 4L);
        return localX == chosenX && localZ == chosenZ;
    }

    /**
     * Returns ascending cuts that start at the region minimum and end 512 further on: three cuts
     * in a landmark region, otherwise three or four.
     */
    private static int[] cuts(long seed, int regionX, int regionZ, boolean xAxis) {
        int base = (xAxis ? regionX : regionZ) * REGION_BLOCKS;
        if (isLandmarkRegion(seed, regionX, regionZ)) {
            // Different salts per axis let the X and Z middle roads move independently.
            int jitter = jitter(seed, regionX, regionZ, xAxis ? 31 : 47, 36);
            int middle = base + clamp(REGION_BLOCKS / 2 + jitter, 204, 308);
            return new int[]{base, middle, base + REGION_BLOCKS};
        }

        int mainJitter = jitter(seed, regionX, regionZ, xAxis ? 3 : 13, 52);
        int middle = base + clamp(REGION_BLOCKS / 2 + mainJitter, 190, 322);
        List<Integer> internal = new ArrayList<>();
        internal.add(middle);
        // A separate hash per axis decides the extra road; floorMod(h, 5) == 0 holds for one value
        // in five.
        long h = hash(seed ^ (xAxis ? -2960836687051489901L : -6511265916475787933L), regionX, regionZ);

        // Internal grid roads are much rarer than the primary X/Z corridors. Their position
        // comes from a different salt, so even when present they do not line up as a comb.
        boolean extraThisAxis = Math.floorMod(h, 5L) == 0;
        if (extraThisAxis) {
            // Bit 5 of the same hash puts the extra road near offset 118 or offset 394, then
            // shifts it by up to 24.
            boolean before = ((h >>> 5) & 1L) == 0;
            int anchor = before ? base + 118 : base + 394;
            int extra = anchor + jitter(seed, regionX, regionZ, xAxis ? 71 : 83, 24);
            // Example: with the middle at 300, an extra near 118 lands 94..142 and is kept; one
            // near 394 lands 370..418, and any placement less than 105 from 300 is dropped.
            if (Math.abs(extra - middle) >= 105) {
                internal.add(extra);
            }
        }
        // The extra cut may lie before the middle one, and intervalIndex expects ascending cuts.
        internal.sort(Integer::compareTo);

        int[] result = new int[internal.size() + 2];
        result[0] = base;
        for (int i = 0; i < internal.size(); i++) {
            result[i + 1] = internal.get(i);
        }
        result[result.length - 1] = base + REGION_BLOCKS;
        return result;
    }

    private static boolean isLandmarkBlock(
            long seed,
            int regionX,
            int regionZ,
            int xIndex,
            int zIndex,
            int xCount,
            int zCount
    ) {
        if (!isLandmarkRegion(seed, regionX, regionZ)) {
            return false;
        }
        // floorMod(long, int) returns an int index in 0..count-1; the low hash bits choose the x
        // block and the high 32 bits the z block.
        long h = hash(seed ^ BLOCK_SALT, regionX, regionZ);
        int chosenX = Math.floorMod(h, xCount);
        int chosenZ = Math.floorMod(h >>> 32, zCount);
        return xIndex == chosenX && zIndex == chosenZ;
    }

    /**
     * Intervals are half-open [cuts[i], cuts[i+1]); a value equal to the last cut belongs to the
     * final interval, and anything outside the cuts gives -1.
     */
    private static int intervalIndex(int[] cuts, int value) {
        for (int i = 0; i < cuts.length - 1; i++) {
            if (value >= cuts[i] && value < cuts[i + 1]) return i;
        }
        if (value == cuts[cuts.length - 1]) return cuts.length - 2;
        return -1;
    }

    /**
     * floorMod over 2 * magnitude + 1 values minus magnitude yields -magnitude..magnitude; for 36
     * that is 0..72 shifted to -36..36.
     */
    private static int jitter(long seed, int x, int z, int salt, int magnitude) {
        long h = hash(seed ^ ((long) salt * 0x9e3779b97f4a7c15L), x, z);
        return (int) Math.floorMod(h, magnitude * 2L + 1L) - magnitude;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Multiplies each coordinate by an odd constant, XORs both into the seed, then applies two
     * xor-shift-multiply rounds and a final xor-shift, so nearby coordinates give unrelated
     * values.
     */
    private static long hash(long seed, int x, int z) {
        long value = seed ^ ((long) x * 7146057691288625177L) ^ ((long) z * -7046029288634856825L);
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }
}

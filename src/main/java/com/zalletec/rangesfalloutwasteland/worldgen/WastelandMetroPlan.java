/*
 * Lays out a repeating grid of square zones, each 4 regions of 512 blocks wide (2048 blocks), with
 * one city per zone. The city centre sits in the middle of region 2 of the zone on each axis. The
 * 3×3 regions around it are urban. Straight intercity roads follow the centre lines through the
 * non-urban gaps between cities. Block, region and zone coordinates convert with floorDiv, so
 * negative coordinates map to the zone below rather than toward zero.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

public final class WastelandMetroPlan {
    public static final int REGION_BLOCKS = 512;
    public static final int ZONE_REGIONS = 4;
    public static final int ZONE_BLOCKS = REGION_BLOCKS * ZONE_REGIONS;

    public static final int CITY_CENTER_REGION_OFFSET = 2;
    public static final int INTERCITY_ROAD_HALF = 5;
    public static final int INTERCITY_SHOULDER_HALF = 7;

    private WastelandMetroPlan() {
    }

    /**
     * Regions 1 to 3 of each zone are urban on each axis and region 0 is not. For example, region
     * 4 maps to zone 1, whose centre region is 6, so dx is -2 and the region is not urban.
     */
    public static boolean isUrbanRegion(long seed, int regionX, int regionZ) {
        CityCenter center = cityCenterForRegion(regionX, regionZ);
        int dx = regionX - center.regionX();
        int dz = regionZ - center.regionZ();
        return Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
    }

    public static boolean isUrbanBlock(long seed, int blockX, int blockZ) {
        return isUrbanRegion(seed, Math.floorDiv(blockX, REGION_BLOCKS), Math.floorDiv(blockZ, REGION_BLOCKS));
    }

    public static CityCenter cityCenterForBlock(int blockX, int blockZ) {
        int zoneX = Math.floorDiv(blockX, ZONE_BLOCKS);
        int zoneZ = Math.floorDiv(blockZ, ZONE_BLOCKS);
        return cityCenter(zoneX, zoneZ);
    }

    public static CityCenter cityCenterForRegion(int regionX, int regionZ) {
        int zoneX = Math.floorDiv(regionX, ZONE_REGIONS);
        int zoneZ = Math.floorDiv(regionZ, ZONE_REGIONS);
        return cityCenter(zoneX, zoneZ);
    }

    /**
     * In zone 0, the centre region is 2 and the centre block is 2*512+256=1280.
     */
    public static CityCenter cityCenter(int zoneX, int zoneZ) {
        int regionX = zoneX * ZONE_REGIONS + CITY_CENTER_REGION_OFFSET;
        int regionZ = zoneZ * ZONE_REGIONS + CITY_CENTER_REGION_OFFSET;
        int blockX = regionX * REGION_BLOCKS + REGION_BLOCKS / 2;
        int blockZ = regionZ * REGION_BLOCKS + REGION_BLOCKS / 2;
        return new CityCenter(zoneX, zoneZ, regionX, regionZ, blockX, blockZ);
    }

    /**
     * Urban blocks are excluded first, so roads only appear in each zone's region-0 band, blocks 0
     * to 511 modulo 2048.
     */
    public static RoadSample intercityRoadAt(long seed, int x, int z) {
        if (isUrbanBlock(seed, x, z)) {
            return RoadSample.NONE;
        }

        // Roads run along the grid lines through the city centers
        int nearestRow = nearestCenterCoordinate(z);
        int nearestColumn = nearestCenterCoordinate(x);
        int dz = z - nearestRow;
        int dx = x - nearestColumn;

        // A block counts as part of a road within 7 blocks of a centre line. It is road surface
        // within 5 blocks and shoulder at 6 or 7. For example, z=1286 gives dz=6, so the block is
        // SHOULDER.
        boolean horizontal = Math.abs(dz) <= INTERCITY_SHOULDER_HALF;
        boolean vertical = Math.abs(dx) <= INTERCITY_SHOULDER_HALF;
        if (!horizontal && !vertical) {
            return RoadSample.NONE;
        }

        // Where the two lines cross, the block is ROAD if either offset is within the road
        // half-width, and its lateral offset is reported as 0.
        if (horizontal && vertical) {
            boolean road = Math.abs(dx) <= INTERCITY_ROAD_HALF || Math.abs(dz) <= INTERCITY_ROAD_HALF;
            return new RoadSample(road ? Kind.ROAD : Kind.SHOULDER, Orientation.CORNER, 0);
        }
        if (horizontal) {
            // The lateral value is the signed distance from the centre line. It is negative on the
            // lower-coordinate side.
            int lateral = dz;
            return new RoadSample(Math.abs(lateral) <= INTERCITY_ROAD_HALF ? Kind.ROAD : Kind.SHOULDER, Orientation.HORIZONTAL, lateral);
        }
        int lateral = dx;
        return new RoadSample(Math.abs(lateral) <= INTERCITY_ROAD_HALF ? Kind.ROAD : Kind.SHOULDER, Orientation.VERTICAL, lateral);
    }

    public static boolean isIntercityRoadBlock(long seed, int x, int z) {
        return intercityRoadAt(seed, x, z).kind() != Kind.NONE;
    }

    // Picks the closer of the two city-center coordinates surrounding blockCoord
    private static int nearestCenterCoordinate(int blockCoord) {
        // Shifting by the 1280-block offset finds the zone whose centre lies at or below
        // blockCoord. For example, 100 gives zone -1, so the candidates are -768 and 1280, and
        // -768 is nearer. At an exact midpoint, such as 256, the lower centre wins.
        int baseZone = Math.floorDiv(blockCoord - centerOffsetBlocks(), ZONE_BLOCKS);
        int lowerCenter = baseZone * ZONE_BLOCKS + centerOffsetBlocks();
        int upperCenter = (baseZone + 1) * ZONE_BLOCKS + centerOffsetBlocks();
        return Math.abs(blockCoord - lowerCenter) <= Math.abs(blockCoord - upperCenter) ? lowerCenter : upperCenter;
    }

    private static int centerOffsetBlocks() {
        return CITY_CENTER_REGION_OFFSET * REGION_BLOCKS + REGION_BLOCKS / 2;
    }

    public enum Kind {
        NONE,
        ROAD,
        SHOULDER
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
        CORNER
    }

    public record RoadSample(Kind kind, Orientation orientation, int lateral) {
        /**
         * Shared result for blocks with no road. It uses CORNER and lateral 0 only as filler
         * values.
         */
        public static final RoadSample NONE = new RoadSample(Kind.NONE, Orientation.CORNER, 0);
    }

    public record CityCenter(int zoneX, int zoneZ, int regionX, int regionZ, int blockX, int blockZ) {
    }
}

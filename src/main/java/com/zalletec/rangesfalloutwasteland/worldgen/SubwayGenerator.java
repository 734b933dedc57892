/*
 * Carves a grid of subway tunnels into each generated chunk, writing only inside that chunk's
 * 16x16 columns. generate reads line spacing, station spacing and tunnel height from config, then
 * finds whether a north-south line (constant x) or an east-west line (constant z) crosses the
 * chunk. It builds each tunnel segment that crosses it, and where both lines cross it overwrites
 * the crossing with a station or a plain intersection, then digs a ladder shaft to the surface.
 * Wall blocks come from shell(), a pure function of position, so tunnels cut by neighbouring
 * chunks join without seams.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SubwayGenerator {
    private SubwayGenerator() {}

    public static void generate(WorldGenLevel level, ChunkAccess chunkAccess) {
        ChunkPos chunk = chunkAccess.getPos();
        if (!WastelandGameplayConfig.subwayEnabled) return;
        // Whole multiples of 32 keep every line on a chunk's middle column, so each chunk builds its own tunnel.
        int spacing = Math.max(96, WastelandGameplayConfig.subwayLineSpacing) / 32 * 32;
        // Stations require both line centres to lie on the stationSpacing grid measured from
        // offset.
        int stationSpacing = Math.max(spacing, WastelandGameplayConfig.subwayStationSpacing);
        // Clamped so the floor at y-1 and the station ceiling at y+7 stay inside the build limits;
        // with limits -64 and 320, y ends up in -54..302.
        int y = Math.max(level.getMinBuildHeight() + 10, Math.min(level.getMaxBuildHeight() - 18, WastelandGameplayConfig.subwayTunnelY));
        int minX = chunk.getMinBlockX();
        int maxX = minX + 15;
        int minZ = chunk.getMinBlockZ();
        int maxZ = minZ + 15;

        // With a spacing of 96, offset is 56 and the lines fall at x = ..., 56, 152, ...; each has
        // local block 8, because spacing/2 is a multiple of 16.
        int offset = Math.floorMod(spacing / 2 + 8, spacing);
        // Spacing is at least 96, which is wider than a chunk, so at most one line of each
        // direction can fall in range.
        Integer nsCenter = nearestLineInRange(minX, maxX, spacing, offset);
        Integer ewCenter = nearestLineInRange(minZ, maxZ, spacing, offset);
        if (nsCenter != null) buildNorthSouth(level, chunk, nsCenter, y);
        if (ewCenter != null) buildEastWest(level, chunk, ewCenter, y);
        // Built after the tunnels so the station overwrites the crossing. For example, with
        // spacing 96 and stationSpacing 192, the lines at 56 and 248 get stations while the one at
        // 152 gets only an intersection.
        if (nsCenter != null && ewCenter != null && Math.floorMod(nsCenter - offset, stationSpacing) == 0 && Math.floorMod(ewCenter - offset, stationSpacing) == 0) {
            buildStation(level, chunk, nsCenter, ewCenter, y);
            buildSurfaceAccess(level, chunk, nsCenter, ewCenter, y);
        } else if (nsCenter != null && ewCenter != null) {
            openIntersection(level, chunk, nsCenter, ewCenter, y);
            buildSurfaceAccess(level, chunk, nsCenter, ewCenter, y);
        }
    }

    // Returns the grid line (offset + k * spacing) that falls within [min, max], or null if none does.
    private static Integer nearestLineInRange(int min, int max, int spacing, int offset) {
        // first is the largest grid line that is at or below min; the loop then checks one step on
        // either side of the range.
        int first = Math.floorDiv(min - offset, spacing) * spacing + offset;
        for (int c = first - spacing; c <= max + spacing; c += spacing) {
            if (c >= min && c <= max) return c;
        }
        return null;
    }


    private static void buildSurfaceAccess(WorldGenLevel level, ChunkPos chunk, int sx, int sz, int y) {
        // The shaft is placed 5 blocks toward +x and +z from the crossing, but kept 3 blocks
        // inside the chunk so the ±3 height sampling stays in the chunk. A crossing at local 8
        // gives 13, which is clamped to local 12.
        int shaftX = Math.max(chunk.getMinBlockX() + 3, Math.min(chunk.getMaxBlockX() - 3, sx + 5));
        int shaftZ = Math.max(chunk.getMinBlockZ() + 3, Math.min(chunk.getMaxBlockZ() - 3, sz + 5));
        // Takes the highest terrain over a 7x7 area around the shaft; the result is at least 8
        // above the tunnel and at most 4 below the build limit.
        int surfaceY = y + 8;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                surfaceY = Math.max(surfaceY, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, shaftX + dx, shaftZ + dz));
            }
        }
        surfaceY = Math.max(y + 8, Math.min(level.getMaxBuildHeight() - 4, surfaceY));

        // Builds a 3x3 column from the tunnel floor up to one block above the surface, with shell
        // walls around a hollow centre.
        for (int yy = y + 1; yy <= surfaceY + 1; yy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = new BlockPos(shaftX + dx, yy, shaftZ + dz);
                    boolean center = dx == 0 && dz == 0;
                    // A doorway on the ladder's north side opens the foot of the shaft onto the tunnel or station.
                    boolean door = dx == 0 && dz == -1 && (yy == y + 2 || yy == y + 3);
                    level.setBlock(p, center || door ? Blocks.AIR.defaultBlockState() : shell(p.getX(), p.getY(), p.getZ()), Block.UPDATE_CLIENTS);
                }
            }
            // A ladder facing north needs support on its south side, which the dz=+1 shell wall
            // provides.
            level.setBlock(new BlockPos(shaftX, yy, shaftZ), Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.NORTH), Block.UPDATE_CLIENTS);
        }

        // Stone-brick ring at surface level, placed one block outside the shaft's 3x3 walls.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                    level.setBlock(new BlockPos(shaftX + dx, surfaceY, shaftZ + dz), Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Replaces the top ladder with air and clears three blocks, so the climb ends at surfaceY
        // with headroom above it.
        for (int yy = surfaceY + 1; yy <= surfaceY + 3; yy++) {
            level.setBlock(new BlockPos(shaftX, yy, shaftZ), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Sand, red sand and gravel fall when unsupported, so they are replaced with stone bricks
        // in the three layers around the opening.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) continue;
                for (int yy = surfaceY; yy <= surfaceY + 2; yy++) {
                    BlockPos p = new BlockPos(shaftX + dx, yy, shaftZ + dz);
                    BlockState state = level.getBlockState(p);
                    if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND) || state.is(Blocks.GRAVEL)) {
                        level.setBlock(p, Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    private static BlockState shell(int x, int y, int z) {
        // About one position in 17 becomes cracked; (0,0,0) gives 0, so that block is cracked.
        return Math.floorMod(x * 31 + y * 13 + z * 17, 17) == 0 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
    }

    /**
     * The tunnel is 9 blocks wide (cx±4), clipped to the chunk, and runs along all 16 z columns.
     */
    private static void buildNorthSouth(WorldGenLevel level, ChunkPos chunk, int cx, int y) {
        int minX = chunk.getMinBlockX();
        int maxX = minX + 15;
        int minZ = chunk.getMinBlockZ();
        int maxZ = minZ + 15;
        int x0 = Math.max(minX, cx - 4);
        int x1 = Math.min(maxX, cx + 4);
        for (int z = minZ; z <= maxZ; z++) {
            for (int x = x0; x <= x1; x++) buildTunnelColumn(level, x, y, z, x - cx, true);
        }
    }

    /**
     * Same layout as buildNorthSouth with the x and z roles swapped.
     */
    private static void buildEastWest(WorldGenLevel level, ChunkPos chunk, int cz, int y) {
        int minX = chunk.getMinBlockX();
        int maxX = minX + 15;
        int minZ = chunk.getMinBlockZ();
        int maxZ = minZ + 15;
        int z0 = Math.max(minZ, cz - 4);
        int z1 = Math.min(maxZ, cz + 4);
        for (int x = minX; x <= maxX; x++) {
            for (int z = z0; z <= z1; z++) buildTunnelColumn(level, x, y, z, z - cz, false);
        }
    }

    private static void buildTunnelColumn(WorldGenLevel level, int x, int y, int z, int across, boolean northSouth) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dy = -1; dy <= 6; dy++) {
            p.set(x, y + dy, z);
            // Air is 5 wide (|across| ≤ 2) and covers dy 1..4; shell fills the two floor layers,
            // the two ceiling layers and the walls at across ±3 and ±4.
            boolean interior = Math.abs(across) <= 2 && dy >= 1 && dy <= 4;
            level.setBlock(p, interior ? Blocks.AIR.defaultBlockState() : shell(x, y + dy, z), Block.UPDATE_CLIENTS);
        }
        // The rails sit on the shell at y, leaving three blocks of headroom above them.
        if (Math.abs(across) == 1) {
            level.setBlock(new BlockPos(x, y + 1, z), Blocks.RAIL.defaultBlockState().setValue(RailBlock.SHAPE, northSouth ? RailShape.NORTH_SOUTH : RailShape.EAST_WEST), Block.UPDATE_CLIENTS);
        } else if (across == 0) {
            level.setBlock(new BlockPos(x, y + 1, z), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        int longitudinal = northSouth ? z : x;
        // floorMod keeps the 20-block torch spacing steady across zero, giving torches at -20, 0
        // and 20.
        if (Math.floorMod(longitudinal, 20) == 0 && Math.abs(across) == 2) {
            level.setBlock(new BlockPos(x, y + 1, z), Blocks.REDSTONE_TORCH.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static void openIntersection(WorldGenLevel level, ChunkPos chunk, int cx, int cz, int y) {
        int minX = chunk.getMinBlockX();
        int maxX = minX + 15;
        int minZ = chunk.getMinBlockZ();
        int maxZ = minZ + 15;
        int x0 = Math.max(minX, cx - 4);
        int x1 = Math.min(maxX, cx + 4);
        int z0 = Math.max(minZ, cz - 4);
        int z1 = Math.min(maxZ, cz + 4);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // The corridor forms a plus shape of two 5-wide passes; the four corner blocks
                // outside both passes stay solid.
                boolean corridor = Math.abs(x - cx) <= 2 || Math.abs(z - cz) <= 2;
                for (int dy = -1; dy <= 6; dy++) {
                    boolean air = corridor && dy >= 1 && dy <= 4;
                    level.setBlock(new BlockPos(x, y + dy, z), air ? Blocks.AIR.defaultBlockState() : shell(x, y + dy, z), Block.UPDATE_CLIENTS);
                }
                if (corridor) level.setBlock(new BlockPos(x, y + 1, z), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Rails skip the central 3x3, which stays smooth stone. The north-south and east-west rail
        // sets never share a block, because one needs |z-cz| > 1 and the other needs z = cz±1.
        for (int z = z0; z <= z1; z++) if (Math.abs(z - cz) > 1) for (int dx : new int[]{-1, 1}) level.setBlock(new BlockPos(cx + dx, y + 1, z), Blocks.RAIL.defaultBlockState().setValue(RailBlock.SHAPE, RailShape.NORTH_SOUTH), Block.UPDATE_CLIENTS);
        for (int x = x0; x <= x1; x++) if (Math.abs(x - cx) > 1) for (int dz : new int[]{-1, 1}) level.setBlock(new BlockPos(x, y + 1, cz + dz), Blocks.RAIL.defaultBlockState().setValue(RailBlock.SHAPE, RailShape.EAST_WEST), Block.UPDATE_CLIENTS);
    }

    /**
     * The room spans sx±7 by sz±7 and dy -1..7. With a centre at local 8 this covers local 1..15,
     * so the room fits in the chunk without clipping.
     */
    private static void buildStation(WorldGenLevel level, ChunkPos chunk, int sx, int sz, int y) {
        int minX = chunk.getMinBlockX();
        int maxX = minX + 15;
        int minZ = chunk.getMinBlockZ();
        int maxZ = minZ + 15;
        int x0 = Math.max(minX, sx - 7);
        int x1 = Math.min(maxX, sx + 7);
        int z0 = Math.max(minZ, sz - 7);
        int z1 = Math.min(maxZ, sz + 7);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int dy = -1; dy <= 7; dy++) {
                    boolean outerWall = x == x0 || x == x1 || z == z0 || z == z1;
                    // The portals are 5 wide and 4 tall, the same as the tunnel interior, so each
                    // tunnel opens cleanly into the room.
                    boolean portal = dy >= 1 && dy <= 4 && ((z == z0 || z == z1) && Math.abs(x - sx) <= 2 || (x == x0 || x == x1) && Math.abs(z - sz) <= 2);
                    boolean boundary = outerWall && !portal || dy <= 0 || dy == 7;
                    level.setBlock(new BlockPos(x, y + dy, z), boundary ? shell(x, y + dy, z) : Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                // The smooth-stone layer at y+1 covers the whole footprint, wall line included,
                // and the rails below are laid over it.
                level.setBlock(new BlockPos(x, y + 1, z), Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        for (int z = z0; z <= z1; z++) if (Math.abs(z - sz) > 1) for (int dx : new int[]{-1, 1}) level.setBlock(new BlockPos(sx + dx, y + 1, z), Blocks.RAIL.defaultBlockState().setValue(RailBlock.SHAPE, RailShape.NORTH_SOUTH), Block.UPDATE_CLIENTS);
        for (int x = x0; x <= x1; x++) if (Math.abs(x - sx) > 1) for (int dz : new int[]{-1, 1}) level.setBlock(new BlockPos(x, y + 1, sz + dz), Blocks.RAIL.defaultBlockState().setValue(RailBlock.SHAPE, RailShape.EAST_WEST), Block.UPDATE_CLIENTS);
        // Places four lamps at y+5, 5 blocks diagonally from the centre, skipping any that fall
        // outside the clipped footprint.
        for (int dx : new int[]{-5, 5}) for (int dz : new int[]{-5, 5}) {
            if (sx + dx >= x0 && sx + dx <= x1 && sz + dz >= z0 && sz + dz <= z1) level.setBlock(new BlockPos(sx + dx, y + 5, sz + dz), Blocks.REDSTONE_LAMP.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}

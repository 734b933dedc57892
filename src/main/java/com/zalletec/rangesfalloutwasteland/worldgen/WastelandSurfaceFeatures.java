/*
 * Decorates each chunk of the mod's wasteland biomes with ground cover, trees, fallen logs, water
 * pools, boulders, leaf bushes and sugar cane. apply checks the biome at the chunk centre and then
 * runs these steps in a fixed order, so each step sees the blocks the earlier ones placed; sugar
 * cane runs last so it can find water left by a pool. Every random choice comes from mix, which
 * hashes the world seed, a salt for each feature, and coordinates, so one seed always gives the
 * same result. Placement columns are filtered by blockedByCity and measured with surfaceGroundY,
 * which looks down past plants, logs, leaves and fluids to the real ground block.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Chunk-local wasteland plant and debris pass.
 *
 * <p>Performs one bounded sampling pass per chunk and skips city roads, sidewalks, placed
 * buildings, faction bases and intercity roads.</p>
 */
public final class WastelandSurfaceFeatures {
    /**
     * Counts the chunks that pass apply's biome check, shared across threads and never reset; only
     * the first 40 of them can log the empty-chunk debug message.
     */
    private static final AtomicInteger DEBUG_CHUNKS = new AtomicInteger();

    private WastelandSurfaceFeatures() {
    }

    /**
     * Returns at once unless the biome at the chunk's centre column is in the mod's namespace.
     * urbanChunk is only used in the log message.
     */
    public static void apply(WorldGenLevel level, ChunkAccess chunk, boolean urbanChunk) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        ResourceLocation centerBiome = biomeAt(level, minX + 8, minZ + 8);
        if (centerBiome == null || !centerBiome.getNamespace().equals("rangesfalloutwasteland")) {
            return;
        }

        // Ground cover runs before trees so that the grass and dead bushes it places are ones that
        // treeVolumeClear and forceSetReplaceable let a trunk pass through.
        int plants = generateGroundCover(level, chunk);
        int trees = 0;
        String path = centerBiome.getPath();
        // Per-biome settings. dead_forest gets 6 to 9 tree attempts with 30% dead, a possible
        // fallen log, and a pool in 1 of 5 chunks. wasteland_plains gets 0 to 2 attempts, each
        // kept about 36% of the time, with 58% dead and pools in 1 of 7 chunks. irradiated_wastes
        // gets 1 to 4 attempts with 38% dead and pools in 1 of 4 chunks. Any other path in the
        // namespace gets no trees or pools.
        if (path.equals("dead_forest")) {
            trees = generateBiomeTrees(level, chunk, "dead_forest", Blocks.DARK_OAK_LOG.defaultBlockState(),
                    Blocks.DARK_OAK_LEAVES.defaultBlockState(), 6, 9, 30);
            generateForestDebris(level, chunk, Blocks.DARK_OAK_LOG.defaultBlockState());
            generateSurfacePool(level, chunk, 5);
        } else if (path.equals("wasteland_plains")) {
            trees = generateBiomeTrees(level, chunk, "wasteland_plains", Blocks.ACACIA_LOG.defaultBlockState(),
                    Blocks.ACACIA_LEAVES.defaultBlockState(), 0, 2, 58);
            generateSurfacePool(level, chunk, 7);
        } else if (path.equals("irradiated_wastes")) {
            trees = generateBiomeTrees(level, chunk, "irradiated_wastes", Blocks.JUNGLE_LOG.defaultBlockState(),
                    Blocks.JUNGLE_LEAVES.defaultBlockState(), 1, 4, 38);
            generateSurfacePool(level, chunk, 4);
        }
        // Boulders, bushes and cane run for every biome in the namespace, using the centre biome's
        // path for the whole chunk.
        generateBoulder(level, chunk, path);
        generateBushClusters(level, chunk, path);
        generateSugarCane(level, chunk, path);

        // The counter advances for each chunk, but the message needs a chunk where ground cover
        // and trees both placed nothing.
        int n = DEBUG_CHUNKS.incrementAndGet();
        if (n <= 40 && plants + trees == 0) {
            RangesFalloutWasteland.LOGGER.debug("Wasteland decoration placed no plants/trees in chunk {},{} biome {} (urban={}).", chunk.getPos().x, chunk.getPos().z, path, urbanChunk);
        }
    }

    /**
     * Rolls 0 to 99 for each of the 256 columns and compares the roll with biome thresholds. In
     * wasteland_plains, rolls 0 to 23 give short grass, 24 to 38 a dead bush, 39 to 44 gravel or
     * coarse dirt, and 45 to 99 nothing. Returns the number of columns changed.
     */
    private static int generateGroundCover(WorldGenLevel level, ChunkAccess chunk) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int placed = 0;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = minX + lx;
                int wz = minZ + lz;
                ResourceLocation biome = biomeAt(level, wx, wz);
                if (biome == null || !biome.getNamespace().equals("rangesfalloutwasteland")) continue;
                if (blockedByCity(level.getSeed(), wx, wz)) continue;

                // The salt keeps this roll independent of the other features that hash the same
                // coordinates.
                long h = mix(level.getSeed() ^ 0x8cb92ba72f3d8dd7L, wx, wz);
                int roll = (int) Math.floorMod(h, 100L);
                String path = biome.getPath();
                int grassLimit;
                int bushLimit;
                int patchLimit;
                if (path.equals("wasteland_plains")) {
                    grassLimit = 24; bushLimit = 39; patchLimit = 45;
                } else if (path.equals("dead_forest")) {
                    grassLimit = 18; bushLimit = 38; patchLimit = 45;
                } else if (path.equals("irradiated_wastes")) {
                    grassLimit = 5; bushLimit = 18; patchLimit = 24;
                } else {
                    continue;
                }
                // Columns at or above patchLimit are skipped before the costly ground search.
                if (roll >= patchLimit) continue;

                int groundY = surfaceGroundY(level, wx, wz);
                BlockPos ground = new BlockPos(wx, groundY, wz);
                BlockPos above = ground.above();
                BlockState groundState = level.getBlockState(ground);
                // Needs a solid ground block with no fluid in it, and empty air above it.
                if (groundState.isAir() || !level.getFluidState(ground).isEmpty()) continue;
                if (!level.getBlockState(above).isAir() || !level.getFluidState(above).isEmpty()) continue;

                if (roll < grassLimit) {
                    BlockState plant = Blocks.SHORT_GRASS.defaultBlockState();
                    // If grass cannot survive, the ground becomes dirt and survival is checked
                    // again; the dirt stays even when the second check also fails.
                    if (!plant.canSurvive(level, above)) level.setBlock(ground, Blocks.DIRT.defaultBlockState(), 2);
                    if (plant.canSurvive(level, above)) {
                        level.setBlock(above, plant, 2);
                        placed++;
                    }
                } else if (roll < bushLimit) {
                    BlockState bush = Blocks.DEAD_BUSH.defaultBlockState();
                    // Same retry as for grass, but the ground becomes sand for the dead bush.
                    if (!bush.canSurvive(level, above)) level.setBlock(ground, Blocks.SAND.defaultBlockState(), 2);
                    if (bush.canSurvive(level, above)) {
                        level.setBlock(above, bush, 2);
                        placed++;
                    }
                } else {
                    // Bit 12 of the hash picks gravel or coarse dirt. The ground block itself is
                    // replaced, nothing is placed above it, and the column still counts as placed.
                    level.setBlock(ground, ((h >>> 12) & 1L) == 0L ? Blocks.GRAVEL.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState(), 2);
                    placed++;
                }
            }
        }
        return placed;
    }

    /**
     * The attempt count is drawn evenly from minAttempts to maxAttempts inclusive; for
     * irradiated_wastes that is 1 + floorMod(base >>> 5, 4), from 1 to 4. Trees sit at local 2 to
     * 13, so a crown of radius 2 stays within local 0 to 15. Returns the number of trees placed.
     */
    private static int generateBiomeTrees(WorldGenLevel level, ChunkAccess chunk, String biomePath, BlockState rawLog, BlockState rawLeaves, int minAttempts, int maxAttempts, int deadPercent) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        // Hashing biomePath into the seed gives each biome its own tree layout for the same chunk.
        long base = mix(level.getSeed() ^ 0xa0761d6478bd642fL ^ biomePath.hashCode(), chunk.getPos().x, chunk.getPos().z);
        // If maxAttempts were below minAttempts, range would be 0 and attempts would equal
        // minAttempts.
        int range = Math.max(0, maxAttempts - minAttempts + 1);
        int attempts = minAttempts + (range == 0 ? 0 : (int) Math.floorMod(base >>> 5, range));
        int placed = 0;
        for (int i = 0; i < attempts; i++) {
            // Each attempt mixes in i, scaled by a constant and by coordinate shifts, so attempts
            // in one chunk get different hashes.
            long h = mix(base ^ (i * -0x18fc812e5f4bd725L), chunk.getPos().x + i * 13, chunk.getPos().z - i * 17);
            // Biomes with no minimum attempt count only keep about a third of their attempts.
            if (minAttempts == 0 && Math.floorMod(h >>> 41, 100L) >= 36L) continue;
            int wx = minX + 2 + (int) Math.floorMod(h, 12L);
            int wz = minZ + 2 + (int) Math.floorMod(h >>> 12, 12L);
            if (!isBiome(level, wx, wz, biomePath) || blockedByCity(level.getSeed(), wx, wz)) continue;
            int y = surfaceGroundY(level, wx, wz);
            BlockPos ground = new BlockPos(wx, y, wz);
            BlockPos basePos = ground.above();
            if (level.getBlockState(ground).isAir() || !level.getFluidState(ground).isEmpty()) continue;
            if (!level.getBlockState(basePos).isAir() || !level.getFluidState(basePos).isEmpty()) continue;
            if (!treeVolumeClear(level, basePos)) continue;
            // Ground outside the validTreeGround list becomes dirt, but only after every check has
            // passed.
            if (!validTreeGround(level.getBlockState(ground))) {
                level.setBlock(ground, Blocks.DIRT.defaultBlockState(), 2);
            }
            // Bits 25 and up give a roll from 0 to 99; with deadPercent 30, rolls 0 to 29 make a
            // dead tree.
            boolean dead = Math.floorMod(h >>> 25, 100L) < deadPercent;
            if (dead) placeDeadTree(level, basePos, h, rawLog);
            else placeLivingTree(level, basePos, h, rawLog, rawLeaves);
            placed++;
        }
        return placed;
    }

    /**
     * Only chunks with h mod 3 == 0 get a fallen log, 2 to 4 blocks long. It starts at local 3 to
     * 12 and reaches at most 3 blocks further, so it stays in the chunk. Only the start cell must
     * be air. Later cells sit at the same height, and safeSet skips occupied cells, which can
     * leave gaps.
     */
    private static void generateForestDebris(WorldGenLevel level, ChunkAccess chunk, BlockState rawLog) {
        long h = mix(level.getSeed() ^ 0xd1342543de82ef95L, chunk.getPos().x, chunk.getPos().z);
        if (Math.floorMod(h, 3L) != 0L) return;
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int wx = minX + 3 + (int) Math.floorMod(h >>> 8, 10L);
        int wz = minZ + 3 + (int) Math.floorMod(h >>> 18, 10L);
        if (!isBiome(level, wx, wz, "dead_forest") || blockedByCity(level.getSeed(), wx, wz)) return;
        int y = surfaceGroundY(level, wx, wz);
        BlockPos base = new BlockPos(wx, y + 1, wz);
        if (!level.getBlockState(base).isAir()) return;
        Direction d = horizontalDirection(h >>> 28);
        // The log's axis follows its direction, so the log lies along its own length.
        BlockState log = rawLog.setValue(RotatedPillarBlock.AXIS, d.getAxis());
        int len = 2 + (int) Math.floorMod(h >>> 35, 3L);
        for (int i = 0; i < len; i++) safeSet(level, base.relative(d, i), log);
    }

    /**
     * A boulder appears in chunks with h mod frequency == 0: 1 in 11 for plains, 1 in 15 for dead
     * forest and 1 in 9 otherwise. Its radii on each axis are 1 or 2. The whole footprint is
     * checked before any block is placed.
     */
    private static void generateBoulder(WorldGenLevel level, ChunkAccess chunk, String biomePath) {
        long h = mix(level.getSeed() ^ 0xb01d3a5e77a11e2dL, chunk.getPos().x, chunk.getPos().z);
        int frequency = biomePath.equals("wasteland_plains") ? 11 : biomePath.equals("dead_forest") ? 15 : 9;
        if (Math.floorMod(h, frequency) != 0L) return;
        int wx = chunk.getPos().getMinBlockX() + 3 + (int) Math.floorMod(h >>> 8, 10L);
        int wz = chunk.getPos().getMinBlockZ() + 3 + (int) Math.floorMod(h >>> 18, 10L);
        if (blockedByCity(level.getSeed(), wx, wz)) return;
        // y is the first cell above the ground; the boulder's bottom layer sits there.
        int y = surfaceGroundY(level, wx, wz) + 1;

        int rx = 1 + (int) Math.floorMod(h >>> 28, 2L);
        int rz = 1 + (int) Math.floorMod(h >>> 31, 2L);
        int ry = 1 + (int) Math.floorMod(h >>> 34, 2L);

        // Reject the boulder if any column of its footprint rests on air, logs or leaves, or if
        // logs or leaves occupy the space it would fill.
        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                BlockPos support = new BlockPos(wx + dx, y - 1, wz + dz);
                BlockState supportState = level.getBlockState(support);
                if (supportState.is(BlockTags.LOGS) || supportState.is(BlockTags.LEAVES) || supportState.isAir()) return;
                // The scan reaches one layer above ry, so a canopy right over the boulder also
                // cancels it.
                for (int dy = 0; dy <= ry + 1; dy++) {
                    BlockState existing = level.getBlockState(new BlockPos(wx + dx, y + dy, wz + dz));
                    if (existing.is(BlockTags.LOGS) || existing.is(BlockTags.LEAVES)) return;
                }
            }
        }

        BlockState primary = biomePath.equals("irradiated_wastes") ? Blocks.TUFF.defaultBlockState() : Blocks.STONE.defaultBlockState();
        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                for (int dy = 0; dy <= ry; dy++) {
                    // Each axis is divided by r*r + 1 and cells above 1.25 are dropped. With all
                    // radii 1, an edge cell such as dx=1, dz=1, dy=0 scores 0.5+0.5 = 1.0 and is
                    // kept, while the top corner dx=dz=dy=1 scores 1.5 and is dropped.
                    double d = ((double)(dx * dx) / (rx * rx + 1))
                            + ((double)(dz * dz) / (rz * rz + 1))
                            + ((double)(dy * dy) / (ry * ry + 1));
                    if (d > 1.25) continue;
                    BlockPos p = new BlockPos(wx + dx, y + dy, wz + dz);
                    BlockState existing = level.getBlockState(p);
                    // Only air or replaceable cells are filled, so terrain already inside the
                    // shape stays.
                    if (!(existing.isAir() || existing.canBeReplaced())) continue;
                    // About one cell in five becomes cobblestone, from h offset by weighted cell
                    // coordinates, mod 5.
                    BlockState chosen = Math.floorMod(h + dx * 17L + dz * 31L + dy * 7L, 5L) == 0L ? Blocks.COBBLESTONE.defaultBlockState() : primary;
                    level.setBlock(p, chosen, 2);
                }
            }
        }
    }

    /**
     * Small scrub clusters of persistent leaf blocks, with the leaf type chosen by biome.
     */
    private static void generateBushClusters(WorldGenLevel level, ChunkAccess chunk, String biomePath) {
        // Each attempt goes ahead when its roll from 0 to 99 is below 42, and is centred at local
        // 2 to 13. The four cardinal neighbours are always tried. A diagonal is kept when bit
        // dx+dz+4 of h is set: bit 2 for (-1,-1), bit 6 for (1,1), and a shared bit 4 for (1,-1)
        // and (-1,1), so those two appear together or not at all.
        long base = mix(level.getSeed() ^ 0x62757368436c7573L, chunk.getPos().x, chunk.getPos().z);
        int attempts = biomePath.equals("wasteland_plains") ? 2 : 3;
        for (int i = 0; i < attempts; i++) {
            long h = mix(base ^ i * -0x61c8864680b583ebL, chunk.getPos().x + i * 5, chunk.getPos().z - i * 7);
            if (Math.floorMod(h >>> 9, 100L) >= 42L) continue;
            int wx = chunk.getPos().getMinBlockX() + 2 + (int) Math.floorMod(h, 12L);
            int wz = chunk.getPos().getMinBlockZ() + 2 + (int) Math.floorMod(h >>> 12, 12L);
            if (blockedByCity(level.getSeed(), wx, wz)) continue;
            // Bush cells are one above each cell's own ground only at the centre; the ring uses
            // the centre's height, and solid blocks there are skipped.
            int y = surfaceGroundY(level, wx, wz) + 1;
            BlockState leaves = biomePath.equals("irradiated_wastes") ? Blocks.AZALEA_LEAVES.defaultBlockState() : biomePath.equals("dead_forest") ? Blocks.DARK_OAK_LEAVES.defaultBlockState() : Blocks.ACACIA_LEAVES.defaultBlockState();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) > 1 && ((h >>> (dx + dz + 4)) & 1L) == 0L) continue;
                    BlockPos p = new BlockPos(wx + dx, y, wz + dz);
                    if (!level.getBlockState(p).isAir() && !level.getBlockState(p).canBeReplaced()) continue;
                    level.setBlock(p, leaves.setValue(LeavesBlock.PERSISTENT, true), 2);
                }
            }
        }
    }

    /**
     * Runs in 1 of 4 chunks, or 1 of 7 in irradiated_wastes. It scans local 1 to 14 in order; a
     * column is a candidate when its own hash mod 9 is 0, and the scan stops after two plants.
     */
    private static void generateSugarCane(WorldGenLevel level, ChunkAccess chunk, String biomePath) {
        long h = mix(level.getSeed() ^ 0x535547415243414eL, chunk.getPos().x, chunk.getPos().z);
        int frequency = biomePath.equals("irradiated_wastes") ? 7 : 4;
        if (Math.floorMod(h, frequency) != 0L) return;
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int placed = 0;
        for (int lx = 1; lx < 15 && placed < 2; lx++) {
            for (int lz = 1; lz < 15 && placed < 2; lz++) {
                int wx = minX + lx;
                int wz = minZ + lz;
                long ph = mix(h, wx, wz);
                if (Math.floorMod(ph, 9L) != 0L || blockedByCity(level.getSeed(), wx, wz)) continue;
                int groundY = surfaceGroundY(level, wx, wz);
                BlockPos ground = new BlockPos(wx, groundY, wz);
                BlockPos plant = ground.above();
                if (!level.getBlockState(plant).isAir()) continue;
                boolean waterAdjacent = false;
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    // Water must touch the ground block from a side, the level a cane's support
                    // block needs it.
                    if (level.getBlockState(ground.relative(d)).is(Blocks.WATER)) { waterAdjacent = true; break; }
                }
                if (!waterAdjacent) continue;
                BlockState cane = Blocks.SUGAR_CANE.defaultBlockState();
                if (!cane.canSurvive(level, plant)) continue;
                // Height is 1 to 3; growth stops at the first occupied cell, and the column still
                // counts as one plant.
                int height = 1 + (int) Math.floorMod(ph >>> 12, 3L);
                for (int dy = 0; dy < height; dy++) {
                    BlockPos at = plant.above(dy);
                    if (!level.getBlockState(at).isAir()) break;
                    level.setBlock(at, cane, 2);
                }
                placed++;
            }
        }
    }

    /**
     * Small elliptical water pool with a clay centre floor and coarse dirt edge floor; clears a few
     * blocks above the water surface.
     */
    private static void generateSurfacePool(WorldGenLevel level, ChunkAccess chunk, int frequency) {
        // Runs when h mod frequency is 0, with frequency raised to at least 2. The centre is at
        // local 5 to 10 and each radius is 3 to 5.
        long h = mix(level.getSeed() ^ 0x4d595df4d0f33173L, chunk.getPos().x, chunk.getPos().z);
        if (Math.floorMod(h, Math.max(2, frequency)) != 0L) return;
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int cxLocal = 5 + (int) Math.floorMod(h >>> 8, 6L);
        int czLocal = 5 + (int) Math.floorMod(h >>> 16, 6L);
        int radiusX = 3 + (int) Math.floorMod(h >>> 24, 3L);
        int radiusZ = 3 + (int) Math.floorMod(h >>> 30, 3L);
        if (blockedByCity(level.getSeed(), minX + cxLocal, minZ + czLocal)) return;

        int waterY = Integer.MAX_VALUE;
        // Lowest ground under the whole ellipse and its rim, so no column holds water above its own ground.
        for (int dx = -radiusX - 1; dx <= radiusX + 1; dx++) {
            for (int dz = -radiusZ - 1; dz <= radiusZ + 1; dz++) {
                // chunk.getHeight takes local coordinates, so rim samples outside the chunk fall
                // back to the nearest edge column.
                int lx = clamp(cxLocal + dx, 0, 15);
                int lz = clamp(czLocal + dz, 0, 15);
                waterY = Math.min(waterY, chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz) - 1);
            }
        }
        // Keeps the pool floor, at most two below waterY, above the bottom of the world.
        waterY = Math.max(level.getMinBuildHeight() + 4, waterY);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Only local 1 to 14 is changed, so the pool never edits the chunk's outer ring.
        for (int lx = 1; lx < 15; lx++) {
            for (int lz = 1; lz < 15; lz++) {
                // With radiusX = radiusZ = 3 and offsets of 2 and 2, dist is 4/9 + 4/9 ≈ 0.89. The
                // column is inside the pool, one deep because dist ≥ 0.35, with a coarse dirt
                // floor because dist ≥ 0.7.
                double nx = (lx - cxLocal) / (double) radiusX;
                double nz = (lz - czLocal) / (double) radiusZ;
                double dist = nx * nx + nz * nz;
                if (dist > 1.0) continue;
                int surface = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, lx, lz) - 1;
                if (Math.abs(surface - waterY) > 3) continue; // skip columns far from the water level
                // Depth 2 puts the floor at waterY-2 with water at waterY-1 and waterY; depth 1
                // puts the floor at waterY-1 with water only at waterY.
                int depth = dist < 0.35 ? 2 : 1;
                int floorY = waterY - depth;
                int worldX = minX + lx;
                int worldZ = minZ + lz;
                pos.set(worldX, floorY, worldZ);
                level.setBlock(pos, (dist < 0.7 ? Blocks.CLAY : Blocks.COARSE_DIRT).defaultBlockState(), 2);
                for (int y = floorY + 1; y <= waterY; y++) {
                    pos.set(worldX, y, worldZ);
                    level.setBlock(pos, Blocks.WATER.defaultBlockState(), 2);
                }
                // Clears from just above the water to surface+2, capped at waterY+5, cutting away
                // banks up to three blocks above the water; bedrock is left in place.
                for (int y = waterY + 1; y <= Math.min(surface + 2, waterY + 5); y++) {
                    pos.set(worldX, y, worldZ);
                    if (!level.getBlockState(pos).is(Blocks.BEDROCK)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }
    }

    private static boolean treeVolumeClear(WorldGenLevel level, BlockPos base) {
        // Existing wood or leaves anywhere in the volume block the tree; the lower trunk column also
        // allows only air, replaceable blocks, short grass or dead bushes.
        for (int y = 0; y <= 9; y++) {
            // That is ten layers: a single cell for layers 0 to 2, then 5×5 for layers 3 to 9.
            // This covers a living tree's crown top at base+8 and a dead tree's 9-block trunk.
            int radius = y >= 3 ? 2 : 0;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockState state = level.getBlockState(base.offset(dx, y, dz));
                    if (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES)) return false;
                    if (radius == 0 && !state.isAir() && !state.canBeReplaced()
                            && !state.is(Blocks.SHORT_GRASS) && !state.is(Blocks.DEAD_BUSH)) return false;
                }
            }
        }
        return true;
    }

    private static void placeDeadTree(WorldGenLevel level, BlockPos base, long h, BlockState rawLog) {
        // The trunk is 5 to 9 tall. One branch of length 2 starts near the top. A second branch, 1
        // or 2 long, starts at height-4, but never below base+2, and points opposite a second
        // direction. With height 5, the branches start at base+3 and base+2.
        int height = 5 + (int) Math.floorMod(h >>> 32, 5L);
        BlockState vertical = rawLog.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        for (int i = 0; i < height; i++) forceSetReplaceable(level, base.above(i), vertical);
        placeBranch(level, base.above(height - 2), horizontalDirection(h), 2, rawLog);
        placeBranch(level, base.above(Math.max(2, height - 4)), horizontalDirection(h >>> 9).getOpposite(), 1 + (int) Math.floorMod(h >>> 41, 2L), rawLog);
    }

    private static void placeLivingTree(WorldGenLevel level, BlockPos base, long h, BlockState rawLog, BlockState rawLeaves) {
        // The trunk is 5 to 7 tall and the crown is centred on its top block.
        int height = 5 + (int) Math.floorMod(h >>> 34, 3L);
        BlockState vertical = rawLog.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
        for (int i = 0; i < height; i++) forceSetReplaceable(level, base.above(i), vertical);
        BlockPos crown = base.above(height - 1);
        for (int dy = -1; dy <= 2; dy++) {
            // Layers dy -1 and 0 use radius 2 and lose only their four corners, where |dx|+|dz| =
            // 4 > 3. Layers 1 and 2 use radius 1 and keep all nine cells. Trunk cells are not air
            // or replaceable, so leaves skip them.
            int radius = dy >= 1 ? 1 : 2;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) > radius + 1) continue;
                    BlockPos p = crown.offset(dx, dy, dz);
                    if (!level.getBlockState(p).isAir() && !level.getBlockState(p).canBeReplaced()) continue;
                    // Persistent leaves do not decay, though they are not linked to logs.
                    level.setBlock(p, rawLeaves.setValue(LeavesBlock.PERSISTENT, true), 2);
                }
            }
        }
    }

    private static void placeBranch(WorldGenLevel level, BlockPos start, Direction direction, int length, BlockState rawLog) {
        BlockState branch = rawLog.setValue(RotatedPillarBlock.AXIS, direction.getAxis());
        // Starts one cell out from start, so the branch leaves the trunk cell untouched.
        for (int i = 1; i <= length; i++) forceSetReplaceable(level, start.relative(direction, i), branch);
    }

    private static void forceSetReplaceable(WorldGenLevel level, BlockPos pos, BlockState state) {
        BlockState existing = level.getBlockState(pos);
        // Besides air and replaceable blocks, this explicitly overwrites the short grass and dead
        // bushes placed by ground cover.
        if (existing.isAir() || existing.canBeReplaced() || existing.is(Blocks.SHORT_GRASS) || existing.is(Blocks.DEAD_BUSH)) {
            level.setBlock(pos, state, 2);
        }
    }

    private static void safeSet(WorldGenLevel level, BlockPos pos, BlockState state) {
        BlockState existing = level.getBlockState(pos);
        if (existing.isAir() || existing.canBeReplaced()) level.setBlock(pos, state, 2);
    }

    private static Direction horizontalDirection(long h) {
        // Uses h's two lowest bits; callers shift h first to use other bits.
        return switch ((int) Math.floorMod(h, 4L)) {
            case 0 -> Direction.NORTH;
            case 1 -> Direction.SOUTH;
            case 2 -> Direction.EAST;
            default -> Direction.WEST;
        };
    }

    /**
     * Ground blocks on this list keep their type under a tree; any other ground is turned to dirt
     * first.
     */
    private static boolean validTreeGround(BlockState state) {
        return state.is(Blocks.COARSE_DIRT) || state.is(Blocks.DIRT) || state.is(Blocks.PODZOL)
                || state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.ROOTED_DIRT)
                || state.is(Blocks.STONE) || state.is(Blocks.GRAVEL) || state.is(Blocks.SAND)
                || state.is(Blocks.TERRACOTTA) || state.is(Blocks.BROWN_TERRACOTTA) || state.is(Blocks.ORANGE_TERRACOTTA);
    }

    /**
     * Samples the biome at the top of the world-surface column, and gives null if the biome holder
     * has no registry key.
     */
    private static ResourceLocation biomeAt(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        return level.getBiome(new BlockPos(x, y, z)).unwrapKey().map(k -> k.location()).orElse(null);
    }

    private static boolean isBiome(WorldGenLevel level, int x, int z, String path) {
        ResourceLocation id = biomeAt(level, x, z);
        return id != null && id.getNamespace().equals("rangesfalloutwasteland") && id.getPath().equals(path);
    }

    /**
     * Returns true for a faction base footprint, and, inside urban blocks, for road or sidewalk
     * samples or placed buildings. Otherwise the answer is whether the column is an intercity road
     * block.
     */
    private static boolean blockedByCity(long seed, int x, int z) {
        if (FactionBasePlan.isGeneratedFootprint(seed, x, z, 4)) return true;
        if (BigLostCityUrbanizer.isUrbanBlock(seed, x, z)) {
            // Keep roads and sidewalks free of decoration.
            CityClusterPlan.SurfaceKind kind = CityClusterPlan.sample(seed, x, z).kind();
            if (kind == CityClusterPlan.SurfaceKind.ROAD || kind == CityClusterPlan.SurfaceKind.SIDEWALK) return true;
            // Keep placed buildings free of decoration.
            if (BigLostCityUrbanizer.isPlacedBuildingAt(seed, x, z)) return true;
        }
        return WastelandMetroPlan.isIntercityRoadBlock(seed, x, z);
    }

    /**
     * Starts at the top non-air block and walks down past air, fluids, logs, leaves, grass, ferns
     * and dead bushes. For example, grass at 71 over dirt at 70 gives a heightmap of 72, and the
     * walk returns 70. If the walk reaches minBuildHeight+1, that height is returned without a
     * check.
     */
    private static int surfaceGroundY(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int min = level.getMinBuildHeight() + 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        while (y > min) {
            p.set(x, y, z);
            BlockState state = level.getBlockState(p);
            if (state.isAir() || !level.getFluidState(p).isEmpty() || state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES)
                    || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)
                    || state.is(Blocks.DEAD_BUSH)) {
                y--;
                continue;
            }
            return y;
        }
        return y;
    }

    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    /**
     * The seed is XORed with the coordinates times odd constants, then put through three xor-shift
     * and multiply rounds, so nearby coordinates give unrelated bits. Callers use floorMod, so
     * negative results still give values in range.
     */
    private static long mix(long seed, int x, int z) {
        long value = seed ^ (x * 0x632be59bd9b4e019L) ^ (z * 0x9e3779b185ebca87L);
        value = (value ^ (value >>> 30)) * 0xbf58476d1ce4e5b9L;
        value = (value ^ (value >>> 27)) * 0x94d049bb133111ebL;
        return value ^ (value >>> 31);
    }
}

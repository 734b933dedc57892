/*
 * Turns containers inside placed city parcels into refillable loot points and persists them per
 * server. When a chunk is seeded, each qualifying container is rebuilt, emptied and filled from a
 * loot table chosen by the parcel's building type. If none are found, a barrel is placed at a
 * roofed indoor spot found from seeded random columns. The periodic tick refills emptied
 * containers after the respawn time and drops points whose container is gone. All points sit in
 * one map keyed by dimension and packed position, which is rewritten to a text file in the world's
 * data folder after each change.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.config.BuildingLootConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

public final class BuildingLootManager {
    /**
     * One manager per server, held weakly; get is synchronized so concurrent callers share the
     * same instance.
     */
    private static final Map<MinecraftServer, BuildingLootManager> INSTANCES = new WeakHashMap<>();

    private final Path file;
    private final Map<String, LootPoint> points = new LinkedHashMap<>();

    /**
     * Loads the loot config and then any saved points, so a manager is usable as soon as get
     * returns.
     */
    private BuildingLootManager(MinecraftServer server) {
        BuildingLootConfig.load();
        this.file = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve("rangesfalloutwasteland-building-loot.txt");
        load();
    }

    public static synchronized BuildingLootManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, BuildingLootManager::new);
    }

    /**
     * Two passes: first collect container positions from the chunk's block entities, then convert
     * them. Collecting first avoids changing the block-entity map while it is being iterated,
     * since the second pass removes and re-creates block entities.
     */
    public synchronized void seedChunk(ServerLevel level, ChunkPos chunk) {
        int made = 0;
        LevelChunk levelChunk = level.getChunk(chunk.x, chunk.z);
        List<BlockPos> existing = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockEntity> entry : levelChunk.getBlockEntities().entrySet()) {
            if (!(entry.getValue() instanceof Container)) {
                continue;
            }
            BlockPos pos = entry.getKey();
            // Only containers inside placed city parcels become loot points.
            CityClusterPlan.Parcel parcel = CityClusterPlan.parcelContaining(level.getSeed(), pos.getX(), pos.getZ());
            if (parcel != null && BigLostCityUrbanizer.isPlacedParcel(level.getSeed(), parcel)) {
                existing.add(pos.immutable());
            }
        }
        for (BlockPos pos : existing) {
            // Positions that are already loot points are skipped, so seeding a chunk twice never
            // refills its containers.
            String key = key(level, pos);
            if (points.containsKey(key)) {
                continue;
            }
            CityClusterPlan.Parcel parcel = CityClusterPlan.parcelContaining(level.getSeed(), pos.getX(), pos.getZ());
            if (parcel == null) {
                continue;
            }
            // Replace the container with air and restore it so it gets a fresh block entity
            // before its contents are cleared and custom loot is added.
            BlockState original = level.getBlockState(pos);
            // The old block entity goes first, so its contents or pending loot are not spilled.
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(pos, original, Block.UPDATE_ALL);
            // A loot point is recorded only if the restored block again has a container block
            // entity.
            if (level.getBlockEntity(pos) instanceof Container container) {
                container.clearContent();
                container.setChanged();
                LootPoint point = new LootPoint(level.dimension().location().toString(), pos.immutable(), poolFor(parcel.plannedStructureId()), 0L);
                points.put(key, point);
                fill(level, point, true);
                made++;
            }
        }
        // Fallback when no container qualified: up to 28 columns derived from the world seed and
        // chunk coordinates, so the same chunk tries the same columns each time. x and z fall in
        // 1..14 of the chunk's 0..15, keeping away from the edges. The loop stops after the first
        // barrel.
        if (made == 0) {
            long hash = mix(level.getSeed() ^ 0x91e10da5c79e7b1dL, chunk.x, chunk.z);
            for (int attempt = 0; attempt < 28; attempt++) {
                long mixed = mix(hash + attempt * 0x9E3779B97F4A7C15L, chunk.x + attempt, chunk.z - attempt);
                int x = chunk.getMinBlockX() + 1 + (int) Math.floorMod(mixed, 14L);
                int z = chunk.getMinBlockZ() + 1 + (int) Math.floorMod(mixed >>> 11, 14L);
                CityClusterPlan.Parcel parcel = CityClusterPlan.parcelContaining(level.getSeed(), x, z);
                if (parcel == null || !BigLostCityUrbanizer.isPlacedParcel(level.getSeed(), parcel)) {
                    continue;
                }
                BlockPos pos = findIndoor(level, x, z);
                if (pos == null || !level.getBlockState(pos).isAir()) {
                    continue;
                }
                String key = key(level, pos);
                if (points.containsKey(key)) {
                    continue;
                }
                level.setBlock(pos, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
                LootPoint point = new LootPoint(level.dimension().location().toString(), pos.immutable(), poolFor(parcel.plannedStructureId()), 0L);
                points.put(key, point);
                fill(level, point, true);
                made++;
                break;
            }
        }
        // The file is written only when new points were added.
        if (made > 0) {
            save();
        }
    }

    public synchronized void tick(MinecraftServer server) {
        // Respawn minutes to ticks: 30 minutes is 30*60*20 = 36000 ticks; the minimum is one
        // minute.
        long respawn = Math.max(1L, BuildingLootConfig.respawnMinutes) * 60L * 20L;
        boolean changed = false;
        Iterator<LootPoint> it = points.values().iterator();
        while (it.hasNext()) {
            LootPoint point = it.next();
            ServerLevel level = null;
            // Each point's dimension string is matched against every loaded level; points in an
            // absent dimension or an unloaded chunk are left as they are for a later tick.
            for (ServerLevel candidate : server.getAllLevels()) {
                if (candidate.dimension().location().toString().equals(point.dimension)) {
                    level = candidate;
                    break;
                }
            }
            if (level == null || !level.hasChunkAt(point.pos)) {
                continue;
            }
            // A loaded position that no longer holds a container (broken or replaced) loses its
            // loot point for good.
            if (!(level.getBlockEntity(point.pos) instanceof Container container)) {
                it.remove();
                changed = true;
                continue;
            }
            // Refill needs both the respawn time to have passed since the last fill and the
            // container to be completely empty, so partly looted containers stay as they are.
            if (level.getGameTime() - point.lastFill >= respawn && container.isEmpty()) {
                fill(level, point, false);
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    /**
     * Picks one random table allowed for the building type, then rolls weighted entries into
     * random empty slots. An empty table list or empty pool leaves the container and lastFill
     * untouched.
     */
    private void fill(ServerLevel level, LootPoint point, boolean initial) {
        if (!(level.getBlockEntity(point.pos) instanceof Container container)) {
            return;
        }
        List<String> allowed = BuildingLootConfig.allowedTables(point.buildingType);
        if (allowed.isEmpty()) {
            return;
        }
        String tableName = allowed.get(level.random.nextInt(allowed.size()));
        List<BuildingLootConfig.LootEntry> pool = BuildingLootConfig.table(tableName);
        if (pool.isEmpty()) {
            return;
        }
        int min = Math.max(1, BuildingLootConfig.minItems);
        int max = Math.max(min, BuildingLootConfig.maxItems);
        // Roll count is uniform in [min, max]: with min 2 and max 5, 2 + nextInt(4) gives 2..5; a
        // config min below 1 is raised to 1.
        int rolls = min + level.random.nextInt(max - min + 1);
        for (int i = 0; i < rolls; i++) {
            BuildingLootConfig.LootEntry entry = weighted(pool, level.random.nextInt(Math.max(1, totalWeight(pool))));
            if (entry == null) {
                continue;
            }
            // Stack size is uniform in the entry's [min, max] range.
            int count = entry.min() + level.random.nextInt(entry.max() - entry.min() + 1);
            ItemStack stack = BuildingLootConfig.createStack(entry, count);
            if (stack.isEmpty() || stack.is(Items.DIAMOND)) {
                continue;
            }
            // Starts at a random slot and probes forward with wraparound for up to the container
            // size; if every slot is full the rolled stack is discarded.
            int slot = level.random.nextInt(container.getContainerSize());
            for (int tries = 0; tries < container.getContainerSize(); tries++) {
                if (container.getItem(slot).isEmpty()) {
                    break;
                }
                slot = (slot + 1) % container.getContainerSize();
            }
            if (container.getItem(slot).isEmpty()) {
                container.setItem(slot, stack);
            }
        }
        // Only the first fill of a point, seeded or barrel, has this 3% chance of a jukebox.
        if (initial && level.random.nextInt(100) < 3) {
            int slot = level.random.nextInt(container.getContainerSize());
            for (int tries = 0; tries < container.getContainerSize(); tries++) {
                if (container.getItem(slot).isEmpty()) {
                    break;
                }
                slot = (slot + 1) % container.getContainerSize();
            }
            if (container.getItem(slot).isEmpty()) {
                container.setItem(slot, new ItemStack(Items.JUKEBOX));
            }
        }
        // Final sweep: any diamond stack in the container is removed, including ones already there
        // before this fill.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(Items.DIAMOND)) {
                container.setItem(slot, ItemStack.EMPTY);
            }
        }
        container.setChanged();
        // Game time of the point's own level, compared against that level's time in tick.
        point.lastFill = level.getGameTime();
    }

    /**
     * Walks cumulative weights: weights 3 and 5 with roll 4 give 4-3=1, then 1-5=-4, so the second
     * entry. If the roll is never exhausted (for example, all weights zero), the last entry is
     * returned.
     */
    private static BuildingLootConfig.LootEntry weighted(List<BuildingLootConfig.LootEntry> pool, int roll) {
        int cursor = roll;
        for (BuildingLootConfig.LootEntry e : pool) {
            cursor -= e.weight();
            if (cursor < 0) {
                return e;
            }
        }
        return pool.get(pool.size() - 1);
    }

    private static int totalWeight(List<BuildingLootConfig.LootEntry> pool) {
        int n = 0;
        for (BuildingLootConfig.LootEntry e : pool) {
            n += e.weight();
        }
        return n;
    }

    /**
     * Substring checks on the lowercased structure id, in order, so an id containing both
     * "factory" and "city" becomes industrial. A null or unmatched id becomes residential.
     */
    private static String poolFor(String id) {
        String s = id == null ? "" : id.toLowerCase();
        if (s.contains("factory") || s.contains("warehouse") || s.contains("powerplant")) return "industrial";
        if (s.contains("camp")) return "camp";
        if (s.contains("store") || s.contains("city") || s.contains("skyscraper")) return "commercial";
        return "residential";
    }

    /**
     * Scans down from just below the surface height, at most 50 blocks and never within 2 of the
     * build floor. It takes the highest cell with air at it and above, a non-air block below, no
     * fluid, and some non-air block 2 to 10 above, meaning a covered floor spot.
     */
    private static BlockPos findIndoor(ServerLevel level, int x, int z) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int min = Math.max(level.getMinBuildHeight() + 2, top - 50);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = top - 1; y >= min; y--) {
            p.set(x, y, z);
            if (!level.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir() || level.getBlockState(p.below()).isAir() || !level.getFluidState(p).isEmpty()) continue;
            for (int dy = 2; dy <= 10; dy++) {
                if (!level.getBlockState(p.above(dy)).isAir()) return p.immutable();
            }
        }
        return null;
    }

    /**
     * Same format as the keys built in load (dimension id, "|", packed position), so saved and new
     * points line up.
     */
    private static String key(ServerLevel level, BlockPos pos) {
        return level.dimension().location() + "|" + pos.asLong();
    }

    /**
     * Each line is dimension|x|y|z|buildingType|lastFill. Lines without exactly six fields or with
     * bad numbers are skipped one by one; any other failure while reading empties the map.
     */
    private void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] p = line.split("\\|");
                if (p.length != 6) continue;
                String dim = p[0];
                try {
                    BlockPos pos = new BlockPos(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                    LootPoint lp = new LootPoint(dim, pos, p[4], Long.parseLong(p[5]));
                    points.put(dim + "|" + pos.asLong(), lp);
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (Exception ignored) {
            points.clear();
        }
    }

    /**
     * Rewrites the whole file from the map in insertion order, creating the data folder if needed.
     */
    private void save() {
        try {
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            for (LootPoint p : points.values()) {
                lines.add(p.dimension + "|" + p.pos.getX() + "|" + p.pos.getY() + "|" + p.pos.getZ() + "|" + p.buildingType + "|" + p.lastFill);
            }
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * Scrambles the seed with both coordinates through rounds of xor-shift and multiply, so
     * neighbouring chunks and attempts give unrelated values.
     */
    private static long mix(long seed, int x, int z) {
        long value = seed ^ ((long) x * 7146057691288625177L) ^ ((long) z * 0x9E3779B185EBCA87L);
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    private static final class LootPoint {
        final String dimension;
        final BlockPos pos;
        final String buildingType;
        /**
         * The only mutable field; it is updated on each successful fill and written back by save.
         */
        long lastFill;

        LootPoint(String dimension, BlockPos pos, String buildingType, long lastFill) {
            this.dimension = dimension;
            this.pos = pos;
            this.buildingType = buildingType;
            this.lastFill = lastFill;
        }
    }
}

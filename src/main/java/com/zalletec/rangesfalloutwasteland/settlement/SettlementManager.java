/*
 * Keeps one in-memory registry of settlements for each running server, read at startup from a
 * tab-separated text file in the world's data folder and rewritten in full after most changes. A
 * settlement is a square area, reaching radius blocks on X and Z from its beacon, in one
 * dimension, and every lookup scans all settlements in order. Callers create settlements, then
 * drive them through recruitment, bed tracking, utility registration, relations and mission
 * snapshots. Derived totals such as food, beds, water, power and defense change only when a
 * refresh method is called with a live level. Instance methods lock on the manager, but the
 * Settlement objects they return are mutable and shared with callers.
 */
package com.zalletec.rangesfalloutwasteland.settlement;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.BiofuelProcessorBlockEntity;
import com.zalletec.rangesfalloutwasteland.block.entity.CropCrateBlockEntity;
import com.zalletec.rangesfalloutwasteland.config.SettlementFoodCropsConfig;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

public final class SettlementManager {
    /**
     * Every settlement is created and loaded with this half-width, and setRadius resets any other
     * value to it.
     */
    public static final int DEFAULT_RADIUS = 64;
    /**
     * Minimum gap in game ticks between two recruits; tryRecruit adds 0 to 1200 ticks of spread on
     * top.
     */
    public static final long RECRUITMENT_BASE_TICKS = 2400L;
    /**
     * Power units each powered water pump uses in recalculateUtilityResources.
     */
    public static final int WATER_PUMP_POWER_COST = 5;
    /**
     * Power units a biofuel processor uses, counted only while it has work.
     */
    public static final int BIOFUEL_PROCESSOR_POWER_COST = 5;
    /**
     * One manager per server; the weak keys let a stopped server and its manager be collected.
     */
    private static final Map<MinecraftServer, SettlementManager> INSTANCES = new WeakHashMap<>();

    /**
     * Creates the manager on first use, which also reads the save file, so the first call for a
     * server does disk I/O.
     */
    public static synchronized SettlementManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, SettlementManager::new);
    }

    /**
     * Full path of the save file; load and save both use only this file.
     */
    private final Path file;
    /**
     * Keyed by settlement id; insertion order fixes the order of every scan and of the lines in
     * the saved file.
     */
    private final Map<UUID, Settlement> settlements = new LinkedHashMap<>();

    private SettlementManager(MinecraftServer server) {
        this.file = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve("rangesfalloutwasteland-settlements.txt");
        load();
    }

    /**
     * Returns the settlement already at this exact beacon if there is one, or null if the new
     * square would share any block with another settlement in the same dimension.
     */
    public synchronized Settlement create(ServerLevel level, BlockPos beacon, Player owner) {
        Settlement existing = settlementAt(level.dimension(), beacon);
        if (existing != null) {
            return existing;
        }
        if (overlapsExisting(level.dimension(), beacon, DEFAULT_RADIUS, null)) {
            return null;
        }

        // The default name is numbered from the current count, so with two settlements stored the
        // new one is named "Settlement 3".
        Settlement s = new Settlement(UUID.randomUUID(),
                "Settlement " + (settlements.size() + 1),
                owner.getUUID(),
                level.dimension().location().toString(),
                beacon.immutable(),
                DEFAULT_RADIUS);
        s.recruiting = true;
        // The first recruit may arrive 600 ticks after founding, sooner than the regular
        // recruitment gap.
        s.nextRecruitmentGameTime = level.getGameTime() + 600L;
        // The creation game time salts the raid delay, so settlements made at different ticks get
        // different first raid times.
        s.nextRaidGameTime = level.getGameTime() + raidDelayTicks(s.id, level.getGameTime());
        settlements.put(s.id, s);
        save();
        return s;
    }

    /**
     * Matches only an exact beacon position; for a position inside the area, use
     * settlementContaining.
     */
    public synchronized Settlement settlementAt(ResourceKey<Level> dimension, BlockPos beacon) {
        String dim = dimension.location().toString();
        for (Settlement s : settlements.values()) {
            if (s.dimension.equals(dim) && s.beacon.equals(beacon)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Finds settlements whose square holds pos, checking X and Z but not height, and picks the one
     * whose beacon is nearest by squared straight-line distance.
     */
    public synchronized Settlement settlementContaining(ResourceKey<Level> dimension, BlockPos pos) {
        String dim = dimension.location().toString();
        Settlement best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(dim)) {
                continue;
            }

            int dx = Math.abs(pos.getX() - s.beacon.getX());
            int dz = Math.abs(pos.getZ() - s.beacon.getZ());
            // Square test: with radius 64, a point 64 blocks east and 64 blocks south of the
            // beacon is still inside.
            if (dx <= s.radius && dz <= s.radius) {
                double d = s.beacon.distSqr(pos);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = s;
                }
            }
        }

        return best;
    }

    /**
     * Grows each square by buffer blocks on each side, so a buffer of 16 around radius 64 reaches
     * 80 blocks; a negative buffer counts as 0.
     */
    public synchronized Settlement settlementWithinBuffer(ResourceKey<Level> dimension, BlockPos pos, int buffer) {
        String dim = dimension.location().toString();
        int extra = Math.max(0, buffer);
        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(dim)) {
                continue;
            }

            int dx = Math.abs(pos.getX() - s.beacon.getX());
            int dz = Math.abs(pos.getZ() - s.beacon.getZ());
            // Returns the first match in stored order, not the nearest one.
            if (dx <= s.radius + extra && dz <= s.radius + extra) {
                return s;
            }
        }
        return null;
    }

    /**
     * Deletes the settlement with its settlers, utilities, beds, relations and mission snapshots,
     * then saves.
     */
    public synchronized void removeAt(ServerLevel level, BlockPos beacon) {
        Settlement s = settlementAt(level.dimension(), beacon);
        if (s != null) {
            settlements.remove(s.id);
            save();
        }
    }

    /**
     * Nearest beacon in the dimension within maxDistance, measured in 3D with distSqr; returns
     * null if none is that close.
     */
    public synchronized Settlement nearest(ResourceKey<Level> dimension, BlockPos pos, int maxDistance) {
        String dim = dimension.location().toString();
        // Squared as a double so a large maxDistance cannot overflow int.
        double maxDistanceSq = (double) maxDistance * maxDistance;

        Settlement best = null;
        // Starting just past the limit means any beacon inside the limit beats it.
        double bestDistance = maxDistanceSq + 1.0D;

        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(dim)) {
                continue;
            }

            double d = s.beacon.distSqr(pos);
            if (d <= maxDistanceSq && d < bestDistance) {
                bestDistance = d;
                best = s;
            }
        }

        return best;
    }

    /**
     * Scans settler sets only, so a settler kept only as a mission snapshot, for example a
     * deceased one, is not found.
     */
    public synchronized Settlement settlementForSettler(UUID settler) {
        for (Settlement s : settlements.values()) {
            if (s.settlers.contains(settler)) {
                return s;
            }
        }
        return null;
    }

    /**
     * A settler belongs to at most one settler set: it is first removed from every settlement,
     * then added to the given one.
     */
    public synchronized void addSettler(Settlement settlement, UUID settler) {
        for (Settlement s : settlements.values()) {
            s.settlers.remove(settler);
        }

        settlement.settlers.add(settler);
        save();
    }

    /**
     * Drops both the membership and any mission snapshot for the settler, and saves only if
     * something was removed.
     */
    public synchronized void removeSettler(UUID settler) {
        boolean changed = false;
        for (Settlement s : settlements.values()) {
            changed |= s.settlers.remove(settler);
            changed |= s.missions.remove(settler) != null;
        }
        if (changed) {
            save();
        }
    }

    /**
     * Takes the settler out of the population but keeps or creates a snapshot marked Deceased, so
     * it still shows in missionRoster.
     */
    public synchronized void markSettlerDeceased(UUID settler, String reason) {
        for (Settlement s : settlements.values()) {
            // The remove call runs first and takes effect even when the snapshot check that
            // follows decides the branch.
            if (!s.settlers.remove(settler) && !s.missions.containsKey(settler)) {
                continue;
            }

            // A settler that never had a snapshot gets a default one, so a name may read "Settler"
            // until something renames it.
            MissionSnapshot snap = s.missions.computeIfAbsent(settler, MissionSnapshot::new);
            snap.status = "Deceased";
            snap.recallRequested = false;
            snap.returnSeconds = 0;
            if (reason != null && !reason.isBlank()) {
                snap.log.add("Died: " + reason);
                // Keeps the 16 newest log lines by dropping the oldest from the front.
                while (snap.log.size() > 16) {
                    snap.log.remove(0);
                }
            }
        }
        save();
    }

    /**
     * Only the owner can manage; allies are not included.
     */
    public synchronized boolean canManage(Settlement settlement, Player player) {
        return settlement != null && settlement.owner.equals(player.getUUID());
    }

    /**
     * Trims the name and cuts it to 48 characters; a null or blank name leaves the old name in
     * place, but the file is still saved.
     */
    public synchronized void rename(Settlement settlement, String name) {
        String clean = name == null ? "" : name.trim();
        if (!clean.isEmpty()) {
            settlement.name = clean.substring(0, Math.min(48, clean.length()));
        }
        save();
    }

    /**
     * Any requested radius is ignored; the radius is set to DEFAULT_RADIUS and saved only if it
     * was different.
     */
    public synchronized void setRadius(Settlement settlement, int ignoredRadius) {
        if (settlement == null) {
            return;
        }

        int fixedRadius = DEFAULT_RADIUS;
        if (settlement.radius != fixedRadius) {
            settlement.radius = fixedRadius;
            save();
        }
    }

    /**
     * ignoreId leaves one settlement out of the check, so a settlement can be tested against all
     * the others.
     */
    public synchronized boolean overlapsExisting(ResourceKey<Level> dimension, BlockPos beacon, int radius, UUID ignoreId) {
        return overlapsExisting(dimension.location().toString(), beacon, radius, ignoreId);
    }

    private boolean overlapsExisting(String dim, BlockPos beacon, int radius, UUID ignoreId) {
        // Bounds are inclusive block coordinates; with radius 64, a beacon at X 0 covers X -64 to
        // 64.
        int minX = beacon.getX() - radius;
        int maxX = beacon.getX() + radius;
        int minZ = beacon.getZ() - radius;
        int maxZ = beacon.getZ() + radius;

        for (Settlement other : settlements.values()) {
            if (!other.dimension.equals(dim) || (ignoreId != null && other.id.equals(ignoreId))) {
                continue;
            }

            int oMinX = other.beacon.getX() - other.radius;
            int oMaxX = other.beacon.getX() + other.radius;
            int oMinZ = other.beacon.getZ() - other.radius;
            int oMaxZ = other.beacon.getZ() + other.radius;
            // Axis-aligned square overlap with inclusive edges: beacons 128 apart on X with radius
            // 64 share the column at X 64, so beacons need at least 129 blocks between them on
            // some axis.
            boolean sharesBlocks = maxX >= oMinX
                    && minX <= oMaxX
                    && maxZ >= oMinZ
                    && minZ <= oMaxZ;
            if (sharesBlocks) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setRecruiting(Settlement settlement, boolean enabled) {
        settlement.recruiting = enabled;
        save();
    }

    /**
     * Flips the flag, saves, and returns the new value.
     */
    public synchronized boolean toggleRecruiting(Settlement settlement) {
        settlement.recruiting = !settlement.recruiting;
        save();
        return settlement.recruiting;
    }

    /**
     * Spawns at most one settler per call, and only once the scheduled time has passed, the
     * settlement has free beds, and, after the first settler, it has spare food and water.
     */
    public synchronized SettlerEntity tryRecruit(ServerLevel level, Settlement s) {
        if (s == null || !s.recruiting || !s.dimension.equals(level.dimension().location().toString())) {
            return null;
        }

        long now = level.getGameTime();
        // Leaves the schedule as it is, so the next call after the time is reached tries again.
        if (now < s.nextRecruitmentGameTime) {
            return null;
        }

        // Uses the cached bed count, so refreshBedCount must run first for newly placed or broken
        // beds to count.
        int capacity = s.beds;
        if (capacity <= 0) {
            s.nextRecruitmentGameTime = now + 600L;
            save();
            return null;
        }
        // Each failed check pushes the next attempt 600 ticks on and saves, rather than trying
        // again every tick.
        if (s.population() >= capacity) {
            s.nextRecruitmentGameTime = now + 600L;
            save();
            return null;
        }
        // Needs one unit more than the current population: with 3 settlers, food and water must
        // both be at least 4. An empty settlement skips this test so its first settler can arrive.
        if (s.population() > 0 && (s.food < s.population() + 1 || s.water < s.population() + 1)) {
            s.nextRecruitmentGameTime = now + 600L;
            save();
            return null;
        }

        SettlerEntity settler = RangesFalloutWasteland.SETTLER.get().create(level);
        // If the entity cannot be created, the schedule is left unchanged and the next call tries
        // again.
        if (settler == null) {
            return null;
        }

        // Deterministic spawn point on a ring 28-44 blocks around the beacon
        long h = s.id.getMostSignificantBits()
                ^ Long.rotateLeft(s.id.getLeastSignificantBits(), 17)
                ^ now;
        // floorMod(h, 3600) divided by ten gives an angle from 0.0 to 359.9 degrees in tenths; a
        // remainder of 900 gives 90 degrees, which places the settler straight along +Z from the
        // beacon.
        double angle = (Math.floorMod(h, 3600L) / 10.0D) * Math.PI / 180.0D;
        // h shifted by 12 bits, modulo 17, adds 0 to 16, so the distance runs from 28 to 44
        // blocks.
        int distance = 28 + (int) Math.floorMod(h >>> 12, 17L);
        int x = s.beacon.getX() + (int) Math.round(Math.cos(angle) * distance);
        int z = s.beacon.getZ() + (int) Math.round(Math.sin(angle) * distance);
        // Puts the settler on the highest motion-blocking block, ignoring leaves, so it does not
        // spawn inside the ground or in a treetop.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        settler.moveTo(x + 0.5D, y, z + 0.5D, 0.0F, 0.0F);
        settler.ensureGeneratedName();
        level.addFreshEntity(settler);

        // The settler joins the population as soon as it spawns, before it reaches the beacon.
        s.settlers.add(settler.getUUID());
        // Another slice of the same hash adds 0 to 1200 ticks, so the next recruit comes 2400 to
        // 3600 ticks later.
        s.nextRecruitmentGameTime = now + RECRUITMENT_BASE_TICKS + Math.floorMod(h >>> 21, 1201L);
        save();
        // Starts the settler walking to the block above the beacon at speed 0.9.
        settler.getNavigation().moveTo(s.beacon.getX() + 0.5D, s.beacon.getY() + 1.0D, s.beacon.getZ() + 0.5D, 0.9D);
        return settler;
    }

    /**
     * Recomputes food from scratch: crop columns inside the square plus food items stored in
     * registered crop crates, then sets s.food in memory without saving.
     */
    public synchronized double refreshFoodFromCrops(ServerLevel level, Settlement s) {
        if (s == null || !s.dimension.equals(level.dimension().location().toString())) {
            return 0.0D;
        }

        int r = s.radius;
        int crops = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // With radius 64 this visits 129 by 129 columns, 16641 in all, and each column reads up to
        // 15 blocks.
        for (int x = s.beacon.getX() - r; x <= s.beacon.getX() + r; x++) {
            for (int z = s.beacon.getZ() - r; z <= s.beacon.getZ() + r; z++) {
                int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // Checks from two blocks above the surface down to twelve below it, never below
                // the world's minimum build height.
                for (int y = top + 2; y >= Math.max(level.getMinBuildHeight(), top - 12); y--) {
                    p.set(x, y, z);
                    if (SettlementFoodCropsConfig.isFoodCrop(level.getBlockState(p).getBlock())) {
                        crops++;
                        // Only the highest crop in a column counts, so each column adds at most
                        // one.
                        break;
                    }
                }
            }
        }

        // Only crate utilities whose block entity is still a CropCrateBlockEntity are counted;
        // crates in unloaded or changed blocks add nothing.
        int stored = 0;
        for (var entry : s.utilities.entrySet()) {
            if (entry.getValue() != ResourceType.FOOD) {
                continue;
            }
            if (!(level.getBlockEntity(entry.getKey()) instanceof CropCrateBlockEntity crate)) {
                continue;
            }
            for (int i = 0; i < crate.getContainerSize(); i++) {
                ItemStack stack = crate.getItem(i);
                if (isSettlementFoodItem(stack)) {
                    stored += stack.getCount();
                }
            }
        }
        // Every crop column or stored item is worth 0.1 food: 40 crop columns and 60 stored items
        // give 10.0.
        s.food = (crops + stored) * 0.1D;
        return s.food;
    }

    /**
     * An item counts as food if it has a food component, or if it is one of the listed crops or
     * the mod's fuelroot item.
     */
    private static boolean isSettlementFoodItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.get(DataComponents.FOOD) != null) {
            return true;
        }
        return stack.is(Items.WHEAT)
                || stack.is(Items.CARROT)
                || stack.is(Items.POTATO)
                || stack.is(Items.BEETROOT)
                || stack.is(RangesFalloutWasteland.FUELROOT.get());
    }

    /**
     * Drops saved beds that are outside the square or no longer a bed block, then caches what is
     * left as s.beds.
     */
    public synchronized int refreshBedCount(ServerLevel level, Settlement s) {
        if (s == null || !s.dimension.equals(level.dimension().location().toString())) {
            return 0;
        }

        // The lambda reads block states, so calling this with the settlement's chunks unloaded can
        // remove beds that are still there.
        s.placedBeds.removeIf(pos -> Math.abs(pos.getX() - s.beacon.getX()) > s.radius
                || Math.abs(pos.getZ() - s.beacon.getZ()) > s.radius
                || !(level.getBlockState(pos).getBlock() instanceof BedBlock));
        s.beds = s.placedBeds.size();
        return s.beds;
    }

    /**
     * Assigns the bed to the settlement whose square holds it and ignores beds placed outside all
     * of them.
     */
    public synchronized void trackPlacedBed(ServerLevel level, BlockPos pos) {
        Settlement s = settlementContaining(level.dimension(), pos);
        if (s == null) {
            return;
        }
        s.placedBeds.add(pos.immutable());
        // The refresh can remove the entry just added if the block at pos is not yet a bed block.
        refreshBedCount(level, s);
        save();
    }

    /**
     * Searches every settlement in the level's dimension, not just the one that contains pos.
     */
    public synchronized void untrackBed(ServerLevel level, BlockPos pos) {
        boolean anyChanged = false;
        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(level.dimension().location().toString())) {
                continue;
            }
            // Matches any saved bed on the same Y within one block on X and Z, so breaking the
            // other half of a two-block bed still removes the entry.
            boolean changed = s.placedBeds.removeIf(saved -> saved.getY() == pos.getY()
                    && Math.abs(saved.getX() - pos.getX()) <= 1
                    && Math.abs(saved.getZ() - pos.getZ()) <= 1);
            if (changed) {
                refreshBedCount(level, s);
                anyChanged = true;
            }
        }
        if (anyChanged) {
            save();
        }
    }

    /**
     * The owner always counts as an ally; a player on neither list is neutral.
     */
    public synchronized Relation relation(Settlement s, UUID player) {
        if (s == null || player == null) {
            return Relation.NEUTRAL;
        }
        if (s.owner.equals(player) || s.allies.contains(player)) {
            return Relation.ALLY;
        }
        if (s.enemies.contains(player)) {
            return Relation.ENEMY;
        }
        return Relation.NEUTRAL;
    }

    public synchronized void setRelation(Settlement s, UUID player, Relation relation) {
        // The owner's relation cannot be changed. Passing NEUTRAL clears the player from both
        // lists.
        if (s == null || player == null || s.owner.equals(player)) {
            return;
        }
        s.allies.remove(player);
        s.enemies.remove(player);
        if (relation == Relation.ALLY) {
            s.allies.add(player);
        } else if (relation == Relation.ENEMY) {
            s.enemies.add(player);
        }
        save();
    }

    public synchronized void markEnemy(Settlement s, UUID player) {
        setRelation(s, player, Relation.ENEMY);
    }

    /**
     * Only settlers loaded in this level, alive, and free for a mission are considered; the one
     * nearest near wins, or null if there are none.
     */
    public synchronized SettlerEntity findAvailableSettler(ServerLevel level, Settlement s, BlockPos near) {
        SettlerEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (UUID uuid : s.settlers) {
            Entity entity = level.getEntity(uuid);
            if (!(entity instanceof SettlerEntity settler) || !settler.isAlive() || !settler.isAvailableForMission()) {
                continue;
            }
            double d = settler.blockPosition().distSqr(near);
            if (d < bestDistance) {
                bestDistance = d;
                best = settler;
            }
        }
        return best;
    }

    /**
     * Copies the live entity's mission state into its settlement's snapshot so it can be shown
     * while the entity is unloaded; this does not save.
     */
    public synchronized void updateMissionSnapshot(SettlerEntity settler) {
        Settlement s = settlementForSettler(settler.getUUID());
        if (s == null) {
            return;
        }
        MissionSnapshot snap = s.missions.computeIfAbsent(settler.getUUID(), MissionSnapshot::new);
        snap.name = settler.getName().getString();
        snap.status = settler.getMissionStatusText();
        snap.health = settler.getHealth();
        snap.maxHealth = settler.getMaxHealth();
        snap.usedSlots = settler.getMissionInventoryUsedSlots();
        snap.capacity = settler.getMissionInventoryCapacity();
        snap.stimpaks = settler.getStimpakCount();
        snap.elapsedSeconds = settler.getMissionElapsedSeconds();
        snap.returnSeconds = settler.getReturnSecondsRemaining();
        snap.log.clear();
        snap.log.addAll(settler.getMissionLog());
        // Once the settler reports Available, any pending recall is cleared.
        if ("Available".equals(snap.status)) {
            snap.recallRequested = false;
        }
    }

    public synchronized MissionSnapshot missionSnapshot(Settlement s, UUID settler) {
        return s == null ? null : s.missions.get(settler);
    }

    /**
     * Current settlers first, then any settler known only from a snapshot, with no duplicates; the
     * returned list cannot be changed.
     */
    public synchronized Collection<UUID> missionRoster(Settlement s) {
        LinkedHashSet<UUID> ids = new LinkedHashSet<>(s.settlers);
        ids.addAll(s.missions.keySet());
        return List.copyOf(ids);
    }

    /**
     * Recall does nothing for settlers that are Available or Deceased or have no snapshot.
     */
    public synchronized void requestMissionRecall(Settlement s, UUID settler) {
        MissionSnapshot snap = s == null ? null : s.missions.get(settler);
        if (snap == null || "Available".equals(snap.status) || "Deceased".equals(snap.status)) {
            return;
        }
        snap.recallRequested = true;
        snap.status = "Returning";
        // The estimated trip home is half the elapsed time, at least one second: 90 seconds out
        // gives 45, and 1 second out gives 1, not 0.
        snap.returnSeconds = Math.max(1, snap.elapsedSeconds / 2);
        save();
    }

    /**
     * One-shot check: returns true at most once for each request, clearing the flag and saving.
     */
    public synchronized boolean consumeRecallRequest(UUID settler) {
        Settlement s = settlementForSettler(settler);
        MissionSnapshot snap = s == null ? null : s.missions.get(settler);
        if (snap != null && snap.recallRequested) {
            snap.recallRequested = false;
            save();
            return true;
        }
        return false;
    }

    /**
     * Adds to a stored total by type name. Processor and infrastructure entries have no total, so
     * they are rejected with false.
     */
    public synchronized boolean addResource(Settlement s, String type, int amount) {
        ResourceType resource = ResourceType.byName(type);
        // Water, power and defense are recomputed from utilities and food from crops, so a manual
        // delta lasts only until the next refresh.
        if (resource == null || resource == ResourceType.BIOFUEL_PROCESSOR || resource == ResourceType.INFRASTRUCTURE) {
            return false;
        }
        applyResourceDelta(s, resource, amount);
        save();
        return true;
    }

    /**
     * Registers a utility block with the settlement whose square holds pos, recomputes its totals
     * and saves; returns null if no settlement holds it.
     */
    public synchronized Settlement registerUtility(ServerLevel level, BlockPos pos, ResourceType type) {
        Settlement s = settlementContaining(level.dimension(), pos);
        if (s == null) {
            return null;
        }

        // Stored as an immutable key, so a mutable position passed in cannot change the map key
        // later.
        BlockPos key = pos.immutable();
        s.utilities.put(key, type);
        recalculateUtilityResources(level, s);
        save();
        return s;
    }

    /**
     * Removes the utility from the first settlement in this dimension that has it at pos, then
     * recomputes that settlement.
     */
    public synchronized Settlement unregisterUtility(ServerLevel level, BlockPos pos) {
        String dim = level.dimension().location().toString();
        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(dim)) {
                continue;
            }
            ResourceType old = s.utilities.remove(pos);
            if (old != null) {
                recalculateUtilityResources(level, s);
                save();
                return s;
            }
        }
        return null;
    }

    public synchronized ResourceType utilityAt(Settlement settlement, BlockPos pos) {
        return settlement.utilities.get(pos);
    }

    /**
     * Nearest registered utility of the given type by squared 3D distance; null if the settlement
     * has none of that type.
     */
    public synchronized BlockPos nearestUtility(Settlement settlement, BlockPos from, ResourceType type) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (var entry : settlement.utilities.entrySet()) {
            if (entry.getValue() != type) {
                continue;
            }
            double d = entry.getKey().distSqr(from);
            if (d < bestDistance) {
                bestDistance = d;
                best = entry.getKey();
            }
        }
        return best;
    }

    /**
     * Returns positions sorted by X, then Y, then Z, so the order is the same whatever order they
     * were registered in.
     */
    public synchronized List<BlockPos> utilitiesOfType(Settlement settlement, ResourceType type) {
        if (settlement == null) {
            return List.of();
        }

        ArrayList<BlockPos> result = new ArrayList<>();
        for (var entry : settlement.utilities.entrySet()) {
            if (entry.getValue() == type) {
                result.add(entry.getKey());
            }
        }
        result.sort(Comparator
                .comparingInt(BlockPos::getX)
                .thenComparingInt(BlockPos::getY)
                .thenComparingInt(BlockPos::getZ));
        return List.copyOf(result);
    }

    /**
     * Drops utilities whose block is gone, recomputes totals for every settlement in this
     * dimension, and saves only if the list or a total changed.
     */
    public synchronized void refreshUtilityResources(ServerLevel level) {
        boolean changed = false;
        String dim = level.dimension().location().toString();
        for (Settlement s : settlements.values()) {
            if (!s.dimension.equals(dim)) {
                continue;
            }

            int before = s.utilities.size();
            // The removal happens before the recalculation, so missing generators stop adding
            // power in the same pass.
            s.utilities.entrySet().removeIf(e -> !utilityStillPresent(level, e.getKey(), e.getValue()));
            changed |= before != s.utilities.size();

            int oldWater = s.water;
            int oldPower = s.power;
            int oldPowerUsed = s.powerUsed;
            int oldDefense = s.defense;
            // powerUsed is compared too, because processors starting or finishing work change it
            // without any other total changing.
            recalculateUtilityResources(level, s);
            changed |= oldWater != s.water
                    || oldPower != s.power
                    || oldPowerUsed != s.powerUsed
                    || oldDefense != s.defense;
        }

        if (changed) {
            save();
        }
    }

    /**
     * Processors and crates are checked by block entity, the others by block type.
     */
    private static boolean utilityStillPresent(ServerLevel level, BlockPos pos, ResourceType type) {
        // Unloaded chunks can't be checked, so their utilities are kept
        if (!level.hasChunkAt(pos)) {
            return true;
        }
        // FOOD and BIOFUEL_PROCESSOR are answered here, so the switch arm below only keeps the
        // switch complete.
        if (type == ResourceType.FOOD) {
            return level.getBlockEntity(pos) instanceof CropCrateBlockEntity;
        }
        if (type == ResourceType.BIOFUEL_PROCESSOR) {
            return level.getBlockEntity(pos) instanceof BiofuelProcessorBlockEntity;
        }

        Block block = level.getBlockState(pos).getBlock();
        return switch (type) {
            case WATER -> block == RangesFalloutWasteland.SETTLEMENT_WATER_PUMP.get();
            case POWER -> block == RangesFalloutWasteland.SETTLEMENT_GENERATOR.get();
            case DEFENSE -> block == RangesFalloutWasteland.SETTLEMENT_GUARD_POST.get();
            case INFRASTRUCTURE -> block == RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH.get()
                    || block == RangesFalloutWasteland.SETTLEMENT_MISSION_BLOCK.get();
            case FOOD, BIOFUEL_PROCESSOR -> true;
        };
    }

    /**
     * Derives power, water, powerUsed and defense from the utility map and pushes power state to
     * every loaded processor.
     */
    private static void recalculateUtilityResources(ServerLevel level, Settlement s) {
        int powerBlocks = 0;
        int guardPosts = 0;
        ArrayList<BlockPos> waterPumps = new ArrayList<>();
        ArrayList<BlockPos> processors = new ArrayList<>();
        for (var entry : s.utilities.entrySet()) {
            ResourceType type = entry.getValue();
            if (type == ResourceType.POWER) {
                powerBlocks++;
            } else if (type == ResourceType.WATER) {
                waterPumps.add(entry.getKey());
            } else if (type == ResourceType.DEFENSE) {
                guardPosts++;
            } else if (type == ResourceType.BIOFUEL_PROCESSOR) {
                processors.add(entry.getKey());
            }
        }

        // Pumps and processors get power in X, Y, Z position order, so when power runs short the
        // same ones are always the ones left out.
        Comparator<BlockPos> posOrder = Comparator.comparingInt(BlockPos::getX)
                .thenComparingInt(BlockPos::getY)
                .thenComparingInt(BlockPos::getZ);
        waterPumps.sort(posOrder);
        processors.sort(posOrder);

        // Each generator gives 10 power whether or not its chunk is loaded.
        s.power = powerBlocks * ResourceType.POWER.amount;
        int available = s.power;

        // Pumps draw power first, in position order
        int poweredPumps = 0;
        // Pumps take power one at a time, 5 each: one generator (10 power) and three pumps power
        // two pumps for 20 water and leave 0 for processors.
        for (BlockPos ignored : waterPumps) {
            if (available < WATER_PUMP_POWER_COST) {
                break;
            }
            available -= WATER_PUMP_POWER_COST;
            poweredPumps++;
        }
        s.water = poweredPumps * ResourceType.WATER.amount;

        // Processors in unloaded chunks are skipped, so they neither draw power nor get a state
        // update.
        ArrayList<BiofuelProcessorBlockEntity> liveProcessors = new ArrayList<>();
        for (BlockPos pos : processors) {
            if (!level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof BiofuelProcessorBlockEntity processor)) {
                continue;
            }
            // canPower is tested before this processor's draw is taken off, and only processors
            // with work take their share.
            boolean canPower = available >= BIOFUEL_PROCESSOR_POWER_COST;
            processor.setSettlementPowerState(canPower, 0, s.power);
            liveProcessors.add(processor);
            if (processor.hasWork() && canPower) {
                available -= BIOFUEL_PROCESSOR_POWER_COST;
            }
        }

        // Clamped at zero, though the checks above never let available go below zero.
        s.powerUsed = s.power - Math.max(0, available);
        // Second pass gives every live processor the final powerUsed, which the first pass could
        // not know yet.
        for (BiofuelProcessorBlockEntity processor : liveProcessors) {
            processor.setSettlementPowerState(processor.isSettlementPowered(), s.powerUsed, s.power);
        }
        // Each guard post adds 6 defense.
        s.defense = guardPosts * ResourceType.DEFENSE.amount;
    }

    /**
     * Each total is clamped at zero, so a large negative delta empties it instead of going below
     * zero; other types do nothing.
     */
    private static void applyResourceDelta(Settlement s, ResourceType type, int amount) {
        switch (type) {
            case FOOD -> s.food = Math.max(0.0D, s.food + amount);
            case WATER -> s.water = Math.max(0, s.water + amount);
            case POWER -> s.power = Math.max(0, s.power + amount);
            case DEFENSE -> s.defense = Math.max(0, s.defense + amount);
            default -> {
            }
        }
    }

    /**
     * Returns a snapshot list; settlements added later do not appear in it, but the Settlement
     * objects in it are the live ones.
     */
    public synchronized Collection<Settlement> all() {
        return List.copyOf(settlements.values());
    }

    /**
     * Reads one settlement per non-comment line; a file that does not exist leaves the registry
     * empty.
     */
    private void load() {
        if (!Files.exists(file)) {
            return;
        }

        try {
            for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }

                // The -1 limit keeps empty trailing columns, so blank optional fields still count
                // toward the column total.
                String[] p = line.split("\\t", -1);
                // Fourteen columns are required; each column from the fifteenth on is read only if
                // present, so lines with fewer columns still load.
                if (p.length < 14) {
                    continue;
                }

                // A bad UUID or number throws and jumps to the catch below, which stops reading;
                // settlements put before that point stay loaded.
                UUID id = UUID.fromString(p[0]);
                String name = p[1].replace("\\t", " ").replace("\\n", " ");
                UUID owner = UUID.fromString(p[2]);
                String dimension = p[3];
                BlockPos beacon = new BlockPos(Integer.parseInt(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]));
                // The saved radius in column 7 is not read; every loaded settlement uses
                // DEFAULT_RADIUS.
                Settlement s = new Settlement(id, name, owner, dimension, beacon, DEFAULT_RADIUS);
                s.food = Double.parseDouble(p[8]);
                s.water = Integer.parseInt(p[9]);
                s.power = Integer.parseInt(p[10]);
                s.beds = Integer.parseInt(p[11]);
                s.defense = Integer.parseInt(p[12]);

                if (!p[13].isBlank()) {
                    for (String rawUuid : p[13].split(",")) {
                        if (!rawUuid.isBlank()) {
                            s.settlers.add(UUID.fromString(rawUuid));
                        }
                    }
                }

                // Later columns hold utilities, the recruiting flag, the recruitment and raid
                // times, beds, allies, enemies and missions, in the order save writes them.
                if (p.length >= 15 && !p[14].isBlank()) {
                    parseUtilities(s, p[14]);
                }
                if (p.length >= 16) {
                    s.recruiting = Boolean.parseBoolean(p[15]);
                }
                if (p.length >= 17 && !p[16].isBlank()) {
                    s.nextRecruitmentGameTime = Long.parseLong(p[16]);
                }
                if (p.length >= 18 && !p[17].isBlank()) {
                    s.nextRaidGameTime = Long.parseLong(p[17]);
                }
                if (p.length >= 19 && !p[18].isBlank()) {
                    parsePositions(s.placedBeds, p[18]);
                }
                if (p.length >= 20 && !p[19].isBlank()) {
                    parseUuids(s.allies, p[19]);
                }
                if (p.length >= 21 && !p[20].isBlank()) {
                    parseUuids(s.enemies, p[20]);
                }
                if (p.length >= 22 && !p[21].isBlank()) {
                    parseMissions(s, p[21]);
                }

                settlements.put(id, s);
            }
        } catch (Exception e) {
            RangesFalloutWasteland.LOGGER.error("Could not load settlement data; keeping any readable data in memory.", e);
        }
    }

    /**
     * Each entry is x,y,z,type separated by semicolons; entries with the wrong field count, bad
     * numbers or an unknown type are skipped one by one.
     */
    private static void parseUtilities(Settlement s, String raw) {
        for (String entry : raw.split(";")) {
            String[] p = entry.split(",", -1);
            if (p.length != 4) {
                continue;
            }
            try {
                BlockPos pos = new BlockPos(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
                ResourceType type = ResourceType.byName(p[3]);
                if (type != null) {
                    s.utilities.put(pos, type);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Each entry is x,y,z separated by semicolons; malformed entries are skipped and duplicates
     * fold into the set.
     */
    private static void parsePositions(LinkedHashSet<BlockPos> out, String raw) {
        for (String entry : raw.split(";")) {
            String[] p = entry.split(",", -1);
            if (p.length != 3) {
                continue;
            }
            try {
                out.add(new BlockPos(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Comma-separated UUIDs; entries that fail to parse are skipped and parsing goes on with the
     * rest.
     */
    private static void parseUuids(LinkedHashSet<UUID> out, String raw) {
        for (String value : raw.split(",")) {
            try {
                if (!value.isBlank()) {
                    out.add(UUID.fromString(value.trim()));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Each snapshot is one semicolon-separated entry with ten or more comma fields; any entry that
     * fails to parse is dropped on its own.
     */
    private static void parseMissions(Settlement s, String raw) {
        for (String entry : raw.split(";")) {
            if (entry.isBlank()) {
                continue;
            }
            String[] p = entry.split(",", -1);
            // The recall flag and the log were written as extra fields, so entries with only the
            // first ten fields load with defaults for them.
            if (p.length < 10) {
                continue;
            }
            try {
                // Name, status and log are Base64-encoded, so commas or semicolons in their text
                // cannot break the split.
                UUID id = UUID.fromString(p[0]);
                MissionSnapshot m = new MissionSnapshot(id);
                m.name = decode(p[1]);
                m.status = decode(p[2]);
                m.health = Float.parseFloat(p[3]);
                m.maxHealth = Float.parseFloat(p[4]);
                m.usedSlots = Integer.parseInt(p[5]);
                m.capacity = Integer.parseInt(p[6]);
                m.stimpaks = Integer.parseInt(p[7]);
                m.elapsedSeconds = Integer.parseInt(p[8]);
                m.returnSeconds = Integer.parseInt(p[9]);
                if (p.length >= 11) {
                    m.recallRequested = Boolean.parseBoolean(p[10]);
                }
                if (p.length >= 12 && !p[11].isBlank()) {
                    String log = decode(p[11]);
                    if (!log.isBlank()) {
                        // Log lines are joined with the U+001E separator character before
                        // encoding; blank lines are dropped here.
                        for (String line : log.split("\u001E", -1)) {
                            if (!line.isBlank()) {
                                m.log.add(line);
                            }
                        }
                    }
                }
                s.missions.put(id, m);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * URL-safe Base64 without padding, so the output never holds commas, semicolons or tabs; null
     * is encoded as an empty string.
     */
    private static String encode(String raw) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString((raw == null ? "" : raw).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Text that is not valid Base64 becomes an empty string instead of an error.
     */
    private static String decode(String raw) {
        try {
            return new String(Base64.getUrlDecoder().decode(raw), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            return "";
        }
    }

    /**
     * Rewrites the whole file from memory with one comment header and one line per settlement;
     * errors are logged and not thrown.
     */
    public synchronized void save() {
        try {
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            lines.add("# Range's Fallout Wasteland settlement data");

            for (Settlement s : settlements.values()) {
                // Lists inside a column use commas or semicolons, never tabs, so the tab split in
                // load stays in line.
                String settlers = String.join(",", s.settlers.stream().map(UUID::toString).toList());
                String utilities = String.join(";", s.utilities.entrySet().stream()
                        .map(e -> e.getKey().getX() + "," + e.getKey().getY() + "," + e.getKey().getZ() + "," + e.getValue().id)
                        .toList());
                String beds = String.join(";", s.placedBeds.stream()
                        .map(pos -> pos.getX() + "," + pos.getY() + "," + pos.getZ())
                        .toList());
                String allies = String.join(",", s.allies.stream().map(UUID::toString).toList());
                String enemies = String.join(",", s.enemies.stream().map(UUID::toString).toList());
                // Fields follow the order parseMissions reads, with the recall flag and encoded
                // log at the end.
                String missions = String.join(";", s.missions.values().stream()
                        .map(m -> m.settlerId + ","
                                + encode(m.name) + ","
                                + encode(m.status) + ","
                                + m.health + ","
                                + m.maxHealth + ","
                                + m.usedSlots + ","
                                + m.capacity + ","
                                + m.stimpaks + ","
                                + m.elapsedSeconds + ","
                                + m.returnSeconds + ","
                                + m.recallRequested + ","
                                + encode(String.join("\u001E", m.log)))
                        .toList());
                // Writes the 22 tab-separated columns, in the positions load reads them from;
                // powerUsed is not written, so it stays 0 after loading until utilities are
                // recalculated.
                lines.add(s.id + "\t"
                        + sanitize(s.name) + "\t"
                        + s.owner + "\t"
                        + s.dimension + "\t"
                        + s.beacon.getX() + "\t"
                        + s.beacon.getY() + "\t"
                        + s.beacon.getZ() + "\t"
                        + s.radius + "\t"
                        + s.food + "\t"
                        + s.water + "\t"
                        + s.power + "\t"
                        + s.beds + "\t"
                        + s.defense + "\t"
                        + settlers + "\t"
                        + utilities + "\t"
                        + s.recruiting + "\t"
                        + s.nextRecruitmentGameTime + "\t"
                        + s.nextRaidGameTime + "\t"
                        + beds + "\t"
                        + allies + "\t"
                        + enemies + "\t"
                        + missions);
            }

            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            RangesFalloutWasteland.LOGGER.error("Could not save settlement data.", e);
        }
    }

    /**
     * Turns tabs and line breaks into spaces so a name cannot add columns or lines to the file.
     */
    private static String sanitize(String value) {
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Picks a delay from the configured minimum to maximum minutes, inclusive, by hashing the
     * settlement id with salt, so the same inputs always give the same delay.
     */
    public static long raidDelayTicks(UUID settlementId, long salt) {
        // A minimum below 1 becomes 1, and a maximum below the minimum becomes the minimum.
        int min = Math.max(1, WastelandGameplayConfig.raidMinIntervalMinutes);
        int max = Math.max(min, WastelandGameplayConfig.raidMaxIntervalMinutes);
        long h = settlementId.getMostSignificantBits()
                ^ Long.rotateLeft(settlementId.getLeastSignificantBits(), 23)
                ^ salt;
        // With a minimum of 10 and a maximum of 20 there are 11 choices; if h modulo 11 is 3, the
        // delay is 13 minutes.
        int minutes = min + (int) Math.floorMod(h, (long) max - min + 1L);
        // 1200 ticks per minute at 20 ticks a second: 13 minutes is 15600 ticks.
        return minutes * 1200L;
    }

    /**
     * A player's standing toward one settlement, as worked out by relation.
     */
    public enum Relation {
        ALLY,
        NEUTRAL,
        ENEMY
    }

    /**
     * Kinds of registered utility block; amount is what each block of that kind adds to its total,
     * and kinds with 0 add nothing directly.
     */
    public enum ResourceType {
        FOOD("food", 0),
        WATER("water", 10),
        POWER("power", 10),
        DEFENSE("defense", 6),
        BIOFUEL_PROCESSOR("biofuel_processor", 0),
        INFRASTRUCTURE("infrastructure", 0);

        /**
         * Lowercase name used in the save file and accepted by byName.
         */
        public final String id;
        public final int amount;

        ResourceType(String id, int amount) {
            this.id = id;
            this.amount = amount;
        }

        /**
         * Accepts the id or the enum name in any case, with spaces trimmed: " Water " and "WATER"
         * both give WATER; unknown or null input gives null.
         */
        public static ResourceType byName(String value) {
            if (value == null) {
                return null;
            }
            String clean = value.trim().toLowerCase(Locale.ROOT);
            for (ResourceType type : values()) {
                if (type.id.equals(clean) || type.name().equalsIgnoreCase(clean)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Mutable state of one settlement; the manager changes it under its lock, but its public
     * fields can also be changed directly by callers.
     */
    public static final class Settlement {
        public final UUID id;
        public String name;
        public final UUID owner;
        public final String dimension;
        public final BlockPos beacon;
        public int radius;
        public double food;
        public int water;
        public int power;
        /**
         * Power taken by pumps and working processors; only recalculation sets it, and it is not
         * saved.
         */
        public int powerUsed;
        /**
         * Cached size of placedBeds, updated by refreshBedCount and loaded from the file.
         */
        public int beds;
        public int defense;
        /**
         * New and loaded settlements recruit by default; a stored flag overrides this on load.
         */
        public boolean recruiting = true;
        public long nextRecruitmentGameTime;
        public long nextRaidGameTime;
        /**
         * Settler ids in the order they joined; their count is the population.
         */
        public final LinkedHashSet<UUID> settlers = new LinkedHashSet<>();
        public final LinkedHashMap<BlockPos, ResourceType> utilities = new LinkedHashMap<>();
        public final LinkedHashSet<BlockPos> placedBeds = new LinkedHashSet<>();
        public final LinkedHashSet<UUID> allies = new LinkedHashSet<>();
        public final LinkedHashSet<UUID> enemies = new LinkedHashSet<>();
        /**
         * Snapshot per settler id; it can outlive membership, for example after death.
         */
        public final LinkedHashMap<UUID, MissionSnapshot> missions = new LinkedHashMap<>();

        private Settlement(UUID id, String name, UUID owner, String dimension, BlockPos beacon, int radius) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            this.dimension = dimension;
            this.beacon = beacon;
            this.radius = radius;
        }

        /**
         * Each settler needs one food, one water and one bed, and twice that much defense.
         */
        public int population() {
            return settlers.size();
        }

        public int foodNeeded() {
            return population();
        }

        public int waterNeeded() {
            return population();
        }

        public int bedsNeeded() {
            return population();
        }

        public int defenseNeeded() {
            return Math.max(0, population() * 2);
        }

        /**
         * Power not yet taken by pumps or processors, never below zero.
         */
        public int powerAvailable() {
            return Math.max(0, power - powerUsed);
        }

        /**
         * Starts at 35, adds up to 15 each for food, water and beds, up to 10 for defense and 10
         * if there is any power, and clamps to 0 to 100; an empty settlement scores 50.
         */
        public int happiness() {
            if (population() == 0) {
                return 50;
            }

            int value = 35;
            // A share is scaled down and rounded toward zero: with 4 settlers, 2.0 food gives 7
            // and 3 beds give 11; with full water, no defense and some power the total is 78.
            value += food >= foodNeeded() ? 15 : (int) Math.max(0.0D, 15.0D * food / Math.max(1, foodNeeded()));
            value += water >= waterNeeded() ? 15 : Math.max(0, 15 * water / Math.max(1, waterNeeded()));
            value += beds >= bedsNeeded() ? 15 : Math.max(0, 15 * beds / Math.max(1, bedsNeeded()));
            value += defense >= defenseNeeded() ? 10 : Math.max(0, 10 * defense / Math.max(1, defenseNeeded()));
            value += power > 0 ? 10 : 0;
            return Math.max(0, Math.min(100, value));
        }

        /**
         * One-line status text; food uses a dot decimal in every locale and power is shown as used
         * out of total.
         */
        public String summary() {
            return name
                    + " | Population " + population()
                    + " | Food " + String.format(Locale.ROOT, "%.1f", food) + "/" + foodNeeded()
                    + " | Water " + water + "/" + waterNeeded()
                    + " | Power " + powerUsed + "/" + power + " used"
                    + " (" + powerAvailable() + " free)"
                    + " | Beds " + beds + "/" + bedsNeeded()
                    + " | Defense " + defense + "/" + defenseNeeded()
                    + " | Happiness " + happiness() + "%"
                    + " | Recruiting " + (recruiting ? "ON" : "OFF")
                    + " | Radius " + radius;
        }
    }

    /**
     * Last known mission state of one settler, kept so it can be shown and saved while the entity
     * is not loaded.
     */
    public static final class MissionSnapshot {
        public final UUID settlerId;
        public String name = "Settler";
        public String status = "Available";
        public float health = 20.0F;
        public float maxHealth = 20.0F;
        public int usedSlots;
        public int capacity = 48;
        public int stimpaks;
        public int elapsedSeconds;
        public int returnSeconds;
        public boolean recallRequested;
        /**
         * Oldest line first; markSettlerDeceased keeps it at 16 lines or fewer.
         */
        public final List<String> log = new ArrayList<>();

        private MissionSnapshot(UUID settlerId) {
            this.settlerId = settlerId;
        }
    }
}

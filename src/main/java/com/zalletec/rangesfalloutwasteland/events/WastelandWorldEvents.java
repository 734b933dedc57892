/*
 * Populates the world on the server from two NeoForge events: each newly generated chunk is queued
 * when it loads, and a per-tick handler runs periodic jobs every 20, 200, 600 and 1200 ticks of
 * overworld game time. About a second after generation, a queued chunk receives faction-base NPCs
 * and an access road, a parked vehicle, loot seeding and indoor hostiles, chosen by hashing the
 * world seed with the chunk coordinates. The periodic jobs use the level's random source instead.
 * They refresh settlement HUDs, schedule and launch settlement raids, assign faction and raider
 * targets, keep faction bases staffed, and spawn ambient hostiles, civilians, guards and livestock
 * around each player. The only shared state is the static pending-chunk queue and the
 * player-to-settlement map, both server-wide.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.ScavengerEntity;
import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.network.SettlementHudPayload;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;
import com.zalletec.rangesfalloutwasteland.worldgen.BuildingLootManager;
import com.zalletec.rangesfalloutwasteland.worldgen.CityClusterPlan;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class WastelandWorldEvents {
    // Newly generated chunks waiting to be populated once their due game time is reached.
    private static final List<PendingOccupation> PENDING_OCCUPATION = new ArrayList<>();

    /**
     * Maps each player's UUID to the id of the settlement they stood in at the last HUD pass.
     * Entries are overwritten every second while the player is inside a settlement and removed
     * once they are outside one.
     */
    private static final Map<UUID, UUID> PLAYER_SETTLEMENT = new ConcurrentHashMap<>();

    private WastelandWorldEvents() {
    }

    /**
     * Queues a freshly generated server chunk for population instead of spawning into it during
     * the load event itself.
     */
    @SubscribeEvent
    public static void chunkLoad(ChunkEvent.Load event) {
        // Client-side levels also fire chunk loads; only server levels can hold spawned entities,
        // so the rest are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        ChunkPos pos = event.getChunk().getPos();
        // Chunks read back from disk were already populated when first generated, so only
        // brand-new chunks are queued; otherwise every reload would add more mobs and vehicles.
        if (!event.isNewChunk()) {
            return;
        }
        // The due time is 20 ticks (about one second) after load in this level's clock, giving the
        // chunk time to settle before entities are placed in it.
        long due = level.getGameTime() + 20L;
        synchronized (PENDING_OCCUPATION) {
            PENDING_OCCUPATION.add(new PendingOccupation(level, pos, due));
        }
    }

    /**
     * Single scheduler for every periodic job. Weather ticks on every server tick, and the other
     * jobs run when the overworld game time is a multiple of their interval.
     */
    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // All levels share the overworld clock for scheduling, so every dimension is processed in
        // the same ticks.
        long now = server.overworld().getGameTime();
        WastelandWeatherSystem.tick(server);
        // The intervals nest: 200, 600 and 1200 are all multiples of 20. At game time 1200, for
        // example, all four branches run in one tick, in the order written.
        if (now % 20L == 0L) {
            processPendingOccupation(now);
            processFactionAggro(server);
            processSettlementEntryHud(server);
        }
        if (now % 200L == 0L) {
            processSettlementRaids(server);
            processAmbientHostiles(server);
            // Access-road refresh runs before maintainFactionBases for each level, so roads near
            // players are updated before the bases are restaffed.
            for (ServerLevel level : server.getAllLevels()) {
                FactionBasePlan.refreshAccessRoadsNearPlayers(level);
                maintainFactionBases(level);
            }
        }
        if (now % 600L == 0L) {
            processAmbientCivilians(server);
            processAmbientFactionGuards(server);
            processAmbientLivestock(server);
        }
        if (now % 1200L == 0L) {
            BuildingLootManager.get(server).tick(server);
        }
    }

    /**
     * Sends each player a settlement HUD payload once per second: a filled one while they stand
     * inside a settlement, and an empty one otherwise.
     */
    private static void processSettlementEntryHud(MinecraftServer server) {
        SettlementManager manager = SettlementManager.get(server);
        for (ServerLevel level : server.getAllLevels()) {
            // Utility resources are refreshed once per level per pass, even when that level has no
            // players, before any settlement is read for display.
            manager.refreshUtilityResources(level);
            for (ServerPlayer player : level.players()) {
                SettlementManager.Settlement current =
                        manager.settlementContaining(level.dimension(), player.blockPosition());
                if (current == null) {
                    PLAYER_SETTLEMENT.remove(player.getUUID());
                    // The empty payload is sent on every pass while the player is outside all
                    // settlements, not only when they leave one; the false flag tells the client
                    // there is nothing to show.
                    PacketDistributor.sendToPlayer(player, new SettlementHudPayload(false, "", ""));
                    continue;
                }
                PLAYER_SETTLEMENT.put(player.getUUID(), current.id);
                // Food is floored for display, so 7.8 food against a need of 10 reads "Food 7/10".
                // Power is shown as used over total, plus the free amount from powerAvailable().
                String detail = "Pop " + current.population() + "  Food "
                        + (int) Math.floor(current.food) + "/" + current.foodNeeded()
                        + "  Water " + current.water + "/" + current.waterNeeded()
                        + "  Power " + current.powerUsed + "/" + current.power + " used (" + current.powerAvailable() + " free)"
                        + "  Defense " + current.defense + "/" + current.defenseNeeded()
                        + "  Happiness " + current.happiness() + "%";
                PacketDistributor.sendToPlayer(player,
                        new SettlementHudPayload(true, current.name, detail));
            }
        }
    }

    /**
     * Takes every queued chunk whose due time has passed and populates it. Entries not yet due
     * stay queued for a later pass.
     */
    private static void processPendingOccupation(long now) {
        // Due entries are copied out under the lock and populated after the lock is released, so
        // spawning and world reads never run while the lock is held.
        List<PendingOccupation> due = new ArrayList<>();
        synchronized (PENDING_OCCUPATION) {
            Iterator<PendingOccupation> it = PENDING_OCCUPATION.iterator();
            while (it.hasNext()) {
                PendingOccupation pending = it.next();
                // An entry due at 1020 stays queued on a pass at now = 1000 and is taken on the
                // pass at 1020, since the comparison is strictly greater-than.
                if (pending.dueGameTime > now) {
                    continue;
                }
                due.add(pending);
                it.remove();
            }
        }
        for (PendingOccupation pending : due) {
            ServerLevel level = pending.level;
            // The entry was already removed from the queue, so a level without a server drops it
            // for good.
            if (level.getServer() == null) {
                continue;
            }
            // The chunk's centre column must still be loaded at sea level. If the chunk unloaded
            // before its due time, the entry is dropped rather than requeued, and that chunk is
            // never populated by this path.
            if (!level.hasChunkAt(new BlockPos(pending.chunk.getMinBlockX() + 8, level.getSeaLevel(), pending.chunk.getMinBlockZ() + 8))) {
                continue;
            }
            populateNewUrbanChunk(level, pending.chunk);
        }
    }

    /**
     * Populates one newly generated chunk. Faction-base work runs for every chunk; vehicles, loot
     * and indoor mobs run only for chunks the urbanizer marks urban.
     */
    private static void populateNewUrbanChunk(ServerLevel level, ChunkPos chunk) {
        // Runs before the urban check, because faction bases can be proposed in chunks that are
        // not urban.
        populateFactionBase(level, chunk);

        if (!BigLostCityUrbanizer.isUrbanChunkPublic(level.getSeed(), chunk.x, chunk.z)) {
            return;
        }
        // The vehicle and loot steps come before the occupation roll, so a chunk that fails that
        // roll still gets them.
        maybeSpawnParkedVehicle(level, chunk);
        if (level.getServer() != null) {
            BuildingLootManager.get(level.getServer()).seedChunk(level, chunk);
        }
        // XORing the seed with a different constant from the one in maybeSpawnParkedVehicle keeps
        // the occupation roll independent of the vehicle roll for the same chunk.
        long h = mix(level.getSeed() ^ 0xC6BC279692B5CC83L, chunk.x, chunk.z);
        // floorMod gives 0..99, so a chance of 25 lets values 0..24 through and rejects the rest;
        // a chance of 0 disables occupation.
        if (Math.floorMod(h, 100L) >= WastelandGameplayConfig.buildingOccupationChancePercent) {
            return;
        }
        // Negative config values are clamped to 0, and 0 disables occupation; this also prevents a
        // zero divisor in the floorMod below.
        int maxPerChunk = Math.max(0, WastelandGameplayConfig.buildingOccupationMaxPerChunk);
        if (maxPerChunk <= 0) {
            return;
        }
        // Target count is 1..maxPerChunk taken from other bits of the same hash. With maxPerChunk
        // 3, a shifted value of 7 gives 1 + 7 mod 3 = 2 mobs.
        int desired = 1 + Math.floorMod(h >>> 9, maxPerChunk);
        int spawned = 0;
        // At most 16 candidate columns are tried. Each failed check uses up an attempt, so fewer
        // than desired mobs may be spawned.
        for (int attempt = 0; attempt < 16 && spawned < desired; attempt++) {
            // Each attempt rehashes with its own multiplier and shifted coordinates, so the
            // candidates differ but repeat for the same seed and chunk.
            long ph = mix(h ^ (attempt * -7046029254386353131L), chunk.x + attempt * 7, chunk.z - attempt * 11);
            // Offsets of 2..13 keep candidates at least two blocks inside the chunk's 16-block
            // edges on both axes.
            int x = chunk.getMinBlockX() + 2 + Math.floorMod(ph, 12);
            int z = chunk.getMinBlockZ() + 2 + Math.floorMod(ph >>> 12, 12);
            // Only columns that lie on a planned city parcel are used; streets and open ground are
            // skipped.
            if (CityClusterPlan.parcelContaining(level.getSeed(), x, z) == null) {
                continue;
            }
            BlockPos inside = findIndoorSpawn(level, x, z);
            if (inside == null) {
                continue;
            }
            // Candidates inside a settlement or within the configured hostile buffer around one
            // are skipped.
            if (SettlementManager.get(level.getServer())
                    .settlementWithinBuffer(level.dimension(), inside, WastelandGameplayConfig.settlementHostileSpawnBuffer) != null) {
                continue;
            }
            // kind 0..64 gives a raider, 65..71 a rat, 72..89 a roach, and 90..99 nothing. A
            // disabled type falls through to the next branch: with raiders off, kind 30 gives a
            // rat, so rats then cover 0..71.
            int kind = Math.floorMod(ph >>> 24, 100);
            Entity mob;
            if (kind < 65 && WastelandGameplayConfig.buildingRaidersEnabled && WastelandGameplayConfig.raidersEnabled) {
                RaiderEntity raider = RangesFalloutWasteland.RAIDER.get().create(level);
                // A failed create uses up the attempt without counting as a spawn.
                if (raider == null) {
                    continue;
                }
                WastelandMobRules.equipRaider(raider);
                mob = raider;
            } else if (kind < 72 && WastelandGameplayConfig.mutantRatsEnabled) {
                MutantRatEntity rat = RangesFalloutWasteland.MUTANT_RAT.get().create(level);
                if (rat == null) {
                    continue;
                }
                mob = rat;
            } else if (kind < 90 && WastelandGameplayConfig.mutantRoachesEnabled) {
                MutantRoachEntity roach = RangesFalloutWasteland.MUTANT_ROACH.get().create(level);
                if (roach == null) {
                    continue;
                }
                mob = roach;
            } else {
                continue;
            }
            // Centred in the block on the floor found by findIndoorSpawn, facing yaw 0.
            mob.moveTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(mob);
            spawned++;
        }
    }

    /**
     * If the seed and chunk coordinates yield a generated faction base for this chunk, it is
     * marked populated, its access road is built, and its NPC roster is filled.
     */
    private static void populateFactionBase(ServerLevel level, ChunkPos chunk) {
        FactionBasePlan.GeneratedBase generated =
                FactionBasePlan.generatedAtProposal(level.getSeed(), chunk.x, chunk.z);
        if (generated == null) {
            return;
        }
        // Marked before the road and NPC work, so the base is recorded as populated even if later
        // steps place nothing.
        FactionBasePlan.markPopulated(level.getSeed(), generated.site());
        FactionBasePlan.buildAccessRoad(level, generated);
        reconcileFactionBase(level, generated);
    }

    /**
     * Every 200 ticks, restaffs each generated base that a player in this level is near. Levels
     * without players are skipped entirely.
     */
    private static void maintainFactionBases(ServerLevel level) {
        if (level.players().isEmpty()) {
            return;
        }
        for (FactionBasePlan.GeneratedBase generated : FactionBasePlan.generatedBases(level.getSeed())) {
            FactionBasePlan.BaseSite site = generated.site();
            // Squared horizontal distance avoids a square root; a player within 384 blocks of the
            // base centre on the X/Z plane counts as near, whatever their height.
            boolean near = level.players().stream().anyMatch(player -> {
                double dx = player.getX() - site.centerX();
                double dz = player.getZ() - site.centerZ();
                return dx * dx + dz * dz <= 384.0D * 384.0D;
            });
            // Only a base whose entities are loaded can be counted; elsewhere its NPCs are not found.
            if (near && level.isPositionEntityTicking(new BlockPos(site.centerX(), level.getSeaLevel(), site.centerZ()))) {
                reconcileFactionBase(level, generated);
            }
        }
    }

    /**
     * Removes villagers from a base's area and spawns faction NPCs until each role reaches its
     * target count. It is run once when the base is populated and again from maintainFactionBases.
     */
    private static void reconcileFactionBase(ServerLevel level, FactionBasePlan.GeneratedBase generated) {
        FactionBasePlan.BaseSite site = generated.site();
        BoundingBox box = generated.bounds();
        // The bounding box is padded by 4 blocks on each side and covers the full build height.
        // Max is +5 because BoundingBox max coordinates are inclusive block positions, while the
        // AABB edge lies on block boundaries.
        AABB area = new AABB(box.minX() - 4, level.getMinBuildHeight(), box.minZ() - 4,
                box.maxX() + 5, level.getMaxBuildHeight(), box.maxZ() + 5);
        // Every villager inside the padded area is discarded, whatever its origin.
        for (Villager villager : level.getEntitiesOfClass(Villager.class, area)) {
            villager.discard();
        }
        Map<FactionNpcEntity.NpcRole, Integer> have = new EnumMap<>(FactionNpcEntity.NpcRole.class);
        // Base NPCs roam their home radius (up to 72 blocks from the centre), so count those homed here that far out.
        for (FactionNpcEntity npc : level.getEntitiesOfClass(FactionNpcEntity.class, area.inflate(72.0D, 0.0D, 72.0D))) {
            BlockPos home = npc.getRestrictCenter();
            // Only NPCs of this base's faction whose home column is exactly the base centre count,
            // so NPCs of another base or roaming guards nearby are not counted as staff.
            if (npc.getFaction() != site.faction() || home.getX() != site.centerX() || home.getZ() != site.centerZ()) {
                continue;
            }
            have.merge(npc.getRole(), 1, Integer::sum);
        }
        // Target roster is 4 guards, 3 quest givers, 2 merchants and 1 recruiter, ten NPCs in all.
        // EnumMap iterates in enum declaration order.
        Map<FactionNpcEntity.NpcRole, Integer> wanted = new EnumMap<>(FactionNpcEntity.NpcRole.class);
        wanted.put(FactionNpcEntity.NpcRole.GUARD, 4);
        wanted.put(FactionNpcEntity.NpcRole.QUEST_GIVER, 3);
        wanted.put(FactionNpcEntity.NpcRole.MERCHANT, 2);
        wanted.put(FactionNpcEntity.NpcRole.RECRUITER, 1);
        for (Map.Entry<FactionNpcEntity.NpcRole, Integer> entry : wanted.entrySet()) {
            // Roles already above target are clamped to 0 missing. With 2 guards present, for
            // example, 4 - 2 = 2 guards are spawned.
            int missing = Math.max(0, entry.getValue() - have.getOrDefault(entry.getKey(), 0));
            for (int i = 0; i < missing; i++) {
                // A failed spawn is not retried here; the next reconcile counts again and covers
                // the gap.
                spawnFactionBaseNpc(level, generated, entry.getKey());
            }
        }
    }

    /**
     * Spawns one NPC of the given role for a base, preferring an indoor spot inside the footprint
     * and falling back to the surface at the base centre. It returns false if the entity cannot be
     * created, and otherwise the result of adding it to the level.
     */
    private static boolean spawnFactionBaseNpc(ServerLevel level, FactionBasePlan.GeneratedBase generated,
            FactionNpcEntity.NpcRole role) {
        FactionBasePlan.BaseSite site = generated.site();
        BoundingBox box = generated.bounds();
        BlockPos spawn = null;
        // For a box with maxX - minX = 30, spanX is 26, so x ranges over minX+2..minX+27. The
        // minimum of 4 keeps nextInt positive on tiny boxes.
        int spanX = Math.max(4, box.maxX() - box.minX() - 4);
        int spanZ = Math.max(4, box.maxZ() - box.minZ() - 4);
        // Up to 40 random columns are tried, stopping at the first with an indoor floor.
        for (int attempt = 0; attempt < 40 && spawn == null; attempt++) {
            int x = box.minX() + 2 + level.random.nextInt(spanX);
            int z = box.minZ() + 2 + level.random.nextInt(spanZ);
            spawn = findIndoorSpawn(level, x, z);
        }
        // If no indoor floor is found, the NPC is placed on the top motion-blocking block at the
        // base centre.
        if (spawn == null) {
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, site.centerX(), site.centerZ());
            spawn = new BlockPos(site.centerX(), y, site.centerZ());
        }
        FactionNpcEntity npc = RangesFalloutWasteland.FACTION_NPC.get().create(level);
        if (npc == null) {
            return false;
        }
        npc.setFaction(site.faction());
        npc.setRole(role);
        npc.ensureGeneratedName();
        // Base NPCs are marked persistent so they are not despawned when players leave; the counts
        // in reconcileFactionBase depend on them staying.
        npc.setPersistenceRequired();
        // Radius is half the larger footprint side, clamped to 20..64; guards get +8, capped at
        // 72. Width 50 gives 25, or 33 for a guard; width 200 gives 64, or 72 for a guard.
        int baseRadius = Math.max(20, Math.min(64, Math.max(site.width(), site.depth()) / 2));
        if (role == FactionNpcEntity.NpcRole.GUARD) {
            baseRadius = Math.min(72, baseRadius + 8);
        }
        // Home is the base centre column at the spawn height, which matches the centre check in
        // reconcileFactionBase.
        npc.setFactionBaseHome(new BlockPos(site.centerX(), spawn.getY(), site.centerZ()), baseRadius);
        npc.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                level.random.nextFloat() * 360.0F, 0.0F);
        return level.addFreshEntity(npc);
    }

    /**
     * Places at most one parked vehicle on a straight road column in an urban chunk, using the
     * chunk hash for the decision, position, model and heading.
     */
    private static void maybeSpawnParkedVehicle(ServerLevel level, ChunkPos chunk) {
        long h = mix(level.getSeed() ^ 0x7F4A7C159E3779B9L, chunk.x, chunk.z);
        // 18 of every 100 hash values pass, so about 18% of urban chunks get a vehicle.
        if (Math.floorMod(h, 100) >= 18) {
            return;
        }
        // Up to 18 columns anywhere in the chunk are tried; offsets 0..15 cover the whole chunk.
        for (int attempt = 0; attempt < 18; attempt++) {
            long ph = mix(h ^ (attempt * 7146057691288625177L), chunk.x + attempt, chunk.z - attempt);
            int x = chunk.getMinBlockX() + Math.floorMod(ph, 16);
            int z = chunk.getMinBlockZ() + Math.floorMod(ph >>> 12, 16);
            CityClusterPlan.SurfaceSample sample = CityClusterPlan.sample(level.getSeed(), x, z);
            // Only road samples qualify, and corners are excluded because the heading below
            // assumes a straight road in one of two orientations.
            if (sample.kind() != CityClusterPlan.SurfaceKind.ROAD
                    || sample.orientation() == CityClusterPlan.Orientation.CORNER) {
                continue;
            }
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // Landing inside a settlement ends the whole attempt for this chunk, rather than just
            // this column.
            if (SettlementManager.get(level.getServer()).settlementContaining(level.dimension(), pos) != null) {
                return;
            }
            // The road column needs two air blocks above the surface; otherwise the next column is
            // tried.
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()) {
                // Roll bands give a car 22%, hatchback 13%, SUV and pickup 11% each, coupe, muscle
                // car and van 7% each, box truck and taxi 5% each, police car 4%, ambulance 3%,
                // fire truck and motorcycle 2% each, and garbage truck the last 1%.
                int roll = Math.floorMod(ph >>> 25, 100);
                WastelandVehicleEntity vehicle;
                if (roll < 22) {
                    vehicle = RangesFalloutWasteland.CAR_ENTITY.get().create(level);
                } else if (roll < 35) {
                    vehicle = RangesFalloutWasteland.HATCHBACK_ENTITY.get().create(level);
                } else if (roll < 46) {
                    vehicle = RangesFalloutWasteland.SUV_ENTITY.get().create(level);
                } else if (roll < 57) {
                    vehicle = RangesFalloutWasteland.PICKUP_TRUCK_ENTITY.get().create(level);
                } else if (roll < 64) {
                    vehicle = RangesFalloutWasteland.SPORTS_COUPE_ENTITY.get().create(level);
                } else if (roll < 71) {
                    vehicle = RangesFalloutWasteland.MUSCLE_CAR_ENTITY.get().create(level);
                } else if (roll < 78) {
                    vehicle = RangesFalloutWasteland.CARGO_VAN_ENTITY.get().create(level);
                } else if (roll < 83) {
                    vehicle = RangesFalloutWasteland.BOX_TRUCK_ENTITY.get().create(level);
                } else if (roll < 88) {
                    vehicle = RangesFalloutWasteland.TAXI_ENTITY.get().create(level);
                } else if (roll < 92) {
                    vehicle = RangesFalloutWasteland.POLICE_CAR_ENTITY.get().create(level);
                } else if (roll < 95) {
                    vehicle = RangesFalloutWasteland.AMBULANCE_ENTITY.get().create(level);
                } else if (roll < 97) {
                    vehicle = RangesFalloutWasteland.FIRE_TRUCK_ENTITY.get().create(level);
                } else if (roll < 99) {
                    vehicle = RangesFalloutWasteland.MOTORCYCLE_ENTITY.get().create(level);
                } else {
                    vehicle = RangesFalloutWasteland.GARBAGE_TRUCK_ENTITY.get().create(level);
                }
                if (vehicle == null) {
                    return;
                }
                // HORIZONTAL roads face 90°, others 0°. Hash bit 41 turns the vehicle 180° on
                // about half the roads, so it can face either way along the road.
                float yaw = sample.orientation() == CityClusterPlan.Orientation.HORIZONTAL ? 90.0F : 0.0F;
                if (((ph >>> 41) & 1L) != 0L) {
                    yaw += 180.0F;
                }
                vehicle.moveTo(x + 0.5, y, z + 0.5, yaw, 0.0F);
                level.addFreshEntity(vehicle);
                return;
            }
        }
    }

    // Scans down from the surface for a two-block air gap on solid ground with a ceiling above it.
    private static BlockPos findIndoorSpawn(ServerLevel level, int x, int z) {
        // Returns the first match found going down, which is the highest such floor in the column,
        // or null if none exists.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The scan covers at most 42 layers below the surface, stopping 2 above the build floor so
        // p.below() stays inside the world.
        int min = Math.max(level.getMinBuildHeight() + 2, top - 42);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The heightmap gives the first free Y above the top block, so the scan starts at that top
        // block and the air checks reject it unless it is open.
        for (int y = top - 1; y >= min; y--) {
            p.set(x, y, z);
            // A candidate needs air at feet and head, a non-air block underneath, and no fluid at
            // the feet.
            if (!level.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir()
                    || level.getBlockState(p.below()).isAir() || !level.getFluidState(p).isEmpty()) {
                continue;
            }
            boolean roof = false;
            // A non-air block 2..9 above the feet counts as a ceiling. A floor at y 70 with a roof
            // at 79 qualifies; a roof at 80 or higher does not.
            for (int dy = 2; dy <= 9; dy++) {
                if (!level.getBlockState(p.above(dy)).isAir()) {
                    roof = true;
                    break;
                }
            }
            if (roof) {
                return p.immutable();
            }
        }
        return null;
    }

    /**
     * Every 200 ticks, keeps each populated settlement's raid schedule within bounds and launches
     * a raid when its time has come and a player is nearby. The settlement data is saved only if
     * something changed.
     */
    private static void processSettlementRaids(MinecraftServer server) {
        if (!WastelandGameplayConfig.raidersEnabled || !WastelandGameplayConfig.settlementRaidsEnabled) {
            return;
        }
        SettlementManager manager = SettlementManager.get(server);
        boolean changed = false;
        for (ServerLevel level : server.getAllLevels()) {
            long now = level.getGameTime();
            String dimension = level.dimension().location().toString();
            for (SettlementManager.Settlement settlement : manager.all()) {
                // Settlements are matched to this level by dimension id string; empty settlements
                // are never raided or scheduled.
                if (!settlement.dimension.equals(dimension) || settlement.population() <= 0) {
                    continue;
                }
                // 1200 ticks is one minute at 20 ticks per second, and the interval is at least
                // one minute. A setting of 30 gives maxDelay 36000.
                long maxDelay = Math.max(1, WastelandGameplayConfig.raidMaxIntervalMinutes) * 1200L;
                // Unset schedules (0 or less) and schedules more than maxDelay plus one minute
                // ahead are redrawn. With maxDelay 36000, a raid 40000 ticks away is rescheduled,
                // which covers a lowered config value.
                if (settlement.nextRaidGameTime <= 0L || settlement.nextRaidGameTime - now > maxDelay + 1200L) {
                    settlement.nextRaidGameTime = now + SettlementManager.raidDelayTicks(settlement.id, now);
                    changed = true;
                }
                // After rescheduling, a raid can still fire on this same pass if the new delay is
                // zero or less.
                if (now < settlement.nextRaidGameTime) {
                    continue;
                }
                // Any player in the level counts, not just the owner. The check is a square of
                // half-width radius + 48 around the beacon centre, on X and Z only.
                boolean playerPresent = level.players().stream().anyMatch(p -> Math.abs(p.getX() - (settlement.beacon.getX() + 0.5)) <= settlement.radius + 48
                        && Math.abs(p.getZ() - (settlement.beacon.getZ() + 0.5)) <= settlement.radius + 48);
                if (!playerPresent) {
                    // Without a nearby player the raid stays due and is checked again on the next
                    // 200-tick pass.
                    continue;
                }
                if (startRaid(level, settlement)) {
                    // Adding population to the time changes the delay seed, so settlements of
                    // different size get different delays.
                    settlement.nextRaidGameTime = now + SettlementManager.raidDelayTicks(settlement.id, now + settlement.population());
                    changed = true;
                    // Only the owner is messaged, and only if they are online.
                    ServerPlayer owner = server.getPlayerList().getPlayer(settlement.owner);
                    if (owner != null) {
                        owner.sendSystemMessage(Component.literal("Raiders are attacking " + settlement.name + "!"));
                    }
                } else {
                    // No spawn point found; retry in a minute.
                    settlement.nextRaidGameTime = now + 1200L;
                    changed = true;
                }
            }
        }
        if (changed) {
            manager.save();
        }
    }

    /**
     * Spawns a raider group outside the settlement's edge, aims each at the beacon and equips it.
     * It returns true once at least one spawn point was found, false otherwise.
     */
    private static boolean startRaid(ServerLevel level, SettlementManager.Settlement settlement) {
        // The minimum is clamped to at least 1, and the maximum to at least the minimum, so the
        // modulus below is never zero.
        int min = Math.max(1, WastelandGameplayConfig.raidMinAttackers);
        int max = Math.max(min, WastelandGameplayConfig.raidMaxAttackers);
        long h = mix(level.getSeed() ^ settlement.id.getMostSignificantBits(), settlement.beacon.getX(), settlement.beacon.getZ());

        int populationBonus = Math.min(6, settlement.population() / 2);
        // With min 3, max 8 and population 5, the bonus is 2, so the target is min(8, 5 + h mod
        // 6), which falls in 5..8.
        int targetCount = Math.min(max, min + populationBonus + (int) Math.floorMod(h, max - min + 1L));
        List<BlockPos> spawnPoints = new ArrayList<>();
        // Up to three tries per wanted raider; unloaded or wet columns use up tries, so fewer
        // raiders than the target may come.
        for (int i = 0; i < targetCount * 3 && spawnPoints.size() < targetCount; i++) {
            // Distance from the beacon is the settlement radius plus 10..28 blocks, varied by
            // shifting the hash per try.
            int distance = settlement.radius + 10 + Math.floorMod(h >>> (i % 24), 19);
            // along falls in -radius..radius, so each point lies along one side of a square around
            // the beacon.
            int along = (int) Math.floorMod(h + i * 977L, Math.max(1L, settlement.radius * 2 + 1L)) - settlement.radius;
            // side 0 is east (+X), 1 west (-X), 2 south (+Z) and 3 north (-Z); along supplies the
            // other coordinate.
            int side = Math.floorMod((h >>> (i % 16)) + i, 4);
            int x = settlement.beacon.getX() + (side == 0 ? distance : side == 1 ? -distance : along);
            int z = settlement.beacon.getZ() + (side == 2 ? distance : side == 3 ? -distance : along);
            BlockPos probe = new BlockPos(x, settlement.beacon.getY(), z);
            // Points in unloaded chunks are skipped instead of forcing a chunk load.
            if (!level.hasChunkAt(probe)) {
                continue;
            }
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // Surface columns holding fluid, such as water or lava, are rejected.
            if (!level.getFluidState(pos).isEmpty()) {
                continue;
            }
            spawnPoints.add(pos);
        }
        if (spawnPoints.isEmpty()) {
            return false;
        }
        // The counter advances only for raiders actually created, so raiders 0, 3, 6 and so on of
        // those created become saboteurs.
        int raidIndex = 0;
        for (BlockPos pos : spawnPoints) {
            RaiderEntity raider = RangesFalloutWasteland.RAIDER.get().create(level);
            if (raider == null) {
                continue;
            }
            raider.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
            raider.setRaidTarget(settlement.beacon);
            // Every third raider is a saboteur.
            raider.setRaidSaboteur(raidIndex++ % 3 == 0);
            WastelandMobRules.equipRaider(raider);
            level.addFreshEntity(raider);
            // Navigation is started after the raider is added to the level, heading one block
            // above the beacon at 0.95 speed.
            raider.getNavigation().moveTo(settlement.beacon.getX() + 0.5, settlement.beacon.getY() + 1.0, settlement.beacon.getZ() + 0.5, 0.95D);
        }
        return true;
    }

    /**
     * Every 200 ticks, each player has a configured percent chance to draw a hostile group 30..80
     * blocks away, in the mod's own biomes and clear of settlement buffers, subject to local and
     * wide-area hostile caps.
     */
    private static void processAmbientHostiles(MinecraftServer server) {
        if (!WastelandGameplayConfig.daylightHostileSpawning) {
            return;
        }

        SettlementManager settlements = SettlementManager.get(server);
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                if (level.random.nextInt(100) >= WastelandGameplayConfig.ambientSpawnChancePercent) {
                    continue;
                }
                // Any Monster within 48 blocks counts toward the local cap, whatever mod it comes
                // from.
                int nearby = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(48.0D)).size();
                if (nearby >= WastelandGameplayConfig.ambientMaxHostilesNearPlayer) {
                    continue;
                }
                // A second cap counts monsters within 128 blocks, so several nearby players cannot
                // stack spawns indefinitely.
                int wide = level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(128.0D)).size();
                if (wide >= WastelandGameplayConfig.ambientMaxHostilesWideArea) {
                    continue;
                }
                double angle = level.random.nextDouble() * Math.PI * 2.0D;
                // Distance 30..80 blocks in a random direction keeps spawns out of the player's
                // immediate view.
                int distance = 30 + level.random.nextInt(51);
                int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
                int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos base = new BlockPos(x, y, z);
                // The anchor must be in a wasteland biome and clear of the settlement buffer; each
                // mob is checked again at its own offset in spawnAmbient.
                if (!isWasteland(level, base)
                        || settlements.settlementWithinBuffer(level.dimension(), base,
                WastelandGameplayConfig.settlementHostileSpawnBuffer) != null) {
                    continue;
                }
                // Zombies take rolls 0..45, spiders 46..58, creepers 59..68, rats 69..73, roaches
                // 74..88 and raiders 89..93; 94..99 spawn nothing. A disabled type passes its roll
                // to the next enabled band, so with zombies off a roll of 10 gives a spider.
                int roll = level.random.nextInt(100);
                if (roll < 46 && WastelandGameplayConfig.zombiesEnabled) {

                    int min = Math.max(1, WastelandGameplayConfig.zombiePackMin);
                    int max = Math.max(min, WastelandGameplayConfig.zombiePackMax);
                    // Pack size is uniform in min..max; each zombie is placed on its own within 5
                    // blocks of the anchor, so some may fail.
                    int count = min + level.random.nextInt(max - min + 1);
                    for (int i = 0; i < count; i++) {
                        spawnAmbient(level, settlements, EntityType.ZOMBIE.create(level), base, 5);
                    }
                } else if (roll < 59 && WastelandGameplayConfig.spidersEnabled) {
                    spawnAmbient(level, settlements, EntityType.SPIDER.create(level), base, 3);
                } else if (roll < 69 && WastelandGameplayConfig.creepersEnabled) {
                    spawnAmbient(level, settlements, EntityType.CREEPER.create(level), base, 3);
                } else if (roll < 74 && WastelandGameplayConfig.mutantRatsEnabled) {
                    spawnAmbient(level, settlements, RangesFalloutWasteland.MUTANT_RAT.get().create(level), base, 4);
                } else if (roll < 89 && WastelandGameplayConfig.mutantRoachesEnabled) {
                    spawnAmbient(level, settlements, RangesFalloutWasteland.MUTANT_ROACH.get().create(level), base, 4);
                } else if (roll < 94 && WastelandGameplayConfig.raidersEnabled) {
                    RaiderEntity raider = RangesFalloutWasteland.RAIDER.get().create(level);
                    if (raider != null) {
                        WastelandMobRules.equipRaider(raider);
                    }
                    spawnAmbient(level, settlements, raider, base, 4);
                }
            }
        }
    }

    /**
     * Places one already-created mob near the anchor, or silently drops it if its spot fails any
     * check. A null mob is ignored.
     */
    private static void spawnAmbient(ServerLevel level, SettlementManager settlements, Mob mob, BlockPos base, int spread) {
        if (mob == null) {
            return;
        }
        // Offsets range over -spread..spread; spread 3 gives 7 possible columns per axis.
        int x = base.getX() + level.random.nextInt(spread * 2 + 1) - spread;
        int z = base.getZ() + level.random.nextInt(spread * 2 + 1) - spread;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // The buffer is checked again because the offset can move the mob into a settlement buffer
        // the anchor was clear of.
        if (settlements.settlementWithinBuffer(level.dimension(), pos, WastelandGameplayConfig.settlementHostileSpawnBuffer) != null) {
            return;
        }
        // Needs two air blocks without fluid, so the mob is not placed in water or inside blocks.
        if (!level.getFluidState(pos).isEmpty() || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
            return;
        }
        // A solid block below is required, so the mob never spawns floating over a gap.
        if (level.getBlockState(pos.below()).isAir()) {
            return;
        }
        mob.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(mob);
    }

    /**
     * Every 20 ticks around each player, gives idle faction NPCs the nearest rival-faction NPC as
     * a target, points idle raiders at a nearby monster, and turns untargeted monsters against
     * nearby raiders.
     */
    private static void processFactionAggro(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                // Raiders within 64 blocks and faction NPCs within 72 are gathered per player; an
                // entity near two players is handled once for each.
                List<RaiderEntity> raiders = level.getEntitiesOfClass(RaiderEntity.class, player.getBoundingBox().inflate(64.0D), Entity::isAlive);
                List<FactionNpcEntity> factionNpcs = level.getEntitiesOfClass(FactionNpcEntity.class, player.getBoundingBox().inflate(72.0D), Entity::isAlive);
                for (FactionNpcEntity npc : factionNpcs) {
                    // NPCs that already have a living target keep it.
                    if (npc.getTarget() != null && npc.getTarget().isAlive()) {
                        continue;
                    }
                    FactionNpcEntity best = null;
                    double bestDist = Double.MAX_VALUE;
                    for (FactionNpcEntity rival : factionNpcs) {
                        if (rival != npc && rival.getFaction() != npc.getFaction() && rival.isAlive()) {
                            double d = npc.distanceToSqr(rival);
                            // The range of 28 blocks is compared in squared form (784) and the
                            // closest rival wins; rivals of the NPC's own faction are skipped.
                            if (d < 28.0D * 28.0D && d < bestDist) {
                                bestDist = d;
                                best = rival;
                            }
                        }
                    }
                    if (best != null) {
                        npc.setTarget(best);
                    }
                }
                for (RaiderEntity raider : raiders) {
                    // The raider takes the first living non-raider monster in the list within 24
                    // blocks, which is not necessarily the nearest.
                    if (raider.getTarget() == null) {
                        for (Monster monster : level.getEntitiesOfClass(Monster.class, raider.getBoundingBox().inflate(24.0D),
                                m -> m.isAlive() && !(m instanceof RaiderEntity))) {
                            raider.setTarget(monster);
                            break;
                        }
                    }
                    // Runs whether or not the raider just got a target, pulling untargeted
                    // monsters within 20 blocks onto it.
                    for (Monster monster : level.getEntitiesOfClass(Monster.class, raider.getBoundingBox().inflate(20.0D),
                            m -> m.isAlive() && !(m instanceof RaiderEntity) && m.getTarget() == null)) {
                        monster.setTarget(raider);
                    }
                }
            }
        }
    }

    /**
     * Every 600 ticks, each player has a 14% chance to get one scavenger or wandering merchant
     * 42..90 blocks away, provided fewer than four such civilians are within 96 blocks.
     */
    private static void processAmbientCivilians(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                if (level.random.nextInt(100) >= 14) {
                    continue;
                }
                AABB area = player.getBoundingBox().inflate(96.0D);
                // Scavengers and merchants share one cap of four.
                int current = level.getEntitiesOfClass(ScavengerEntity.class, area).size()
                        + level.getEntitiesOfClass(WanderingMerchantEntity.class, area).size();
                if (current >= 4) {
                    continue;
                }
                double angle = level.random.nextDouble() * Math.PI * 2.0D;
                int distance = 42 + level.random.nextInt(49);
                int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
                int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos pos = new BlockPos(x, y, z);
                // Needs a wasteland biome, no fluid, and two air blocks at the surface; the block
                // below is not checked here.
                if (!isWasteland(level, pos) || !level.getFluidState(pos).isEmpty()
                        || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
                    continue;
                }
                Mob npc;
                // 18% of spawns are merchants, stocked before placement; the rest are scavengers.
                if (level.random.nextInt(100) < 18) {
                    WanderingMerchantEntity merchant = RangesFalloutWasteland.WANDERING_MERCHANT.get().create(level);
                    if (merchant == null) {
                        continue;
                    }
                    merchant.restock();
                    npc = merchant;
                } else {
                    ScavengerEntity scavenger = RangesFalloutWasteland.SCAVENGER.get().create(level);
                    if (scavenger == null) {
                        continue;
                    }
                    npc = scavenger;
                }
                npc.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
                level.addFreshEntity(npc);
            }
        }
    }

    /**
     * Every 600 ticks, each player has a 55% chance to get one faction guard 48..96 blocks away in
     * a faction's home biome, provided fewer than three living guards are nearby.
     */
    private static void processAmbientFactionGuards(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                if (level.random.nextInt(100) >= 55) {
                    continue;
                }
                // The cap area reaches 128 blocks horizontally and 48 vertically.
                AABB area = player.getBoundingBox().inflate(128.0D, 48.0D, 128.0D);
                int nearbyGuards = level.getEntitiesOfClass(FactionNpcEntity.class, area,
                        npc -> npc.getRole() == FactionNpcEntity.NpcRole.GUARD && npc.isAlive()).size();
                if (nearbyGuards >= 3) {
                    continue;
                }
                for (int attempt = 0; attempt < 12; attempt++) {
                    double angle = level.random.nextDouble() * Math.PI * 2.0D;
                    int distance = 48 + level.random.nextInt(49);
                    int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
                    int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
                    // City columns and columns within 32 blocks of a generated base footprint are
                    // rejected, leaving base guards to reconcileFactionBase.
                    if (BigLostCityUrbanizer.isUrbanBlock(level.getSeed(), x, z)
                            || FactionBasePlan.isGeneratedFootprint(level.getSeed(), x, z, 32)) {
                        continue;
                    }
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!isWasteland(level, pos) || !level.getFluidState(pos).isEmpty()
                            || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
                        continue;
                    }
                    // Only the biome key's path is compared; the namespace check is done by
                    // isWasteland.
                    String biome = level.getBiome(pos).unwrapKey().map(k -> k.location().getPath()).orElse("");
                    FactionManager.Faction faction = FactionManager.Faction.forBiome(biome);
                    // A column qualifies only if its biome is exactly the home biome of the
                    // faction forBiome returns, so biomes that belong to no faction yield no
                    // guard.
                    if (!biome.equals(faction.homeBiome)) {
                        continue;
                    }
                    FactionNpcEntity guard = RangesFalloutWasteland.FACTION_NPC.get().create(level);
                    // If the entity type cannot create an NPC, further tries would fail the same
                    // way, so the loop stops.
                    if (guard == null) {
                        break;
                    }
                    guard.setFaction(faction);
                    guard.setRole(FactionNpcEntity.NpcRole.GUARD);
                    guard.ensureGeneratedName();
                    guard.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
                    level.addFreshEntity(guard);
                    // At most one guard per player per pass. Unlike base NPCs, these guards get no
                    // home and no persistence flag.
                    break;
                }
            }
        }
    }

    /**
     * Every 600 ticks, with rare livestock enabled, can spawn one or two animals of one vanilla
     * farm type 48..96 blocks from each player, on non-urban wasteland ground.
     */
    private static void processAmbientLivestock(MinecraftServer server) {
        if (!WastelandGameplayConfig.rareLivestockEnabled) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                AABB nearby = player.getBoundingBox().inflate(128.0D, 48.0D, 128.0D);
                int count = level.getEntitiesOfClass(Animal.class, nearby,
                        a -> a instanceof Cow || a instanceof Pig
                                || a instanceof Sheep || a instanceof Chicken).size();
                // Skipped when seven or more cows, pigs, sheep or chickens are within 128
                // horizontal and 48 vertical blocks, and otherwise on 45% of passes.
                if (count >= 7 || level.random.nextInt(100) >= 55) {
                    continue;
                }
                for (int attempt = 0; attempt < 14; attempt++) {
                    double angle = level.random.nextDouble() * Math.PI * 2.0D;
                    int distance = 48 + level.random.nextInt(49);
                    int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
                    int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
                    if (BigLostCityUrbanizer.isUrbanBlock(level.getSeed(), x, z)) {
                        continue;
                    }
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos pos = new BlockPos(x, y, z);
                    // Besides air and no fluid, the block below must have a collision shape, so
                    // animals stand on solid ground rather than on plants or open air.
                    if (!isWasteland(level, pos) || !level.getFluidState(pos).isEmpty()
                            || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()
                            || level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()) {
                        continue;
                    }
                    EntityType<? extends Animal> type = switch (level.random.nextInt(4)) {
                        case 0 -> EntityType.COW;
                        case 1 -> EntityType.PIG;
                        case 2 -> EntityType.SHEEP;
                        default -> EntityType.CHICKEN;
                    };
                    // Group size is 1 or 2, all of the one type picked above.
                    int group = 1 + level.random.nextInt(2);
                    for (int i = 0; i < group; i++) {
                        Animal animal = type.create(level);
                        if (animal == null) {
                            continue;
                        }
                        // The first animal stands on the checked column; the second is offset
                        // -2..2 per axis and takes its own surface height, so it may land on a
                        // different level or be skipped.
                        int ox = i == 0 ? 0 : level.random.nextInt(5) - 2;
                        int oz = i == 0 ? 0 : level.random.nextInt(5) - 2;
                        int sy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + ox, z + oz);
                        BlockPos spawn = new BlockPos(x + ox, sy, z + oz);
                        if (!level.getBlockState(spawn).isAir() || !level.getBlockState(spawn.above()).isAir()) {
                            continue;
                        }
                        animal.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
                        // finalizeSpawn runs the vanilla spawn setup for a natural spawn before
                        // the animal is added.
                        animal.finalizeSpawn(level, level.getCurrentDifficultyAt(spawn), MobSpawnType.NATURAL, null);
                        level.addFreshEntity(animal);
                    }
                    // The loop ends at the first valid column even if no animal was placed there.
                    break;
                }
            }
        }
    }

    /**
     * True only when the biome key at the position belongs to this mod's namespace. A biome
     * without a key counts as not wasteland.
     */
    private static boolean isWasteland(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).unwrapKey()
                .map(key -> key.location().getNamespace().equals("rangesfalloutwasteland"))
                .orElse(false);
    }

    // Deterministic 64-bit hash of a seed and a pair of coordinates.
    private static long mix(long seed, int x, int z) {
        // Each coordinate is multiplied by its own odd constant and XORed into the seed, then
        // mixed by two rounds of xor-shift and multiply with a final xor-shift. Equal inputs give
        // equal output, so placement rolls repeat for a given seed and chunk.
        long value = seed ^ (x * 7146057691288625177L) ^ (z * -7046029288634856825L);
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    /**
     * A queued chunk: the level it was generated in, its position, and the game time from which it
     * may be populated.
     */
    private record PendingOccupation(ServerLevel level, ChunkPos chunk, long dueGameTime) {
    }
}

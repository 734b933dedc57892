/*
 * Registers, during mod loading, the attribute sets and natural spawn placement rules for the
 * mod's entity types. Both handlers are static and are fed by the mod event bus. Each one fetches
 * entity types from the deferred holders in RangesFalloutWasteland via get(), so it relies on
 * those types already being registered when its event fires. Attribute sets come from the entity
 * classes' createAttributes builders, several of which are shared across many types. Spawn
 * placements are set for only three types: raiders, mutant rats and mutant roaches.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.ScavengerEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * The MOD bus is needed because both events are mod-loading events, posted on the mod event bus
 * rather than the game bus.
 */
@EventBusSubscriber(modid = "rangesfalloutwasteland", bus = EventBusSubscriber.Bus.MOD)
public final class WastelandEntityRegistration {

    /**
     * Private so the class is only used through its static event handlers.
     */
    private WastelandEntityRegistration() {
    }

    /**
     * Each put builds a fresh attribute map from one entity class's builder, but one builder can
     * back many types. Changing SettlerEntity.createAttributes, for example, changes the settler
     * and every faction NPC and faction merchant at once.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(RangesFalloutWasteland.RAIDER.get(), RaiderEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.SETTLER.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.MUTANT_RAT.get(), MutantRatEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.MUTANT_ROACH.get(), MutantRoachEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.SCAVENGER.get(), ScavengerEntity.createAttributes().build());
        // The wandering merchant reuses the scavenger's attribute set rather than having one of
        // its own.
        event.put(RangesFalloutWasteland.WANDERING_MERCHANT.get(), ScavengerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.FACTION_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.IRON_COMPACT_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.WAYFARER_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.VERDANT_UNION_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.IRON_COMPACT_MERCHANT_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.WAYFARER_MERCHANT_NPC.get(), SettlerEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.VERDANT_UNION_MERCHANT_NPC.get(), SettlerEntity.createAttributes().build());
        // Every vehicle type, from car to garbage truck, shares the single WastelandVehicleEntity
        // attribute set, so base attributes set here cannot differ by vehicle type.
        event.put(RangesFalloutWasteland.CAR_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.HATCHBACK_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.SUV_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.PICKUP_TRUCK_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.SPORTS_COUPE_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.MUSCLE_CAR_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.CARGO_VAN_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.BOX_TRUCK_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.TAXI_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.POLICE_CAR_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.AMBULANCE_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.FIRE_TRUCK_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.MOTORCYCLE_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
        event.put(RangesFalloutWasteland.GARBAGE_TRUCK_ENTITY.get(), WastelandVehicleEntity.createAttributes().build());
    }

    /**
     * Only these three types get placement rules from this handler. REPLACE discards any placement
     * already registered for the type instead of combining predicates with it.
     */
    @SubscribeEvent
    public static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        // ON_GROUND with MOTION_BLOCKING_NO_LEAVES puts spawn candidates on solid ground and
        // ignores leaves, so mobs are not placed on tree canopies. Raiders then pass through the
        // vanilla monster light and difficulty checks.
        event.register(
                RangesFalloutWasteland.RAIDER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
        // Rats use their own predicate instead of the vanilla monster one, so changes to it affect
        // rats alone.
        event.register(
                RangesFalloutWasteland.MUTANT_RAT.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                MutantRatEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
        // Roaches share the raider's vanilla monster check, so they spawn under the same light and
        // difficulty limits.
        event.register(
                RangesFalloutWasteland.MUTANT_ROACH.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }
}

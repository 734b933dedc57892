/*
 * Registers, on the client only, which screen opens for each of the mod's menu types and which
 * renderer draws each of its entity types. Both methods are handlers for NeoForge registration
 * events on the mod bus and run when those events fire during startup. Several entity types share
 * one renderer class, so this registration alone does not tell them apart visually.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps this class from being loaded on a dedicated server, where the client-only
 * screen and renderer classes it references do not exist. Bus.MOD is required because both
 * registration events are posted on the mod event bus rather than the game bus.
 */
@EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientRenderRegistration {
    private ClientRenderRegistration() {}

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Each screen constructor reference must match the (menu, player inventory, title)
        // signature the event expects, as BiofuelProcessorScreen's constructor does.
        event.register(RangesFalloutWasteland.SETTLEMENT_MISSION_MENU.get(), SettlementMissionScreen::new);
        event.register(RangesFalloutWasteland.SETTLER_INVENTORY_MENU.get(), SettlerInventoryScreen::new);
        event.register(RangesFalloutWasteland.VEHICLE_MENU.get(), VehicleScreen::new);
        event.register(RangesFalloutWasteland.WASTELAND_MERCHANT_MENU.get(), WastelandMerchantScreen::new);
        event.register(RangesFalloutWasteland.FACTION_JOURNAL_MENU.get(), FactionJournalScreen::new);
        event.register(RangesFalloutWasteland.FACTION_QUEST_OFFER_MENU.get(), FactionQuestOfferScreen::new);
        event.register(RangesFalloutWasteland.BIOFUEL_PROCESSOR_MENU.get(), BiofuelProcessorScreen::new);
        event.register(RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_MENU.get(), WeaponScrappingBenchScreen::new);
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each factory is called with the renderer context to build one renderer per entity type,
        // and that renderer is shared by every entity of the type.
        event.registerEntityRenderer(RangesFalloutWasteland.RAIDER.get(), RaiderRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.SETTLER.get(), SettlerRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.SCAVENGER.get(), ScavengerRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.WANDERING_MERCHANT.get(), WanderingMerchantRenderer::new);
        // Seven faction NPC types, merchants included, all use FactionNpcRenderer, so any visual
        // difference among them has to come from that renderer or from the entities, not from this
        // registration.
        event.registerEntityRenderer(RangesFalloutWasteland.FACTION_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.IRON_COMPACT_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.WAYFARER_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.VERDANT_UNION_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.IRON_COMPACT_MERCHANT_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.WAYFARER_MERCHANT_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.VERDANT_UNION_MERCHANT_NPC.get(), FactionNpcRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.MUTANT_RAT.get(), MutantRatRenderer::new);
        event.registerEntityRenderer(RangesFalloutWasteland.MUTANT_ROACH.get(), MutantRoachRenderer::new);
        // Fourteen vehicle types all share WastelandVehicleRenderer; each lambda only wraps its
        // constructor.
        event.registerEntityRenderer(RangesFalloutWasteland.CAR_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.HATCHBACK_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.SUV_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.PICKUP_TRUCK_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.SPORTS_COUPE_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.MUSCLE_CAR_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.CARGO_VAN_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.BOX_TRUCK_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.TAXI_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.POLICE_CAR_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.AMBULANCE_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.FIRE_TRUCK_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.MOTORCYCLE_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        event.registerEntityRenderer(RangesFalloutWasteland.GARBAGE_TRUCK_ENTITY.get(), context -> new WastelandVehicleRenderer(context));
        // Bullets get BulletRenderer, which adds the tracer streak on top of the item sprite.
        event.registerEntityRenderer(RangesFalloutWasteland.BULLET_PROJECTILE.get(), BulletRenderer::new);
        // The second ThrownItemRenderer argument is the scale and the third is the full-bright
        // flag. RPG and mini-nuke rounds draw at scale 1.0 and are lit normally, while the web
        // projectile draws at 0.55 and full-bright.
        event.registerEntityRenderer(RangesFalloutWasteland.RPG_PROJECTILE.get(), context -> new ThrownItemRenderer(context, 1.0F, false));
        event.registerEntityRenderer(RangesFalloutWasteland.MINI_NUKE_PROJECTILE.get(), context -> new ThrownItemRenderer(context, 1.0F, false));
        event.registerEntityRenderer(RangesFalloutWasteland.WEB_PROJECTILE.get(), context -> new ThrownItemRenderer(context, 0.55F, true));
        event.registerEntityRenderer(RangesFalloutWasteland.FLAME_JET.get(), FlameJetRenderer::new);
    }
}

/*
 * Drives client and server together through the shared host: tests place blocks and entities,
 * press key mappings, click screens at the spot where a label or slot is drawn, and tick the host.
 * Assertions check both server state and what a rendered frame contains: its texts, fills, items
 * and entity vertex buffers. reset runs before each test and releaseKeys after, while each test
 * removes its own entities and blocks because the host, level and player are shared. The helpers
 * at the end find click targets from the drawn frame rather than fixed coordinates.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.zalletec.rangesfalloutwasteland.client.BiofuelProcessorScreen;
import com.zalletec.rangesfalloutwasteland.client.FactionJournalScreen;
import com.zalletec.rangesfalloutwasteland.client.FactionQuestOfferScreen;
import com.zalletec.rangesfalloutwasteland.client.SettlementMissionScreen;
import com.zalletec.rangesfalloutwasteland.client.SettlerInventoryScreen;
import com.zalletec.rangesfalloutwasteland.client.SettlerRenderer;
import com.zalletec.rangesfalloutwasteland.client.VehicleScreen;
import com.zalletec.rangesfalloutwasteland.client.WastelandKeyMappings;
import com.zalletec.rangesfalloutwasteland.client.WastelandMerchantScreen;
import com.zalletec.rangesfalloutwasteland.client.WeaponScrappingBenchScreen;
import com.zalletec.rangesfalloutwasteland.combat.BulletEntity;
import com.zalletec.rangesfalloutwasteland.combat.GunItem;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.trade.MerchantPricing;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;
import java.util.List;
import java.util.Map;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.client.StandInJourneyMap;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side as the host drives it: keys pressed, frames drawn, screens clicked where their text is. */
class ClientTest {
    /**
     * All positions are offset from this x. Each test works at its own z (0, 10, 20, 30, 100, 200,
     * 300), so leftovers from one test do not overlap another.
     */
    static final int X = 16000;
    /**
     * One host and one player serve every test, so world changes made by a test persist unless
     * that test undoes them.
     */
    private final StandInHost host = TestHost.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = player.serverLevel();
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void reset() {
        player.closeContainer();
        player.stopRiding();
        player.stopUsingItem();
        player.getInventory().clearContent();
        player.setShiftKeyDown(false);
        player.moveTo(X + 0.5D, 64.0D, 0.5D);
        host.tick(1);
    }

    @AfterEach
    void releaseKeys() {
        for (KeyMapping key : mc.options.keyMappings) {
            key.setDown(false);
            while (key.consumeClick()) {
            }
        }
        mc.setScreen(null);
    }

    // ---- key mappings

    @Test
    void reloadKeyReloadsAndAttackFiresOncePerPressOrEveryTickWhenAutomatic() {
        ItemStack pistol = hold(RangesFalloutWasteland.PISTOL.get());
        // With damage at maximum before the reload, a round count equal to getMaxDamage afterwards
        // shows that R filled the magazine.
        pistol.setDamageValue(pistol.getMaxDamage());
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 64));
        press(WastelandKeyMappings.RELOAD);
        assertEquals(pistol.getMaxDamage(), GunItem.roundsRemaining(pistol), "R sent rfwreload");

        host.tick(40);
        // Holding attack for 10 ticks must fire the pistol exactly once.
        mc.options.keyAttack.setDown(true);
        host.tick(10);
        assertEquals(pistol.getMaxDamage() - 1, GunItem.roundsRemaining(pistol), "one shot per press");
        mc.options.keyAttack.setDown(false);

        ItemStack smg = hold(RangesFalloutWasteland.MICRO_SMG.get());
        // The SMG must fire at least 4 rounds in the same 10 held ticks.
        mc.options.keyAttack.setDown(true);
        host.tick(10);
        mc.options.keyAttack.setDown(false);
        assertTrue(smg.getMaxDamage() - GunItem.roundsRemaining(smg) >= 4, "automatic fire while held");
    }

    @Test
    void scrollWheelZoomsTheScopeAndTheScopeOverlayShowsIt() {
        hold(RangesFalloutWasteland.SNIPER_RIFLE.get());
        player.startUsingItem(InteractionHand.MAIN_HAND);
        double before = WastelandKeyMappings.sniperMagnification();
        // Locale.ROOT fixes the decimal point, so the expected text does not depend on the
        // machine's locale.
        assertTrue(texts().contains(String.format(java.util.Locale.ROOT, "ZOOM %.1fx", before)), texts()::toString);
        mc.mouseHandler.onScroll(1.0D);
        assertTrue(WastelandKeyMappings.sniperMagnification() > before);
        assertEquals(0, player.getInventory().selected, "the scroll did not move the hotbar");
        assertTrue(frame().fills().stream().anyMatch(f -> f.color() == 0xff050606), "blacked out around the scope");

        player.stopUsingItem();
        // With the scope down, a positive scroll from slot 0 wraps the hotbar to slot 8.
        mc.mouseHandler.onScroll(1.0D);
        assertEquals(8, player.getInventory().selected, "unscoped, the wheel scrolls the hotbar");
        // Restores slot 0 because the player is shared.
        player.getInventory().selected = 0;
    }

    @Test
    void drivingKeysSteerTheVehicleAndInventoryKeyOpensItsMenu() {
        WastelandVehicleEntity car = spawn(RangesFalloutWasteland.CAR_ENTITY.get(), 10);
        player.interactOn(car, InteractionHand.MAIN_HAND);
        host.tick(1);
        // Checks that the client's own player is riding the client copy of the car.
        assertSame(mc.player, mc.player.getVehicle().getFirstPassenger(), "the client rides its copy of the car");
        Vec3 start = car.position();
        mc.options.keyUp.setDown(true);
        host.tick(10);
        mc.options.keyUp.setDown(false);
        assertTrue(car.position().distanceTo(start) > 1.0D, "W drove the car");

        press(mc.options.keyInventory);
        VehicleScreen screen = assertInstanceOf(VehicleScreen.class, mc.screen, "E while driving opens the vehicle menu");
        assertNotNull(screen);
        assertTrue(texts().contains("Tank " + car.fuel() + "/" + car.fuelCapacity()), texts()::toString);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Cargo - ")));

        player.getInventory().add(new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get()));
        host.tick(1);
        // Picks up the can from its inventory slot and drops it into menu slot 0. The following
        // ticks let the tank line catch up, and it is then compared with the server's fuel value.
        clickSlots(slotHolding(RangesFalloutWasteland.BIOFUEL_CAN.get()), 0);
        host.tick(2);
        assertTrue(texts().contains("Tank " + car.fuel() + "/" + car.fuelCapacity()), "the tank line follows the server");
        // Removes the car so later tests at other z rows see no leftover vehicle.
        car.ejectPassengers();
        car.discard();
    }

    // ---- screens

    @Test
    void questOfferButtonsAndJournalTabs() {
        FactionNpcEntity giver = RangesFalloutWasteland.FACTION_NPC.get().create(level);
        // The giver's faction decides the offer title checked below, "Wayfarers Mission Offer".
        giver.setFaction(FactionManager.Faction.WAYFARERS);
        giver.setRole(FactionNpcEntity.NpcRole.QUEST_GIVER);
        giver.setFactionBaseHome(new BlockPos(X, 64, 20), 24);
        add(giver, 20);
        player.interactOn(giver, InteractionHand.MAIN_HAND);
        assertInstanceOf(FactionQuestOfferScreen.class, mc.screen);
        assertTrue(texts().contains("Wayfarers Mission Offer"), texts()::toString);
        clickText("Accept");
        assertNull(mc.screen);
        assertNull(player.containerMenu, "the server's offer menu closed too");
        // Reads the quest from the server manager to prove the client click went through the
        // server menu.
        FactionManager.Quest quest = FactionManager.get(host.server()).questFor(player.getUUID(), FactionManager.Faction.WAYFARERS);
        assertNotNull(quest, "Accept reached the server menu");

        press(WastelandKeyMappings.JOURNAL);
        assertInstanceOf(FactionJournalScreen.class, mc.screen, "K opens the journal");
        assertTrue(texts().contains("Hiring unlock: 250 rep"));
        clickText("Quests");
        // The reward line is built from the accepted quest's own numbers, so it holds for
        // whichever quest type was rolled.
        assertTrue(texts().contains("Reward: " + quest.rewardMarks + " Marks  |  +" + quest.rewardReputation + " reputation"), texts()::toString);
        clickText("Factions");
        assertTrue(texts().contains("Hiring unlock: 250 rep"));
        mc.screen.onClose();
        // Cancels the accepted quest so it is not carried into later tests that share the player.
        FactionManager.get(host.server()).cancelQuestsFromGiver(giver.getUUID());
        giver.discard();
    }

    @Test
    void merchantScreenShowsPricesAndSellsOnClose() {
        WanderingMerchantEntity merchant = add(RangesFalloutWasteland.WANDERING_MERCHANT.get().create(level), 30);
        player.interactOn(merchant, InteractionHand.MAIN_HAND);
        assertInstanceOf(WastelandMerchantScreen.class, mc.screen);
        Slot stock = mc.player.containerMenu.slots.get(0);
        assertTrue(stock.hasItem(), "the stock came with the menu sync");
        int[] origin = origin();
        // Hovers the centre of the stock slot (+8 on a 16-pixel slot) to draw its tooltip, which
        // must show the buy price.
        List<String> hovered = texts(mc.renderFrame(origin[0] + stock.x + 8, origin[1] + stock.y + 8));
        assertTrue(hovered.contains("Buy " + MerchantPricing.buyPrice(stock.getItem())), hovered::toString);

        player.getInventory().add(new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 4));
        host.tick(1);
        // Moves the scrap into slot 27, which the assertion below treats as the sell row.
        clickSlots(slotHolding(RangesFalloutWasteland.SCRAP_METAL.get()), 27);
        assertTrue(mc.player.containerMenu.slots.get(27).hasItem(), "the sell row shows the offer");
        mc.screen.onClose();
        assertNull(player.containerMenu, "closing the screen closed the server menu");
        // The messages returned by tick(0) must include the sale notice sent when the menu closed.
        assertTrue(host.tick(0).stream().anyMatch(m -> m.startsWith("Sold goods for ")));
        merchant.discard();
    }

    @Test
    void settlerScreenJobButtonsAndMissionScreenSendsTheSettlerOut() {
        BlockPos beacon = new BlockPos(X, 64, 100);
        SettlementManager.Settlement settlement = found(beacon);
        SettlerEntity settler = add(RangesFalloutWasteland.SETTLER.get().create(level), 104);
        SettlementManager.get(host.server()).addSettler(settlement, settler.getUUID());
        player.interactOn(settler, InteractionHand.MAIN_HAND);
        assertInstanceOf(SettlerInventoryScreen.class, mc.screen);
        SettlerEntity.SettlerJob job = settler.getSettlementJob();
        assertTrue(texts().contains("Job: " + job.displayName), texts()::toString);
        clickText("Job >");
        host.tick(1);
        // The Job button advances to the next job in declaration order, wrapping after the last.
        SettlerEntity.SettlerJob next = SettlerEntity.SettlerJob.values()[(job.ordinal() + 1) % SettlerEntity.SettlerJob.values().length];
        assertEquals(next, settler.getSettlementJob());
        assertTrue(texts().contains("Job: " + next.displayName), "the job line follows the server");
        mc.screen.onClose();

        BlockPos block = beacon.offset(3, 0, 0);
        place(RangesFalloutWasteland.SETTLEMENT_MISSION_BLOCK_ITEM.get(), block);
        use(block);
        assertInstanceOf(SettlementMissionScreen.class, mc.screen);
        // Settler rows begin with the settler's name followed by " — ", so clicking that prefix
        // selects the row.
        clickText(settler.getName().getString() + " — ");
        assertTrue(texts().contains("Settlement Mission Status"), texts()::toString);
        clickText("Send Exploring");
        assertTrue(!settler.isAvailableForMission(), "the settler left on its mission");
        assertTrue(texts().contains("Recall Early"), texts()::toString);
        clickText("Back to settlers");
        assertTrue(texts().contains("Settlement Mission Console"));
        mc.screen.onClose();
        settler.discard();
        // Mining the mission block and the beacon removes the settlement for later tests.
        SettlementTest.mine(player, block);
        SettlementTest.mine(player, beacon);
    }

    @Test
    void processingScreensShowPowerAndProgress() {
        BlockPos bench = new BlockPos(X, 64, 200);
        player.moveTo(X + 2.5D, 64.0D, 202.5D);
        place(RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_ITEM.get(), bench);
        use(bench);
        assertInstanceOf(WeaponScrappingBenchScreen.class, mc.screen);
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        host.tick(1);
        clickSlots(slotHolding(RangesFalloutWasteland.PISTOL.get()), 0);
        host.tick(50);
        // The bench's progress bar is found by its fill colour. After 50 ticks it should be half
        // of 35 pixels wide, 35*50/100 = 17, within 1.
        GuiGraphics.Fill bar = frame().fills().stream().filter(f -> f.color() == 0xFF9C7B56).findFirst().orElseThrow();
        assertEquals(35 * 50 / 100, bar.maxX() - bar.minX(), 1, "progress bar at half");
        host.tick(60);
        assertTrue(frame().items().stream().anyMatch(i -> i.stack().is(RangesFalloutWasteland.SCRAP_METAL.get())), "scrap shown in the output");
        mc.screen.onClose();
        SettlementTest.mine(player, bench);

        // No beacon is placed near z 200, so the processor has no settlement and reports no power
        // and 0/0.
        BlockPos processor = bench.offset(4, 0, 0);
        place(RangesFalloutWasteland.BIOFUEL_PROCESSOR_ITEM.get(), processor);
        use(processor);
        assertInstanceOf(BiofuelProcessorScreen.class, mc.screen);
        assertTrue(texts().contains("No available power"), texts()::toString);
        assertTrue(texts().contains("Settlement power 0/0 used"), texts()::toString);
        mc.screen.onClose();
        SettlementTest.mine(player, processor);
    }

    // ---- HUD, weather, map

    @Test
    void settlementBannerAndJourneyMapOutlineFollowTheSettlement() {
        BlockPos beacon = new BlockPos(X, 64, 300);
        SettlementManager.Settlement settlement = found(beacon);
        // After 20 ticks the HUD banner shows the new settlement's name and an all-zero status
        // line.
        host.tick(20);
        assertTrue(texts().contains(settlement.name), "banner: " + texts());
        assertTrue(texts().contains("Pop 0  Food 0/0  Water 0/0  Power 0/0 used (0 free)  Defense 0/0  Happiness 50%"), texts()::toString);

        host.tick(100);
        PolygonOverlay outline = outline(settlement.name);
        int r = settlement.radius;
        // The outline is a square of corners at ±radius around the beacon, listed NW, NE, SE, NW
        // order from -r,-r round to -r,+r.
        assertEquals(List.of(beacon.offset(-r, 0, -r), beacon.offset(r, 0, -r), beacon.offset(r, 0, r), beacon.offset(-r, 0, r)),
                outline.getOuterArea().getPoints());
        assertEquals(0x39FF14, outline.getShapeProperties().getFillColor());
        assertEquals(settlement.name + " - square range " + r + " blocks", outline.getTitle());

        // Renaming must rebuild the outline in place, so the count of shown overlays stays the
        // same.
        int before = StandInJourneyMap.get().shown().size();
        host.runCommand("/settlement name Rustwater");
        host.tick(100);
        assertEquals("Rustwater", outline("Rustwater").getLabel(), "the outline was rebuilt");
        assertEquals(before, StandInJourneyMap.get().shown().size());

        // Mining the beacon removes exactly one outline and, once the player is back at z 0, the
        // banner.
        SettlementTest.mine(player, beacon);
        player.moveTo(X + 0.5D, 64.0D, 0.5D);
        host.tick(100);
        assertEquals(before - 1, StandInJourneyMap.get().shown().size());
        assertTrue(StandInJourneyMap.get().shown().stream().noneMatch(o -> "Rustwater".equals(((PolygonOverlay) o).getLabel())));
        assertTrue(!texts().contains("Rustwater"), "the banner is gone outside a settlement");
    }

    @Test
    void stormTintsTheScreenAndSetsFogDistanceAndColour() {
        host.runCommand("/weather electrical_storm 3");
        host.tick(1);
        GuiGraphics g = frame();
        assertTrue(g.fills().contains(new GuiGraphics.Fill(0, 0, g.guiWidth(), g.guiHeight(), 0x48D51B1B)), "red wash");
        assertEquals(7.0F, FogRenderer.fogStart);
        assertEquals(58.0F, FogRenderer.fogEnd);
        assertEquals(FogShape.SPHERE, FogRenderer.fogShape);
        assertEquals(0.75F * 0.28F + 0.52F * 0.72F, FogRenderer.fogRed, 1.0E-5F);

        // Clearing the weather must remove the red wash on the next tick.
        WastelandWeatherSystem.clear(host.server(), 60);
        host.tick(1);
        g = frame();
        assertTrue(g.fills().stream().noneMatch(f -> f.color() == 0x48D51B1B));
    }

    // ---- renderers

    @Test
    void everyModEntityHasARendererThatDrawsIt() {
        // Every entity type in the mod's namespace must have a renderer that emits at least one
        // vertex.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(RangesFalloutWasteland.MODID)) continue;
            Entity entity = type.create(level);
            assertNotNull(mc.getEntityRenderDispatcher().getRenderer(entity), "renderer for " + type);
            int vertices = render(entity).values().stream().mapToInt(BufferBuilder::vertexCount).sum();
            assertTrue(vertices > 0, type + " drew nothing");
        }
        // A cube has 6 faces of 4 vertices, so 24 per cube and 312 for the roach's 13 cubes.
        assertEquals(13 * 24, render(RangesFalloutWasteland.MUTANT_ROACH.get().create(level)).values().iterator().next().vertexCount(), "13 roach cubes");
        SettlerEntity settler = RangesFalloutWasteland.SETTLER.get().create(level);
        // The model's riding flag follows the settler's pose when drawn, sitting sets it and
        // standing clears it.
        settler.setPose(Pose.SITTING);
        render(settler);
        HumanoidModel<?> model = ((SettlerRenderer) mc.getEntityRenderDispatcher().getRenderer(settler)).getModel();
        assertTrue(model.riding, "a seated settler is drawn sitting");
        settler.setPose(Pose.STANDING);
        render(settler);
        assertFalse(model.riding);

        BulletEntity bullet = RangesFalloutWasteland.BULLET_PROJECTILE.get().create(level);
        // Old position at x 0 and current at x 2 give the tracer a two-block length to draw. The
        // expected line colours are head then tail.
        bullet.moveTo(0.0D, 64.0D, 0.0D);
        bullet.setOldPosAndRot();
        bullet.moveTo(2.0D, 64.0D, 0.0D);
        bullet.setDeltaMovement(2.0D, 0.0D, 0.0D);
        bullet.tickCount = 5;
        BufferBuilder tracer = render(bullet).get(RenderType.lines());
        assertEquals(List.of(0xFFFFFABE, 0x60FF841C), tracer.colors(), "pale yellow head fading to orange");
    }

    @Test
    void armorIsDrawnWithItsVoxelModelAndDye() {
        Entity raider = RangesFalloutWasteland.RAIDER.get().create(level);
        ItemStack chest = new ItemStack(RangesFalloutWasteland.ARMOR_ITEMS.get("raider_chestplate").get());
        ((net.minecraft.world.entity.LivingEntity) raider).setItemSlot(EquipmentSlot.CHEST, chest);
        Map<RenderType, BufferBuilder> drawn = render(raider);
        BufferBuilder base = drawn.get(RenderType.armorCutoutNoCull(armorTexture("raider_layer_1.png")));
        BufferBuilder dye = drawn.get(RenderType.armorCutoutNoCull(armorTexture("raider_layer_1_dye.png")));
        // 5 cubes at 24 vertices each are expected, which the message splits into body, two arms
        // and two shoulder spikes.
        assertEquals(5 * 24, base.vertexCount(), "shell on body and arms, a spike on each shoulder");
        assertTrue(base.colors().stream().allMatch(c -> c == 0xFFFFFFFF), "first layer untinted");
        // Without a dye component the dye layer uses the default colour 0x6B4A2F at full alpha.
        assertTrue(dye.colors().stream().allMatch(c -> c == (0xFF000000 | 0x6B4A2F)), "default raider dye");

        // Setting a dye component recolours the dye layer to 0x123456 at full alpha.
        chest.set(DataComponents.DYED_COLOR, new DyedItemColor(0x123456, true));
        dye = render(raider).get(RenderType.armorCutoutNoCull(armorTexture("raider_layer_1_dye.png")));
        assertTrue(dye.colors().stream().allMatch(c -> c == 0xFF123456), "dyed");
    }

    // ---- helpers

    private static net.minecraft.resources.ResourceLocation armorTexture(String file) {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(RangesFalloutWasteland.MODID, "textures/models/armor/" + file);
    }

    private Map<RenderType, BufferBuilder> render(Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // Renders at the origin with no yaw, full partial tick and the packed full-bright light
        // value, then returns each render type's buffer.
        mc.getEntityRenderDispatcher().render(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, new PoseStack(), buffers, 0xF000F0);
        return buffers.buffers();
    }

    private ItemStack hold(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private void press(KeyMapping key) {
        key.setDown(true);
        host.tick(1);
        key.setDown(false);
    }

    private <T extends Entity> T add(T entity, int z) {
        // The entity stands two blocks east of the player on row z, close enough for interactOn.
        entity.moveTo(X + 2.5D, 64.0D, z + 0.5D);
        level.addFreshEntity(entity);
        player.moveTo(X + 0.5D, 64.0D, z + 0.5D);
        return entity;
    }

    private <T extends Entity> T spawn(EntityType<T> type, int z) {
        return add(type.create(level), z);
    }

    private SettlementManager.Settlement found(BlockPos beacon) {
        // Stands the player two blocks south of the beacon spot before placing it.
        player.moveTo(beacon.getX() + 0.5D, beacon.getY(), beacon.getZ() + 2.5D);
        place(RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), beacon);
        return SettlementManager.get(host.server()).settlementAt(level.dimension(), beacon);
    }

    private void place(ItemLike item, BlockPos pos) {
        ItemStack stack = hold(item);
        // Clicks the top face of the block below pos, so the held item is placed at pos, and the
        // hand is emptied afterwards.
        player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(pos.below()), net.minecraft.core.Direction.UP, pos.below(), false));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private void use(BlockPos pos) {
        // An empty-hand click on pos opens the block's menu.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(Vec3.atCenterOf(pos), net.minecraft.core.Direction.UP, pos, false));
    }

    private PolygonOverlay outline(String label) {
        return StandInJourneyMap.get().shown().stream().map(PolygonOverlay.class::cast)
                .filter(o -> label.equals(o.getLabel())).findFirst().orElseThrow(() -> new AssertionError("no outline " + label));
    }

    private GuiGraphics frame() {
        // Renders with the mouse at 0,0, so no tooltip appears over a slot.
        return mc.renderFrame(0, 0);
    }

    private List<String> texts() {
        return texts(frame());
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /** Clicks the screen where the text starting with the given words is drawn (a button's label, a list row). */
    private void clickText(String start) {
        GuiGraphics.Text text = frame().texts().stream().filter(t -> t.text().startsWith(start)).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + start + "' in " + texts()));
        // Clicks one pixel inside the text's top-left corner, which lies within its button or row.
        mc.screen.mouseClicked(text.x() + 1, text.y() + 1, 0);
    }

    /** The last client menu slot showing the item (the player's inventory comes last). */
    private int slotHolding(ItemLike item) {
        List<Slot> slots = mc.player.containerMenu.slots;
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).getItem().is(item.asItem())) return i;
        }
        throw new AssertionError("no slot shows " + item);
    }

    private void clickSlots(int... indices) {
        int[] origin = origin();
        for (int index : indices) {
            Slot slot = mc.player.containerMenu.slots.get(index);
            // Clicks the slot's centre, +8 on a 16-pixel slot, offset by the screen's corner.
            mc.screen.mouseClicked(origin[0] + slot.x + 8, origin[1] + slot.y + 8, 0);
        }
    }

    /** The screen's corner, found from where an item shown by a single slot is drawn. */
    private int[] origin() {
        for (GuiGraphics.Item drawn : frame().items()) {
            // Needs an item shown by exactly one slot, otherwise its drawn position could belong
            // to several slots. An item drawn at 100,50 from a slot at 8,18 gives a corner of
            // 92,32.
            List<Slot> showing = mc.player.containerMenu.slots.stream().filter(slot -> ItemStack.matches(slot.getItem(), drawn.stack())).toList();
            if (showing.size() == 1) return new int[] {drawn.x() - showing.get(0).x, drawn.y() - showing.get(0).y};
        }
        throw new AssertionError("no item drawn");
    }
}

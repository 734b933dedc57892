/*
 * Draws each settlement of the current dimension as a filled square on the JourneyMap client map,
 * refreshing about every 100 client ticks. A tick listener registered in initialize drives
 * refresh, which reads settlements straight from the integrated server's SettlementManager, so
 * overlays appear only in singleplayer. The overlays and signatures maps, both keyed by settlement
 * id, are kept in step: an overlay is rebuilt only when its signature string changes, and removed
 * once its settlement is no longer listed for the current dimension.
 */
package com.zalletec.rangesfalloutwasteland.compat.journeymap;

import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.client.model.TextProperties;
import journeymap.api.v2.common.JourneyMapPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@JourneyMapPlugin(apiVersion = "2.0.0")
public final class SettlementJourneyMapPlugin implements IClientPlugin {
    /**
     * Stays null until JourneyMap calls initialize; refresh and clear check for null before using
     * it.
     */
    private IClientAPI api;
    /**
     * Overlays currently shown, so they can be removed from the map later.
     */
    private final Map<UUID, PolygonOverlay> overlays = new HashMap<>();
    /**
     * Last signature built for each shown overlay, compared on each refresh to skip unchanged
     * settlements.
     */
    private final Map<UUID, String> signatures = new HashMap<>();
    /**
     * Counts client ticks since the last refresh.
     */
    private int ticks;

    @Override public void initialize(IClientAPI jmAPI) {
        this.api = jmAPI;
        NeoForge.EVENT_BUS.addListener(this::clientTick);
    }

    @Override public String getModId() { return "rangesfalloutwasteland"; }

    /**
     * Pre-increment means the first refresh runs on the 100th tick, then again every 100 ticks
     * after the counter resets.
     */
    private void clientTick(ClientTickEvent.Post event) {
        if (++ticks < 100) return;
        ticks = 0;
        refresh();
    }

    private void refresh() {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level or an integrated server there is no settlement data to read, so
        // any shown overlays are taken down.
        if (api == null || mc.level == null || mc.getSingleplayerServer() == null) {
            clear();
            return;
        }
        // Respects the player's JourneyMap display settings by removing everything if polygons
        // from this mod are turned off.
        if (!api.playerAccepts("rangesfalloutwasteland", DisplayType.Polygon)) {
            clear();
            return;
        }

        ResourceKey<Level> dim = mc.level.dimension();
        String dimKey = dim.location().toString();
        SettlementManager manager = SettlementManager.get(mc.getSingleplayerServer());
        // Collects the ids drawn in this pass; anything not added here is removed by the loop
        // below.
        Set<UUID> seen = new HashSet<>();

        for (SettlementManager.Settlement settlement : manager.all()) {
            if (!settlement.dimension.equals(dimKey)) continue;
            seen.add(settlement.id);
            // Only rebuild the overlay when the settlement's name, size or position changed
            String sig = settlement.name + "|" + settlement.radius + "|" + settlement.beacon.asLong() + "|" + dimKey;
            // Both checks are needed because a failed show removes the overlay but an entry could
            // otherwise be skipped forever.
            if (sig.equals(signatures.get(settlement.id)) && overlays.containsKey(settlement.id)) continue;
            PolygonOverlay old = overlays.remove(settlement.id);
            // Takes the outdated polygon off the map before its replacement is shown.
            if (old != null) api.remove(old);
            PolygonOverlay overlay = createOverlay(settlement, dim);
            overlays.put(settlement.id, overlay);
            signatures.put(settlement.id, sig);
            // If showing fails, both entries are dropped so the next refresh finds no signature
            // and tries again.
            try { api.show(overlay); } catch (Exception ignored) {
                overlays.remove(settlement.id);
                signatures.remove(settlement.id);
            }
        }

        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        for (UUID id : new ArrayList<>(overlays.keySet())) {
            if (!seen.contains(id)) {
                PolygonOverlay overlay = overlays.remove(id);
                signatures.remove(id);
                if (overlay != null) api.remove(overlay);
            }
        }
    }

    /**
     * Builds a neon-green outlined, lightly filled square labelled with the settlement's name.
     */
    private PolygonOverlay createOverlay(SettlementManager.Settlement settlement, ResourceKey<Level> dim) {
        ShapeProperties shape = new ShapeProperties()
            .setStrokeWidth(2.0f)
            .setStrokeColor(0x39FF14)
            .setStrokeOpacity(0.90f)
            .setFillColor(0x39FF14)
            .setFillOpacity(0.10f);
        TextProperties text = new TextProperties()
            .setBackgroundColor(0x101810)
            .setBackgroundOpacity(0.55f)
            .setColor(0x39FF14)
            .setOpacity(1.0f)
            .setFontShadow(true)
            .setMinZoom(1);
        int r = settlement.radius;
        int y = settlement.beacon.getY();
        // Corners of a square with side 2r centred on the beacon at the beacon's height; for a
        // beacon at x=100, z=-20 with r=16 they run from (84, -36) to (116, -4).
        List<BlockPos> points = List.of(
            new BlockPos(settlement.beacon.getX() - r, y, settlement.beacon.getZ() - r),
            new BlockPos(settlement.beacon.getX() + r, y, settlement.beacon.getZ() - r),
            new BlockPos(settlement.beacon.getX() + r, y, settlement.beacon.getZ() + r),
            new BlockPos(settlement.beacon.getX() - r, y, settlement.beacon.getZ() + r));
        MapPolygon polygon = new MapPolygon(points);
        PolygonOverlay overlay = new PolygonOverlay("rangesfalloutwasteland", dim, shape, polygon);
        overlay.setOverlayGroupName("Settlements")
            .setLabel(settlement.name)
            .setTextProperties(text)
            .setTitle(settlement.name + " - square range " + settlement.radius + " blocks");
        return overlay;
    }

    /**
     * Removes every overlay from the map if the API is available, then forgets all overlays and
     * signatures.
     */
    private void clear() {
        if (api != null) for (PolygonOverlay overlay : overlays.values()) api.remove(overlay);
        overlays.clear();
        signatures.clear();
    }
}

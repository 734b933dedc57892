/*
 * Server-side settler roster for one settlement, drawn as named items in 54 display-only slots
 * that sit off-screen at -1000. The menu has two views. In the list view, slots 0–44 each stand
 * for one settler, and settlerIds maps each slot to that settler's UUID. The detail view shows the
 * selected settler's stats and mission log, plus an action button. clicked switches views or runs
 * the action, and broadcastChanges rebuilds the active view before every sync so statuses and
 * timers stay current.
 */
package com.zalletec.rangesfalloutwasteland.settlement;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Settler roster menu. Slot 50 toggles Explore/Recall, 51 goes back, 53 carries the current mode. */
public final class SettlementMissionMenu extends AbstractContainerMenu {
    public static final int DISPLAY_SLOTS = 54, ACTION_SLOT = 50, BACK_SLOT = 51, MODE_SLOT = 53;
    private final SimpleContainer display = new SimpleContainer(DISPLAY_SLOTS);
    /**
     * Entry i is the UUID shown in slot i of the list view; clear() empties it on every refresh,
     * so it is empty while in detail view.
     */
    private final List<UUID> settlerIds = new ArrayList<>();
    /**
     * serverPlayer is null when the inventory owner is not a ServerPlayer, which turns off
     * auto-refresh; refreshing stops broadcastChanges from starting a rebuild inside a running
     * one.
     */
    private SettlementManager.Settlement settlement; private UUID selected; private boolean detail; private final ServerPlayer serverPlayer; private boolean refreshing;

    /**
     * With no settlement, clicked ignores every click and broadcastChanges never rebuilds.
     */
    public SettlementMissionMenu(int id, Inventory inv) { this(id, inv, null); }
    public SettlementMissionMenu(int id, Inventory inv, SettlementManager.Settlement settlement) {
        super(RangesFalloutWasteland.SETTLEMENT_MISSION_MENU.get(), id);
        this.settlement = settlement;
        this.serverPlayer = inv.player instanceof ServerPlayer sp ? sp : null;
        // Display slots reject placement, and because clicked never calls super, no vanilla pickup
        // or swap reaches them either.
        for (int i = 0; i < DISPLAY_SLOTS; i++) addSlot(new Slot(display, i, -1000, -1000) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        if (settlement != null && serverPlayer != null) refreshList(serverPlayer);
    }

    public static SettlementMissionMenu server(int id, Inventory inv, SettlementManager.Settlement settlement) { return new SettlementMissionMenu(id, inv, settlement); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    public SimpleContainer display() { return display; }

    @Override public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (!(player instanceof ServerPlayer sp) || settlement == null) return;
        // A list click opens a settler only on a filled roster slot: with three settlers only
        // slots 0–2 respond.
        if (!detail && slotId >= 0 && slotId < settlerIds.size()) { selected = settlerIds.get(slotId); detail = true; refreshDetail(sp); return; }
        if (detail && slotId == BACK_SLOT) { detail = false; selected = null; refreshList(sp); return; }
        // A loaded settler that is available is sent exploring from the settlement beacon, and any
        // other is recalled, then its snapshot is refreshed and saved; an unloaded settler is
        // recalled through the manager by UUID.
        if (detail && slotId == ACTION_SLOT && selected != null) {
            SettlementManager manager = SettlementManager.get(sp.serverLevel().getServer());
            Entity e = sp.serverLevel().getEntity(selected);
            if (e instanceof SettlerEntity settler) {
                if (settler.isAvailableForMission()) settler.startExploreMission(sp.serverLevel(), settlement.beacon); else settler.recallMission();
                manager.updateMissionSnapshot(settler);
                manager.save();
            } else manager.requestMissionRecall(settlement, selected);
            refreshDetail(sp); return;
        }
    }

    private void clear() { settlerIds.clear(); for (int i = 0; i < DISPLAY_SLOTS; i++) display.setItem(i, ItemStack.EMPTY); }
    private ItemStack named(Item item, String text) { ItemStack stack = new ItemStack(item); stack.set(DataComponents.CUSTOM_NAME, Component.literal(text)); return stack; }
    /**
     * Stops at 45 entries so slots 45–53 stay free. Name and status come from the live entity if
     * loaded, else the stored snapshot, else "Settler" and "Unavailable"; slot 53 gets a "LIST|"
     * marker with the settlement name.
     */
    private void refreshList(ServerPlayer sp) { clear(); detail = false; int slot = 0; SettlementManager manager = SettlementManager.get(sp.serverLevel().getServer()); for (UUID id : manager.missionRoster(settlement)) { if (slot >= 45) break; Entity e = sp.serverLevel().getEntity(id); SettlementManager.MissionSnapshot snap = manager.missionSnapshot(settlement, id); String name = e instanceof SettlerEntity settler ? settler.getName().getString() : (snap != null ? snap.name : "Settler"); String status = e instanceof SettlerEntity settler ? settler.getMissionStatusText() : (snap != null ? snap.status : "Unavailable"); display.setItem(slot, named(Items.PLAYER_HEAD, name + " — " + status)); settlerIds.add(id); slot++; } display.setItem(MODE_SLOT, named(Items.PAPER, "LIST|" + settlement.name)); }
    /**
     * A loaded settler refreshes its snapshot first; with no snapshot only a barrier and Back
     * appear. Otherwise slots 0–6 hold stats, slots 10–43 hold at most 34 log lines, and
     * "Available" gives Send Exploring, "Returning" a grey Already Returning, anything else Recall
     * Early.
     */
    private void refreshDetail(ServerPlayer sp) { clear(); detail = true; Entity e = selected == null ? null : sp.serverLevel().getEntity(selected); SettlementManager manager = SettlementManager.get(sp.serverLevel().getServer()); SettlementManager.MissionSnapshot snap = selected == null ? null : manager.missionSnapshot(settlement, selected); if (e instanceof SettlerEntity settler) { manager.updateMissionSnapshot(settler); snap = manager.missionSnapshot(settlement, selected); } if (snap == null) { display.setItem(0, named(Items.BARRIER, "No mission record for this settler")); display.setItem(BACK_SLOT, named(Items.ARROW, "Back")); display.setItem(MODE_SLOT, named(Items.PAPER, "DETAIL")); return; } display.setItem(0, named(Items.PLAYER_HEAD, snap.name)); display.setItem(1, named(Items.CLOCK, "Status: " + snap.status)); display.setItem(2, named(Items.CLOCK, "Time away: " + formatTime(snap.elapsedSeconds))); display.setItem(3, named(Items.REDSTONE, "Health: " + (int) snap.health + " / " + (int) snap.maxHealth)); display.setItem(4, named(Items.CHEST, "Inventory: " + snap.usedSlots + " / " + snap.capacity + " slots")); display.setItem(5, named(Items.POTION, "Stimpaks: " + snap.stimpaks)); if ("Returning".equals(snap.status)) display.setItem(6, named(Items.CLOCK, "Return in: " + formatTime(snap.returnSeconds))); int i = 10; for (String line : snap.log) { if (i >= 44) break; display.setItem(i++, named(Items.PAPER, line)); } String action = "Available".equals(snap.status) ? "Send Exploring" : "Returning".equals(snap.status) ? "Already Returning" : "Recall Early"; display.setItem(ACTION_SLOT, named("Returning".equals(snap.status) ? Items.GRAY_DYE : Items.LIME_DYE, action)); display.setItem(BACK_SLOT, named(Items.ARROW, "Back to settlers")); display.setItem(MODE_SLOT, named(Items.PAPER, "DETAIL")); }
    /**
     * A nested call during the rebuild skips straight to super.broadcastChanges; finally resets
     * the flag even if a rebuild throws.
     */
    @Override public void broadcastChanges() { if (!refreshing && serverPlayer != null && settlement != null) { refreshing = true; try { if (detail && selected != null) refreshDetail(serverPlayer); else refreshList(serverPlayer); } finally { refreshing = false; } } super.broadcastChanges(); }
    /**
     * Under an hour shows minutes and seconds, e.g. 125 gives "2m 5s"; from an hour up seconds
     * drop, e.g. 3725 gives m=62 and "1h 2m".
     */
    private static String formatTime(int sec) { int m = sec / 60, s = sec % 60; return m >= 60 ? (m / 60) + "h " + (m % 60) + "m" : m + "m " + s + "s"; }
}

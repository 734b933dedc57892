/*
 * A slotless menu that shows one faction quest offer and sends the player's accept or decline back
 * to the server. server() asks FactionManager to create the offer, packs its seven numbers into
 * synced data slots, and keeps the player and faction. The client-side constructor has neither of
 * these and only reads the synced values through the accessors. Button clicks arrive in
 * clickMenuButton, which acts only on the server-side instance and hands the choice to
 * FactionManager.
 */
package com.zalletec.rangesfalloutwasteland.faction;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class FactionQuestOfferMenu extends AbstractContainerMenu {
    public static final int DATA_COUNT = 7;
    /**
     * Button ids handled by clickMenuButton; any other id is ignored and returns false.
     */
    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;

    private final ContainerData data;
    /**
     * Set only by server(). The public constructor leaves this field and serverFaction null, which
     * marks the instance as client side.
     */
    @Nullable private final ServerPlayer serverPlayer;
    @Nullable private final FactionManager.Faction serverFaction;

    public FactionQuestOfferMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainerData(DATA_COUNT), null, null);
    }

    private FactionQuestOfferMenu(int containerId, Inventory inventory, ContainerData data, @Nullable ServerPlayer player,
                                  @Nullable FactionManager.Faction faction) {
        super(RangesFalloutWasteland.FACTION_QUEST_OFFER_MENU.get(), containerId);
        this.data = data;
        this.serverPlayer = player;
        this.serverFaction = faction;
        addDataSlots(data);
    }

    /**
     * Opening this menu creates the offer through createOffer before any slot is filled. The slot
     * order 0..6 written here must match the accessors below.
     */
    public static FactionQuestOfferMenu server(int containerId, Inventory inventory, ServerPlayer player,
                                               FactionManager.Faction faction, UUID npcId) {
        FactionManager manager = FactionManager.get(player.serverLevel().getServer());
        FactionManager.Quest quest = manager.createOffer(player, faction, npcId);
        SimpleContainerData data = new SimpleContainerData(DATA_COUNT);
        data.set(0, faction.ordinal());
        data.set(1, quest.type.ordinal());
        // Data slots hold only ints, so a quest without a target faction is sent as -1, and
        // targetFaction() then returns -1.
        data.set(2, quest.targetFaction == null ? -1 : quest.targetFaction.ordinal());
        data.set(3, quest.deliveryItemIndex);
        data.set(4, quest.required);
        data.set(5, quest.rewardMarks);
        data.set(6, quest.rewardReputation);
        return new FactionQuestOfferMenu(containerId, inventory, data, player, faction);
    }

    public int faction() { return data.get(0); }
    public int type() { return data.get(1); }
    public int targetFaction() { return data.get(2); }
    public int deliveryItem() { return data.get(3); }
    public int required() { return data.get(4); }
    public int marks() { return data.get(5); }
    public int reputation() { return data.get(6); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client instance both fields are null, so the click returns false and
        // FactionManager is never called.
        if (serverPlayer == null || serverFaction == null) return false;
        FactionManager manager = FactionManager.get(serverPlayer.serverLevel().getServer());
        if (id == ACCEPT) {
            // Accept hands over the whole player, while decline only needs the player's UUID.
            manager.acceptOffer(serverPlayer, serverFaction);
            return true;
        }
        if (id == DECLINE) {
            manager.declineOffer(serverPlayer.getUUID(), serverFaction);
            return true;
        }
        return false;
    }

    @Override public boolean stillValid(Player player) { return true; }
    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
}

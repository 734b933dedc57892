// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

/** The client's container actions, sent to the server player of the connection. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            // Unlike Minecraft, the click is not first applied to the client menu.
            connection.serverPlayer().handleContainerClick(containerId, slotId, mouseButton, clickType);
        }
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.serverPlayer().handleContainerButtonClick(containerId, buttonId);
    }
}

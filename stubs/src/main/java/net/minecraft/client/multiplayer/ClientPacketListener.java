// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/** The single-player connection: what the client sends arrives at once at the server player it joined as. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public void sendCommand(String command) {
        serverPlayer.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(serverPlayer), command);
    }

    // What the server sends about the open menu: the client copy and screen, its slot and data changes, its closing.
    public void handleOpenScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, Minecraft.getInstance(), containerId, title);
    }

    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.setItem(slot, 0, stack);
        }
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.setData(id, value);
        }
    }

    public void handleContainerClose(int containerId) {
        Minecraft.getInstance().player.clientSideCloseContainer();
    }
}

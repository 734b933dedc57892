// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    private final Map<ParticleType<?>, Integer> particlesReceived = new HashMap<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    // Particles the level sent this player, by type (the client draws nothing in the stand-in).
    void receiveParticles(ParticleType<?> type, int count) {
        particlesReceived.merge(type, count, Integer::sum);
    }

    public int getParticlesReceived(ParticleType<?> type) {
        return particlesReceived.getOrDefault(type, 0);
    }

    // What the mod sent this player, in order: chat lines and action-bar lines.
    public List<Component> getChatMessages() {
        return Collections.unmodifiableList(chatMessages);
    }

    public List<Component> getActionBarMessages() {
        return Collections.unmodifiableList(actionBarMessages);
    }

    // The server side of the client's container packets (button click, slot click), as the game handles them.
    public void handleContainerButtonClick(int containerId, int buttonId) {
        if (containerMenu != null && containerMenu.containerId == containerId && containerMenu.stillValid(this)
                && containerMenu.clickMenuButton(this, buttonId)) {
            containerMenu.broadcastChanges();
        }
    }

    public void handleContainerClick(int containerId, int slotId, int button, ClickType clickType) {
        if (containerMenu != null && containerMenu.containerId == containerId && containerMenu.stillValid(this)) {
            containerMenu.clicked(slotId, button, clickType, this);
            containerMenu.broadcastChanges();
        }
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        ClientPacketListener client = client();
        if (client != null) {
            client.handleOpenScreen(menu.getType(), containerCounter, provider.getDisplayName());
        }
        menu.setSynchronizer(synchronizer);
        return OptionalInt.of(containerCounter);
    }

    // The client joined to this process, when it plays as this player (packets to it are calls).
    @Nullable
    private ClientPacketListener client() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.serverPlayer() == this ? connection : null;
    }

    // Data values travel as shorts in the container-data packet.
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ClientPacketListener client = client();
            if (client != null) {
                client.handleContainerSetSlot(menu.containerId, slot, stack);
            }
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            ClientPacketListener client = client();
            if (client != null) {
                client.handleContainerSetData(menu.containerId, id, (short) value);
            }
        }
    };

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    /** The server closes the menu: the client closes its screen too. */
    @Override
    public void closeContainer() {
        ClientPacketListener client = client();
        if (client != null && containerMenu != null) {
            client.handleContainerClose(containerMenu.containerId);
        }
        doCloseContainer();
    }

    /** The menu closes on the server only (the client closed its screen). */
    public void doCloseContainer() {
        super.closeContainer();
    }
}

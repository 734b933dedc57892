// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's player, in the client level. Client and server share one process and the client keeps no copy of the
 * world's entities, so what the client reads of its player's items is read from the server player it joined as;
 * the entity it rides is a client copy (see Minecraft).
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public ItemStack getMainHandItem() {
        return serverPlayer.getMainHandItem();
    }

    @Override
    public boolean isUsingItem() {
        return serverPlayer.isUsingItem();
    }

    @Override
    public ItemStack getUseItem() {
        return serverPlayer.getUseItem();
    }

    /** Closing the screen tells the server, which closes its menu. */
    @Override
    public void closeContainer() {
        serverPlayer.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}

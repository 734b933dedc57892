// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's player. Client and server share one process and there is no client copy of the world yet,
 * so what the client reads of its player (hands, item in use, vehicle) is read from the server player it joined as.
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.getName().getString());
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

    @Override
    public Entity getVehicle() {
        return serverPlayer.getVehicle();
    }
}

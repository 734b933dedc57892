// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Client and server share one process: the single-player client's connection links its LocalPlayer to a ServerPlayer. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return;
        }
        NetworkRegistry.deliver(payload, true, connection.serverPlayer());
        for (CustomPacketPayload next : payloads) {
            NetworkRegistry.deliver(next, true, connection.serverPlayer());
        }
    }

    /** Only the player behind this process's client has a client to receive it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null || connection.serverPlayer() != player) {
            return;
        }
        NetworkRegistry.deliver(payload, false, minecraft.player);
        for (CustomPacketPayload next : payloads) {
            NetworkRegistry.deliver(next, false, minecraft.player);
        }
    }
}

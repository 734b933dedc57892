// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/**
 * Only two methods here, unlike NeoForge's interface, which also offers reply and disconnect.
 */
public interface IPayloadContext {
    /** The receiving side's player: the sender's ServerPlayer on the server, the local player on the client. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}

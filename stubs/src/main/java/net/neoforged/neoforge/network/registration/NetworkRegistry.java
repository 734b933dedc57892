// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The payloads registered by RegisterPayloadHandlersEvent: codec, handler and direction per payload id. */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    /**
     * The version is stored but never compared in this stub, unlike NeoForge, which negotiates
     * payload versions between client and server.
     */
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, String version, boolean toServer) {
    }

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version, boolean toServer) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(codec, handler, version, toServer)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    /** Encodes the payload into a buffer, decodes a fresh copy on the receiving side and runs its handler there. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec.encode(buffer, payload);
        T received = registration.codec.decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        buffer.release();
        registration.handler.handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the calling thread and a completed future is returned,
                // unlike NeoForge, which queues it onto the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}

/*
 * Sends the driver's vehicle input from client to server. The server handler runs on the main
 * thread and checks that the sender is the first passenger of the vehicle with the given entity
 * id. Only then does it pass throttle, steering and brake to that vehicle.
 */
package com.zalletec.rangesfalloutwasteland.network;

import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record VehicleControlPayload(int entityId, float throttle, float steering, boolean brake) implements CustomPacketPayload {
    public static final Type<VehicleControlPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "vehicle_control")
    );

    /**
     * The entity id travels as a variable-length int, so small ids take fewer bytes; the two
     * floats and the boolean follow in field order.
     */
    public static final StreamCodec<ByteBuf, VehicleControlPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            VehicleControlPayload::entityId,
            ByteBufCodecs.FLOAT,
            VehicleControlPayload::throttle,
            ByteBufCodecs.FLOAT,
            VehicleControlPayload::steering,
            ByteBufCodecs.BOOL,
            VehicleControlPayload::brake,
            VehicleControlPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(TYPE, STREAM_CODEC, VehicleControlPayload::handle);
    }

    private static void handle(VehicleControlPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // context.player() is the sending player; anything that is not a server player ends
            // handling with no effect.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Only the driver of the named vehicle may steer it
            if (!(player.getVehicle() instanceof WastelandVehicleEntity vehicle)
                    || vehicle.getId() != payload.entityId()
                    || vehicle.getFirstPassenger() != player) {
                return;
            }
            // Throttle, steering and brake are passed on as received.
            vehicle.applyDriverInput(payload.throttle(), payload.steering(), payload.brake());
        });
    }
}

/*
 * Syncs the wasteland weather state to clients as the enum's ordinal, wrapped in a one-field
 * payload and delivered to the client weather holder on the main thread.
 */
package com.zalletec.rangesfalloutwasteland.network;

import com.zalletec.rangesfalloutwasteland.client.ClientWeatherState;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record WeatherStatePayload(int stateOrdinal) implements CustomPacketPayload {
    public static final Type<WeatherStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "weather_state")
    );

    public static final StreamCodec<ByteBuf, WeatherStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            WeatherStatePayload::stateOrdinal,
            WeatherStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The ordinal follows the declaration order of WeatherState, so reordering or inserting
     * constants changes which number each state is sent as.
     */
    public static WeatherStatePayload of(WastelandWeatherSystem.WeatherState state) {
        return new WeatherStatePayload(state.ordinal());
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                TYPE,
                STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientWeatherState.accept(payload.stateOrdinal()))
        );
    }
}

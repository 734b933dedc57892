/*
 * Carries the settlement HUD state, an active flag plus name and detail text, from server to
 * client, and hands it to the client HUD holder on the main thread.
 */
package com.zalletec.rangesfalloutwasteland.network;

import com.zalletec.rangesfalloutwasteland.client.ClientSettlementHud;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record SettlementHudPayload(boolean active, String name, String detail) implements CustomPacketPayload {
    public static final Type<SettlementHudPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "settlement_hud")
    );

    /**
     * Fields are written and read in the order active, name, detail, and the constructor receives
     * them in that same order.
     */
    public static final StreamCodec<ByteBuf, SettlementHudPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            SettlementHudPayload::active,
            ByteBufCodecs.STRING_UTF8,
            SettlementHudPayload::name,
            ByteBufCodecs.STRING_UTF8,
            SettlementHudPayload::detail,
            SettlementHudPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The payload set is registered under version "1", which both sides compare when
        // connecting.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                TYPE,
                STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientSettlementHud.accept(
                        payload.active(),
                        payload.name(),
                        payload.detail()
                ))
        );
    }
}

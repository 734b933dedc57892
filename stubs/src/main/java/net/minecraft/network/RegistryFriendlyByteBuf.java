// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * This takes no RegistryAccess, unlike Minecraft's constructor.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates (u=0, v=10): no hurt or white flash tint. */
    public static final int NO_OVERLAY = 10 << 16;
}

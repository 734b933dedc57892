// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The frame's fog: a clear-day colour and terrain fog at the render distance, each offered to the mods first. */
public class FogRenderer {
    public static float fogRed;
    public static float fogGreen;
    public static float fogBlue;
    public static float fogStart;
    public static float fogEnd;
    public static FogShape fogShape = FogShape.CYLINDER;

    public static void setupColor() {
        ViewportEvent.ComputeFogColor event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(0.75F, 0.85F, 1.0F));
        fogRed = event.getRed();
        fogGreen = event.getGreen();
        fogBlue = event.getBlue();
    }

    public static void setupFog(float renderDistance) {
        float start = renderDistance - Math.max(4.0F, Math.min(64.0F, renderDistance / 10.0F));
        ViewportEvent.RenderFog event = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(start, renderDistance, FogShape.CYLINDER));
        boolean changed = event.isCanceled();
        fogStart = changed ? event.getNearPlaneDistance() : start;
        fogEnd = changed ? event.getFarPlaneDistance() : renderDistance;
        fogShape = changed ? event.getFogShape() : FogShape.CYLINDER;
    }
}

/*
 * Changes how the client renders weather by reading the weather state from ClientWeatherState on
 * every event. It sets fog distances, blends the fog colour toward a tint, and paints a
 * translucent full-screen wash over the GUI. All three handlers switch on the same five states,
 * and any other state leaves vanilla rendering untouched. Nothing is cached, so a state change
 * shows up on the next frame.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT)
public final class WastelandWeatherVisuals {
    private WastelandWeatherVisuals() {
    }

    @SubscribeEvent
    public static void fogDistance(ViewportEvent.RenderFog event) {
        // With no client level loaded, the handler returns and the fog stays as it is.
        if (Minecraft.getInstance().level == null) {
            return;
        }
        WastelandWeatherSystem.WeatherState state = ClientWeatherState.current();
        float near;
        float far;
        switch (state) {
            case FOG -> {
                near = 0.0F;
                far = 14.0F;
            }
            case DUST_STORM -> {
                near = 2.0F;
                far = 32.0F;
            }
            case ASH_STORM -> {
                near = 4.0F;
                far = 42.0F;
            }
            case RAD_STORM -> {
                near = 5.0F;
                far = 48.0F;
            }
            case ELECTRICAL_STORM -> {
                near = 7.0F;
                far = 58.0F;
            }
            // Other states return before any setter runs, so the event stays uncancelled and
            // vanilla fog distances apply.
            default -> {
                return;
            }
        }
        event.setNearPlaneDistance(near);
        event.setFarPlaneDistance(far);
        event.setFogShape(FogShape.SPHERE);
        // Cancelling the event makes the renderer use the distances and sphere shape set here
        // instead of computing its own.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        WastelandWeatherSystem.WeatherState state = ClientWeatherState.current();
        switch (state) {
            case FOG -> setFog(event, 0.39F, 0.40F, 0.37F, 0.82F);
            case DUST_STORM -> setFog(event, 0.53F, 0.37F, 0.19F, 0.78F);
            case ASH_STORM -> setFog(event, 0.22F, 0.21F, 0.20F, 0.78F);
            case RAD_STORM -> setFog(event, 0.15F, 0.49F, 0.12F, 0.80F);
            case ELECTRICAL_STORM -> setFog(event, 0.52F, 0.08F, 0.07F, 0.72F);
            default -> {
            }
        }
    }

    /**
     * Linear blend of the current colour toward the target: blend is the target's weight and keep
     * is the weight of the existing colour. For FOG with an incoming red of 0.70, the result is
     * 0.70*0.18 + 0.39*0.82 ≈ 0.446.
     */
    private static void setFog(ViewportEvent.ComputeFogColor event, float r, float g, float b, float blend) {
        float keep = 1.0F - blend;
        event.setRed(event.getRed() * keep + r * blend);
        event.setGreen(event.getGreen() * keep + g * blend);
        event.setBlue(event.getBlue() * keep + b * blend);
    }

    @SubscribeEvent
    public static void screenWash(RenderGuiEvent.Post event) {
        if (Minecraft.getInstance().level == null || Minecraft.getInstance().player == null) {
            return;
        }
        // Colours are ARGB ints, so the top byte is the wash's alpha and keeps it translucent.
        int color = switch (ClientWeatherState.current()) {
            case FOG -> 0x1E9A9A91;
            case DUST_STORM -> 0x38B47A35;
            case ASH_STORM -> 0x321D1C1B;
            case RAD_STORM -> 0x4637C92A;
            case ELECTRICAL_STORM -> 0x48D51B1B;
            default -> 0;
        };
        // A zero colour means the state has no wash, so nothing is drawn.
        if (color == 0) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), color);
    }
}

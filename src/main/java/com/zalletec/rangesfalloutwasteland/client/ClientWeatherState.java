/*
 * Keeps the client's copy of the current wasteland weather, which accept sets from an enum ordinal
 * and clear resets to CLEAR.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;

public final class ClientWeatherState {
    private static WastelandWeatherSystem.WeatherState state = WastelandWeatherSystem.WeatherState.CLEAR;

    private ClientWeatherState() {}

    public static WastelandWeatherSystem.WeatherState current() {
        return state;
    }

    public static void accept(int ordinal) {
        WastelandWeatherSystem.WeatherState[] values = WastelandWeatherSystem.WeatherState.values();
        // An ordinal outside the enum's range falls back to CLEAR instead of throwing.
        WastelandWeatherSystem.WeatherState next = ordinal >= 0 && ordinal < values.length
                ? values[ordinal]
                : WastelandWeatherSystem.WeatherState.CLEAR;
        // Only a real change of state removes every live particle, and that step is skipped while
        // the particle engine is null.
        if (next != state) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.particleEngine != null) {
                minecraft.particleEngine.iterateParticles(Particle::remove);
            }
        }
        state = next;
    }

    /**
     * Unlike accept, this resets the state without removing any particles.
     */
    public static void clear() {
        state = WastelandWeatherSystem.WeatherState.CLEAR;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    // The stand-in's biome sources place biomes by coordinates only, so the sampler carries no noise.
    public record Sampler() {
    }
}

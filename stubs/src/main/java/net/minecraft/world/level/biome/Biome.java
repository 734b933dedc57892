// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.biome;

// Biomes are told apart by their registry key (see Holder.unwrapKey); the stand-in needs no biome settings.
public final class Biome {
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level;

// The level's structure look-ups; the mod only receives it (ChunkGenerator#applyBiomeDecoration).
public class StructureManager {
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level;

// The mod only receives it (Structure#generate's height bounds); the stand-in's levels share one height range.
public interface LevelHeightAccessor {
}

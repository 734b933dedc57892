// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world;

// The local difficulty; the stand-in world has one fixed difficulty, so nothing varies with place or time.
public class DifficultyInstance {
}

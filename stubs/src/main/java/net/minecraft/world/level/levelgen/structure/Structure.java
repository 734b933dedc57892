// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.levelgen.structure;

// A structure type; the stand-in generates none on its own.
public abstract class Structure {
}

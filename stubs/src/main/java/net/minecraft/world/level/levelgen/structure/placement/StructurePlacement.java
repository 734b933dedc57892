// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.levelgen.structure.placement;

// Where a structure set may start; the mod only keeps references to placements.
public abstract class StructurePlacement {
}

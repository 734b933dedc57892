// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.phys.shapes;

// Passed to BlockBehaviour.getShape; nothing in the stand-in reads it.
public interface CollisionContext {
}

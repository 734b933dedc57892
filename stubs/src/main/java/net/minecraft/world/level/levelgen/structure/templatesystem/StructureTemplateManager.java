// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.levelgen.structure.templatesystem;

// Holds structure templates in the game; the mod only receives it (Structure#generate), the stand-in has none.
public class StructureTemplateManager {
}

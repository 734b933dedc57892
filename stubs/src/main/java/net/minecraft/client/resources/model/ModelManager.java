// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.resources.model;

/** The baked models; renderers only carry it along (armor layers take it for trim atlases). */
public class ModelManager {
}

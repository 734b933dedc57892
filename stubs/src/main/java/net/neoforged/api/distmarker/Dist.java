// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}

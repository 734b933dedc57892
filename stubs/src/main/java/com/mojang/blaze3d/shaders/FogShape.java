// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER
}

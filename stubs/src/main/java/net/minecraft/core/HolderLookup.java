// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to the registries while reading or writing saved data. */
    interface Provider {
    }
}

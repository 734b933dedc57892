// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.network.syncher;

// Names the value type of a synched entry; values are kept as plain objects.
public interface EntityDataSerializer<T> {
}

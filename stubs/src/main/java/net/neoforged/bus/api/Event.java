// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.effect;

// An effect kind; what it does to an entity is not modelled, only its presence and duration.
public class MobEffect {
    protected MobEffect() {
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.particle;

public abstract class Particle {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}

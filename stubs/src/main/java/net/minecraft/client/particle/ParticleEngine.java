// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The client's live particles; removed ones are dropped on the next tick. */
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void iterateParticles(Consumer<Particle> consumer) {
        List.copyOf(particles).forEach(consumer);
    }

    public void tick() {
        // Unlike Minecraft, live particles are not ticked here.
        particles.removeIf(particle -> !particle.isAlive());
    }
}

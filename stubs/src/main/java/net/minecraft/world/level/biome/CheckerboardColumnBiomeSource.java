// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

// Squares of 2^(scale+4) blocks, the biomes taken in turn along each diagonal; the same for every y.
public class CheckerboardColumnBiomeSource extends BiomeSource {
    private final List<Holder<Biome>> biomes;
    private final int quartShift;

    public CheckerboardColumnBiomeSource(List<Holder<Biome>> biomes, int scale) {
        this.biomes = List.copyOf(biomes);
        this.quartShift = scale + 2;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return biomes.get(Math.floorMod((x >> quartShift) + (z >> quartShift), biomes.size()));
    }
}

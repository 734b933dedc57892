// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.StructureSet;

// A generator's structure sets for one level seed: the sets kept for the level's biomes.
public class ChunkGeneratorStructureState {
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    public ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.levelSeed = levelSeed;
        this.possibleStructureSets = List.copyOf(possibleStructureSets);
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }

    public long getLevelSeed() {
        return levelSeed;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

// A 16x16 column view of its level.
public class ChunkAccess {
    protected final Level level;
    private final ChunkPos pos;

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getWorldForge() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    // Local (0-15) column coordinates, as the game's chunk heightmaps take them.
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        return level.getHeight(type, pos.getMinBlockX() + (localX & 15), pos.getMinBlockZ() + (localZ & 15));
    }
}

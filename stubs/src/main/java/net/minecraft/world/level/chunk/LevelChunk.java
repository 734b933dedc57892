// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockEntity> levelBlockEntities;

    public LevelChunk(Level level, ChunkPos pos, Map<BlockPos, BlockEntity> levelBlockEntities) {
        super(level, pos);
        this.levelBlockEntities = levelBlockEntities;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        // Builds a filtered copy of the level-wide map; Minecraft returns the chunk's own live
        // map.
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> entry : levelBlockEntities.entrySet()) {
            if (entry.getKey().getX() >> 4 == getPos().x && entry.getKey().getZ() >> 4 == getPos().z) {
                inChunk.put(entry.getKey(), entry.getValue());
            }
        }
        return inChunk;
    }
}

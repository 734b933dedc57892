// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(BlockGetter level, BlockPos pos, @Nullable EntityType<?> type);
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;

// The last step of a natural spawn cycle once a type and a spot are chosen (the stand-in has no biome spawn lists).
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** The type's spawn placement and rules at pos, then a NATURAL spawn; null when refused or cancelled. */
    @Nullable
    public static <T extends Mob> T spawnMobAt(ServerLevel level, EntityType<T> type, BlockPos pos) {
        if (!SpawnPlacements.isSpawnPositionOk(type, level, pos)
                || !SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, level.random)) {
            return null;
        }
        return type.spawn(level, pos, MobSpawnType.NATURAL);
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.event.entity.living;

import com.mojang.datafixers.util.Either;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.Event;

/** Posted when a mob is spawned (egg, natural, spawner...) before it joins the level; a cancelled spawn never joins. */
public class FinalizeSpawnEvent extends Event {
    private final Mob mob;
    private final MobSpawnType spawnType;
    @Nullable private final Either<BlockEntity, Entity> spawner;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, MobSpawnType spawnType, @Nullable Either<BlockEntity, Entity> spawner) {
        this.mob = mob;
        this.spawnType = spawnType;
        this.spawner = spawner;
    }

    public Mob getEntity() {
        return mob;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    @Nullable
    public Either<BlockEntity, Entity> getSpawner() {
        return spawner;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }
}

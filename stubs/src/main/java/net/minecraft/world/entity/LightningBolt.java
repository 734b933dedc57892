// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

// Strikes once (5 damage to living entities within 3 blocks unless visual only) and is gone after a few ticks.
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && !level().isClientSide()) {
            for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(3.0D, 6.0D, 3.0D), Entity::isAlive)) {
                living.hurt(damageSources().lightningBolt(), 5.0F);
                living.igniteForSeconds(8.0F);
            }
        }
        if (--life < 0) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}

/*
 * Spawns a short-lived, non-colliding entity that carries a unit direction vector to clients in
 * three synched float fields, so a flame jet can be drawn along the shooter's aim. Both
 * constructors set noPhysics; the positional one also places the entity and stores its direction.
 * The entity discards itself once tickCount passes 3 and saves no extra data.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FlameJetEntity extends Entity {
    /**
     * Each accessor holds one float, so the direction is split into three components and rebuilt
     * by direction().
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.defineId(FlameJetEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.defineId(FlameJetEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.defineId(FlameJetEntity.class, EntityDataSerializers.FLOAT);

    public FlameJetEntity(EntityType<? extends FlameJetEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public FlameJetEntity(Level level, Vec3 origin, Vec3 direction) {
        this(RangesFalloutWasteland.FLAME_JET.get(), level);
        setPos(origin.x, origin.y, origin.z);
        setDirection(direction);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DIR_X, 0.0F);
        builder.define(DIR_Y, 0.0F);
        // The default points along +Z, so an entity whose direction was never set still gives a
        // usable unit vector.
        builder.define(DIR_Z, 1.0F);
    }

    public void setDirection(Vec3 direction) {
        // A near-zero input (squared length below 1.0E-6) falls back to +Z instead of being
        // normalized, because normalizing it would divide by almost zero.
        Vec3 d = direction.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : direction.normalize();
        entityData.set(DIR_X, (float) d.x);
        entityData.set(DIR_Y, (float) d.y);
        entityData.set(DIR_Z, (float) d.z);
    }

    public Vec3 direction() {
        // The vector is normalized again because the float casts in setDirection can leave its
        // length slightly off 1.
        return new Vec3(entityData.get(DIR_X), entityData.get(DIR_Y), entityData.get(DIR_Z)).normalize();
    }

    @Override
    public void tick() {
        super.tick();
        // Discarding once tickCount passes 3 keeps the jet alive for only a few ticks after it
        // spawns.
        if (tickCount > 3) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        // Returning false keeps the jet out of crosshair picking.
        return false;
    }
}

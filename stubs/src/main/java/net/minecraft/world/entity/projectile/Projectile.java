// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && level() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    // Until the projectile has cleared its owner's box it cannot hit the owner (or what the owner rides).
    @Override
    public void baseTick() {
        super.baseTick();
        if (!leftOwner) {
            Entity owner = getOwner();
            leftOwner = owner == null
                    || !owner.getBoundingBox().intersects(getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0D));
        }
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075D * inaccuracy,
                random.nextGaussian() * 0.0075D * inaccuracy,
                random.nextGaussian() * 0.0075D * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        double flat = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, flat)));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || !target.isPickable() || target.isSpectator()) {
            return false;
        }
        Entity owner = getOwner();
        return owner == null || leftOwner
                || (target != owner && target != owner.getVehicle() && target.getVehicle() != owner);
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    /**
     * Empty in this stub, while the game's Projectile passes the hit to the struck block's
     * onProjectileHit.
     */
    protected void onHitBlock(BlockHitResult result) {
    }

    // The first thing on the segment from the current position along the motion: a block with collision or a hittable entity.
    @Nullable
    protected HitResult findHitOnMove(Vec3 motion) {
        Vec3 from = position();
        Vec3 to = from.add(motion);
        BlockHitResult blockHit = clipBlocks(from, to);
        if (blockHit != null) {
            to = blockHit.getLocation();
        }
        EntityHitResult entityHit = null;
        double best = Double.MAX_VALUE;
        AABB sweep = getBoundingBox().expandTowards(motion).inflate(1.0D);
        for (Entity entity : level().getEntitiesOfClass(Entity.class, sweep, e -> e != this && canHitEntity(e))) {
            var hit = entity.getBoundingBox().inflate(0.3D).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                entityHit = new EntityHitResult(entity, hit.get());
            }
        }
        return entityHit != null ? entityHit : blockHit;
    }

    @Nullable
    private BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // The segment is sampled every 0.2 blocks, and a whole block counts as hit when it
        // blocksMotion, where the game ray-traces collision shapes exactly, so a corner between
        // two samples can be passed here.
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.2D));
        BlockPos previous = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (level().getBlockState(pos).blocksMotion()) {
                return new BlockHitResult(point, entryFace(previous, pos), pos, false);
            }
            previous = pos;
        }
        return null;
    }

    private static Direction entryFace(BlockPos from, BlockPos into) {
        if (from.getY() != into.getY()) {
            return from.getY() > into.getY() ? Direction.UP : Direction.DOWN;
        }
        if (from.getX() != into.getX()) {
            return from.getX() > into.getX() ? Direction.EAST : Direction.WEST;
        }
        return from.getZ() > into.getZ() ? Direction.SOUTH : Direction.NORTH;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        tag.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        cachedOwner = null;
        leftOwner = tag.getBoolean("LeftOwner");
    }
}

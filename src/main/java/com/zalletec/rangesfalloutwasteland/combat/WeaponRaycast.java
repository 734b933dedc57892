/*
 * Runs a hitscan ray from the shooter's eyes along a direction for a fixed range and returns the
 * nearest thing hit. It first finds the block hit, then tests living entities in a broad search
 * box against the ray. An entity counts only if it is strictly nearer than that block. The Impact
 * result marks an entity hit, a block hit, or neither, and in that last case it holds the ray's
 * end point.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WeaponRaycast {
    private WeaponRaycast() {
    }

    public static Impact trace(Level level, LivingEntity shooter, Vec3 direction, double range, double entityInflation) {
        Vec3 origin = shooter.getEyePosition();
        Vec3 end = origin.add(direction.normalize().scale(range));
        // Only block collision shapes stop the ray. Fluids are ignored.
        BlockHitResult blockHit = level.clip(new ClipContext(
                origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        // Squared distances are compared throughout. With no block hit, the limit is range
        // squared: a range of 50 gives 2500.
        double closest = blockHit.getType() == HitResult.Type.BLOCK
                ? origin.distanceToSqr(blockHit.getLocation())
                : range * range;
        LivingEntity target = null;
        Vec3 hitLocation = null;

        // A coarse box swept along the ray and grown by one block. The clip test below does the
        // exact per-entity check.
        AABB search = shooter.getBoundingBox()
                .expandTowards(direction.normalize().scale(range))
                .inflate(1.0D);
        // The shooter, dead entities and non-pickable entities are left out.
        for (Entity candidate : level.getEntities(shooter, search, entity -> entity instanceof LivingEntity
                && entity.isAlive()
                && entity.isPickable())) {
            LivingEntity living = (LivingEntity) candidate;
            // entityInflation enlarges each target's box, which makes near misses count as hits.
            Optional<Vec3> hit = living.getBoundingBox().inflate(entityInflation).clip(origin, end);
            if (hit.isEmpty()) continue;
            double distance = origin.distanceToSqr(hit.get());
            // The comparison is strict, so an entity behind or level with the hit block is
            // rejected.
            if (distance < closest) {
                closest = distance;
                target = living;
                hitLocation = hit.get();
            }
        }

        if (target != null) return new Impact(hitLocation, target, null);
        if (blockHit.getType() == HitResult.Type.BLOCK) return new Impact(blockHit.getLocation(), null, blockHit);
        return new Impact(end, null, null);
    }

    public record Impact(Vec3 location, LivingEntity entity, BlockHitResult blockHit) {
        public boolean hitEntity() {
            return entity != null;
        }

        public boolean hitBlock() {
            return blockHit != null && blockHit.getType() == HitResult.Type.BLOCK;
        }
    }
}

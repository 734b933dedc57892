/*
 * One class serves both rockets and mini nukes, and the entity type it was built with decides the
 * model item, gravity, trail and blast kind. On the server it trails particles each tick while
 * alive. It self-discards after 200 ticks. On any hit it hands off to ExplosionEffects.detonate,
 * which is nuclear only for the mini nuke type.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ExplosiveProjectileEntity extends ThrowableItemProjectile {
    public ExplosiveProjectileEntity(EntityType<? extends ExplosiveProjectileEntity> type, Level level) {
        super(type, level);
    }

    public ExplosiveProjectileEntity(EntityType<? extends ExplosiveProjectileEntity> type, Level level, LivingEntity owner, Vec3 pos, Vec3 dir, float power) {
        super(type, owner, level);
        this.setPos(pos);
        // Spread is fixed at 0.15 for every launch.
        shoot(dir.x, dir.y, dir.z, power, 0.15F);
    }

    private boolean isMiniNuke() {
        // Compares identity with the registered mini nuke type, so any other type is treated as a
        // rocket.
        return this.getType() == RangesFalloutWasteland.MINI_NUKE_PROJECTILE.get();
    }

    @Override
    protected Item getDefaultItem() {
        return isMiniNuke() ? RangesFalloutWasteland.MINI_NUKE.get() : RangesFalloutWasteland.ROCKET.get();
    }

    @Override
    protected double getDefaultGravity() {
        // Mini nukes arc down faster than rockets, which fly almost flat.
        return isMiniNuke() ? 0.018D : 0.004D;
    }

    @Override
    public void tick() {
        super.tick();
        // The isAlive check stops any trail from being emitted after super.tick has removed the
        // projectile this tick.
        if (this.level() instanceof ServerLevel server && this.isAlive()) {
            Vec3 p = this.position();
            if (isMiniNuke()) {
                server.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 5, 0.14D, 0.14D, 0.14D, 0.01D);
                server.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 2, 0.08D, 0.08D, 0.08D, 0.005D);
            } else {
                // Rocket tail particles every tick while flying.
                server.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 3, 0.08D, 0.08D, 0.08D, 0.005D);
                server.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 2, 0.08D, 0.08D, 0.08D, 0.005D);
            }
        }
        // After 200 ticks, about 10 seconds, the projectile is removed without exploding.
        if (this.tickCount > 200) discard();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Only the server detonates and discards, and the client-side copy does nothing here.
        if (this.level() instanceof ServerLevel server) {
            ExplosionEffects.detonate(server, result.getLocation(), this.getOwner(), isMiniNuke());
            discard();
        }
    }
}

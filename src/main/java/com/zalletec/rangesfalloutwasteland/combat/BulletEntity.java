/*
 * A gravity-free projectile that damages the first allowed entity it touches and despawns after a
 * tick limit. Friendly-fire rules for matching factions, settlers and raiders are checked in
 * canHitEntity during collision and again in onHitEntity before damage. When the config allows,
 * blocks whose registry path contains "glass" are destroyed, and the bullet keeps flying past
 * them.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BulletEntity extends ThrowableItemProjectile {
    /**
     * These defaults apply when the entity is built from its type alone. The shooting constructor
     * replaces the damage and sets the life to 50 ticks.
     */
    private float damage = 4.0F;
    private int maxLife = 40;

    public BulletEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
    }

    public BulletEntity(Level level, LivingEntity owner, float damage, Vec3 pos, Vec3 dir, float power, float spread) {
        super(RangesFalloutWasteland.BULLET_PROJECTILE.get(), owner, level);
        this.damage = damage;
        this.maxLife = 50;
        this.setPos(pos.x, pos.y, pos.z);
        // Sets the velocity from the direction, speed and random spread. The position must be set
        // first because shoot only changes the motion.
        shoot(dir.x, dir.y, dir.z, power, spread);
    }

    @Override
    protected Item getDefaultItem() {
        return RangesFalloutWasteland.BULLET_MODEL_ITEM.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    public void tick() {
        super.tick();
        // With maxLife 50, the bullet is discarded at tickCount 51, after about 2.5 seconds at 20
        // ticks per second.
        if (this.tickCount > this.maxLife) {
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = this.getOwner();
        if (target == owner) return false;

        // Faction NPCs ignore only their own faction. The settler check runs only when the owner
        // and target are not both faction NPCs, while the raider check below applies in every
        // case.
        if (owner instanceof FactionNpcEntity npc1 && target instanceof FactionNpcEntity npc2) {
            if (npc1.getFaction() == npc2.getFaction()) return false;
        } else if (owner instanceof SettlerEntity && target instanceof SettlerEntity) {
            return false;
        }

        if (owner instanceof RaiderEntity && target instanceof RaiderEntity) return false;

        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Damage and removal happen only on the server.
        if (this.level().isClientSide()) return;

        Entity target = result.getEntity();
        Entity owner = this.getOwner();

        // Repeats the canHitEntity rules so a hit reported here still skips allies and the owner.
        if (target == owner) return;
        if (owner instanceof RaiderEntity && target instanceof RaiderEntity) return;
        if (owner instanceof FactionNpcEntity npc1 && target instanceof FactionNpcEntity npc2) {
            if (npc1.getFaction() == npc2.getFaction()) return;
        } else if (owner instanceof SettlerEntity && target instanceof SettlerEntity) {
            return;
        }

        super.onHitEntity(result);

        float appliedDamage = this.damage;
        // Damage of 150 or more is treated as a kill shot: the larger of 10000 and 20 times max
        // health. A target with 800 max health takes 16000.
        if (this.damage >= 150.0F && target instanceof LivingEntity livingTarget) {
            appliedDamage = Math.max(10000.0F, livingTarget.getMaxHealth() * 20.0F);
        }

        if (owner instanceof LivingEntity livingOwner) {
            target.hurt(this.level().damageSources().thrown(this, livingOwner), appliedDamage);
        } else {
            // With no living owner, the bullet itself is used as the damage's direct and indirect
            // cause.
            target.hurt(this.level().damageSources().thrown(this, this), appliedDamage);
        }

        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (this.level().isClientSide()) return;
        BlockState state = this.level().getBlockState(result.getBlockPos());
        // Matches by substring of the registry path, so any block whose id contains "glass"
        // qualifies.
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (WastelandGameplayConfig.gunsBreakGlass && id.contains("glass")) {
            this.level().destroyBlock(result.getBlockPos(), false, this.getOwner());
            Vec3 movement = this.getDeltaMovement();
            // Skips a near-zero motion that cannot be normalised, then moves the bullet 0.2 blocks
            // past the hit point so it continues from beyond it.
            if (movement.lengthSqr() > 0.000001D) {
                Vec3 dir = movement.normalize();
                this.setPos(result.getLocation().x + dir.x * 0.2D, result.getLocation().y + dir.y * 0.2D, result.getLocation().z + dir.z * 0.2D);
            }
            // Returning before discard lets the bullet keep flying after breaking glass.
            return;
        }
        // Any other block stops the bullet.
        super.onHitBlock(result);
        discard();
    }
}

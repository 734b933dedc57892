/*
 * Runs thrown grenades as item entities that cannot be picked up, tracked by UUID in ACTIVE with a
 * detonation time on the server tick counter. Each server tick, serverTick finds every tracked
 * entity across all levels and drops entries whose entity is gone. It detonates those whose fuse
 * ran out or, for molotovs, that have landed, removing the item first. A smoke detonation adds a
 * timed cloud to SMOKE, which the same handler redraws as particles until it expires.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Throws grenade item entities, then detonates them by fuse (molotovs also on ground impact).
 *
 * <ul>
 *   <li>Frag: blast explosion</li>
 *   <li>Flash: blindness + slowness + loud pop (no block damage)</li>
 *   <li>Smoke: temporary campfire-smoke cloud for cover</li>
 *   <li>Molotov: glass break + fire + ignites entities (on impact or fuse)</li>
 * </ul>
 */
@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class ThrownExplosiveTracker {

    /**
     * detonateAtTick uses the server tick count, the same clock serverTick compares against, not a
     * level's game time.
     */
    private record Active(UUID entityId, GrenadeItem.Kind kind, int detonateAtTick) {
    }

    private record SmokeCloud(ResourceKey<Level> dimension, Vec3 center, int startTick, int endTick) {
    }

    private static final Map<UUID, Active> ACTIVE = new ConcurrentHashMap<>();
    /** Ground smoke volumes — drawn each server tick for readable cover. */
    private static final List<SmokeCloud> SMOKE = new ArrayList<>();

    private ThrownExplosiveTracker() {
    }

    /**
     * Launches along the thrower's view: the item spawns 0.65 blocks ahead of the eyes and moves
     * at 1.05 along the look plus 0.22 upward. The pickup delay far outlasts the longest fuse of
     * 80 ticks.
     */
    public static void throwGrenade(ServerLevel level, LivingEntity thrower, ItemStack displayStack,
                                    GrenadeItem.Kind kind) {
        Vec3 look = thrower.getViewVector(1f).normalize();
        Vec3 spawn = thrower.getEyePosition().add(look.scale(0.65));
        ItemEntity thrown = new ItemEntity(level, spawn.x, spawn.y, spawn.z, displayStack.copyWithCount(1));
        thrown.setPickUpDelay(Short.MAX_VALUE);
        thrown.setDeltaMovement(look.scale(1.05).add(0, 0.22, 0));
        level.addFreshEntity(thrown);
        // Fuses are in server ticks at 20 per second: frag 50 is 2.5 seconds, and molotov 80 is
        // the fallback, since it also bursts on landing.
        int fuse = switch (kind) {
            case FRAG -> 50;
            case FLASH -> 40;
            case SMOKE -> 35;
            case MOLOTOV -> 80;
        };
        ACTIVE.put(thrown.getUUID(), new Active(thrown.getUUID(), kind, level.getServer().getTickCount() + fuse));
    }

    /**
     * Aims at the target's eyes, lifting the direction by a tenth of the horizontal distance. For
     * a target 10 blocks away on level ground, the vector is (10, 1, 0) before normalising. Speed
     * 0.92 and lift 0.18 are lower than in throwGrenade.
     */
    public static void throwGrenadeAt(ServerLevel level, LivingEntity thrower, LivingEntity target,
                                      ItemStack displayStack, GrenadeItem.Kind kind) {
        Vec3 from = thrower.getEyePosition();
        Vec3 to = target.getEyePosition();
        Vec3 d = to.subtract(from);
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        Vec3 look = new Vec3(d.x, d.y + flat * 0.10, d.z).normalize();
        Vec3 spawn = from.add(look.scale(0.65));
        ItemEntity thrown = new ItemEntity(level, spawn.x, spawn.y, spawn.z, displayStack.copyWithCount(1));
        thrown.setPickUpDelay(Short.MAX_VALUE);
        thrown.setDeltaMovement(look.scale(0.92).add(0, 0.18, 0));
        level.addFreshEntity(thrown);
        int fuse = switch (kind) {
            case FRAG -> 50;
            case FLASH -> 40;
            case SMOKE -> 35;
            case MOLOTOV -> 80;
        };
        ACTIVE.put(thrown.getUUID(), new Active(thrown.getUUID(), kind, level.getServer().getTickCount() + fuse));
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        int now = event.getServer().getTickCount();
        List<UUID> done = new ArrayList<>();
        for (Map.Entry<UUID, Active> entry : ACTIVE.entrySet()) {
            Active active = entry.getValue();
            ItemEntity nade = null;
            ServerLevel dimension = null;
            // Every level is searched, and the level where the entity turns up is the one the
            // effect happens in.
            for (ServerLevel level : event.getServer().getAllLevels()) {
                Entity e = level.getEntity(active.entityId());
                if (e instanceof ItemEntity item) {
                    nade = item;
                    dimension = level;
                    break;
                }
            }
            // Entries whose item is no longer found or no longer alive are dropped without
            // detonating.
            if (nade == null || dimension == null || !nade.isAlive()) {
                done.add(entry.getKey());
                continue;
            }
            // The molotov must be more than three ticks old before touching the ground counts as
            // impact.
            boolean impactMolotov = active.kind() == GrenadeItem.Kind.MOLOTOV
                    && nade.tickCount > 3 && nade.onGround();
            if (now >= active.detonateAtTick() || impactMolotov) {
                // The position is read first, then the item is removed before the effect, so the
                // explosion does not act on the grenade itself.
                Vec3 pos = nade.position();
                nade.discard();
                detonate(dimension, pos, active.kind());
                done.add(entry.getKey());
            }
        }
        for (UUID id : done) {
            ACTIVE.remove(id);
        }
        // Render + expire smoke clouds on the server thread (player-visible particles).
        synchronized (SMOKE) {
            Iterator<SmokeCloud> it = SMOKE.iterator();
            while (it.hasNext()) {
                SmokeCloud cloud = it.next();
                // A cloud is removed once now reaches endTick, even if its level is absent.
                if (now >= cloud.endTick()) {
                    it.remove();
                    continue;
                }
                ServerLevel level = event.getServer().getLevel(cloud.dimension());
                if (level == null) {
                    continue;
                }
                renderSmoke(level, cloud, now);
            }
        }
    }

    /**
     * Frag is a power 4 explosion with no source entity that breaks blocks only when
     * explosionsBreakBlocks is set.
     */
    public static void detonate(ServerLevel level, Vec3 pos, GrenadeItem.Kind kind) {
        switch (kind) {
            case FRAG -> level.explode(null, pos.x, pos.y, pos.z, 4.0f,
                    WastelandGameplayConfig.explosionsBreakBlocks
                            ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
            case FLASH -> flash(level, pos);
            case SMOKE -> startSmoke(level, pos);
            case MOLOTOV -> molotov(level, pos);
        }
    }

    /**
     * Hits every living entity within 8 blocks on each axis, including the thrower if it is
     * inside, with no line-of-sight check. Each gets blindness for 120 ticks and Slowness II for
     * 50.
     */
    private static void flash(ServerLevel level, Vec3 pos) {
        AABB box = new AABB(pos, pos).inflate(8);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1));
        }
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 2, 0.25, 0.25, 0.25, 0);
        level.playSound(null, BlockPos.containing(pos), SoundEvents.FIREWORK_ROCKET_BLAST,
                SoundSource.PLAYERS, 1.2f, 1.6f);
    }

    /**
     * Smoke is stored as a server-side volume and rendered every server tick, so both the
     * throwing player and enemies can see the obscured ground around the impact point.
     */
    private static void startSmoke(ServerLevel level, Vec3 pos) {
        int now = level.getServer().getTickCount();
        synchronized (SMOKE) {
            // ~24 seconds of smoke cover.
            SMOKE.add(new SmokeCloud(level.dimension(), pos, now, now + 480));
        }
        // Initial burst before the first tick render.
        level.playSound(null, BlockPos.containing(pos), SoundEvents.FIRE_EXTINGUISH,
                SoundSource.PLAYERS, 0.9f, 0.65f);
        level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, pos.x, pos.y + 0.3, pos.z,
                28, 1.0, 0.5, 1.0, 0.03);
    }

    private static void renderSmoke(ServerLevel level, SmokeCloud cloud, int now) {
        int age = now - cloud.startTick();
        // Expand over the first 50 ticks, then hold until expiry.
        double growth = Math.min(1.0, age / 50.0);
        double radius = 1.2 + growth * 4.2;
        double height = 2.5 + growth * 7.0;
        Vec3 c = cloud.center();
        int puffs = age < 50 ? 24 : 16;
        for (int i = 0; i < puffs; i++) {
            double a = level.random.nextDouble() * Math.PI * 2.0;
            // Taking the square root of the random fraction spreads puffs evenly over the disc's
            // area instead of bunching them at the centre.
            double r = Math.sqrt(level.random.nextDouble()) * radius;
            double dy = 0.25 + level.random.nextDouble() * height;
            double px = c.x + Math.cos(a) * r;
            double pz = c.z + Math.sin(a) * r;
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, c.y + dy, pz,
                    1, 0.1, 0.18, 0.1, 0.01);
            // Every fourth puff (i = 0, 4, 8, and so on) also gets a large-smoke particle: 6 per
            // tick while growing, 4 after.
            if ((i & 3) == 0) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, px, c.y + dy, pz,
                        1, 0.08, 0.14, 0.08, 0.005);
            }
        }
    }

    /**
     * When molotovsStartFires is set, fire fills air blocks resting on a non-air block in a 5 by 5
     * area, at the impact level and one above. Entities within 3.5 blocks burn for 6 seconds and
     * take 4 fire damage regardless of that setting.
     */
    private static void molotov(ServerLevel level, Vec3 pos) {
        BlockPos origin = BlockPos.containing(pos);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos p = origin.offset(dx, dy, dz);
                    if (WastelandGameplayConfig.molotovsStartFires && level.getBlockState(p).isAir()
                            && !level.getBlockState(p.below()).isAir()) {
                        level.setBlock(p, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
        AABB box = new AABB(pos, pos).inflate(3.5);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            entity.igniteForSeconds(6f);
            entity.hurt(entity.damageSources().onFire(), 4f);
        }
        level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 0.5, pos.z, 50, 1.8, 0.8, 1.8, 0.03);
        level.playSound(null, origin, SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1f, 0.8f);
    }
}

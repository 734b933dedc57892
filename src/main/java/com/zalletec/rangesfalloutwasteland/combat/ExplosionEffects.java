/*
 * Runs server-side explosions. detonate applies the blast, particles and sound at once, then
 * records a Lingering entry with an end tick. Each server tick, serverTick first runs queued
 * vehicle blasts as nuclear detonations that drop their cargo. It then replays lingering particle
 * effects until each entry's end tick passes. Both static lists are shared between calls and
 * guarded by synchronizing on the list itself. Entries store dimension keys and resolve a level
 * each tick.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class ExplosionEffects {
    /**
     * startTick and endTick use the server tick counter, and nuclear selects which renderer
     * replays the effect.
     */
    private record Lingering(ResourceKey<Level> dimension, Vec3 center, int startTick, int endTick, boolean nuclear) {
    }

    /**
     * The cargo is held as an immutable list of stack copies taken when the blast is queued.
     */
    private record PendingVehicleBlast(ResourceKey<Level> dimension, Vec3 center, List<ItemStack> cargo) {
    }

    private static final List<Lingering> ACTIVE = new ArrayList<>();
    private static final List<PendingVehicleBlast> PENDING_VEHICLE_BLASTS = new ArrayList<>();

    private ExplosionEffects() {
    }

    public static void detonate(ServerLevel level, Vec3 pos, Entity owner, boolean nuclear) {
        float power = nuclear ? 14.0F : 5.0F;
        // The config flag chosen by blast type decides whether the explosion breaks blocks (TNT
        // interaction) or only deals damage (NONE).
        boolean breaks = nuclear ? WastelandGameplayConfig.miniNukeBreaksBlocks : WastelandGameplayConfig.explosionsBreakBlocks;
        level.explode(owner, pos.x, pos.y, pos.z, power, breaks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        // Particle counts and spreads are scaled up for nuclear blasts, for example 180 POOF
        // particles instead of 55.
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y + 0.5, pos.z, nuclear ? 8 : 2, nuclear ? 2.0D : 0.5D, nuclear ? 2.0D : 0.5D, nuclear ? 2.0D : 0.5D, 0.02D);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.x, pos.y + 0.5, pos.z, nuclear ? 6 : 2, nuclear ? 3.0D : 0.8D, nuclear ? 2.0D : 0.8D, nuclear ? 3.0D : 0.8D, 0.0D);
        level.sendParticles(ParticleTypes.POOF, pos.x, pos.y + 0.8, pos.z, nuclear ? 180 : 55, nuclear ? 7.0D : 2.8D, nuclear ? 3.0D : 1.2D, nuclear ? 7.0D : 2.8D, 0.18D);
        level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 0.7, pos.z, nuclear ? 120 : 35, nuclear ? 5.0D : 2.0D, nuclear ? 2.5D : 1.0D, nuclear ? 5.0D : 2.0D, 0.08D);
        if (nuclear) {
            level.playSound(null, BlockPos.containing(pos), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F, 0.55F);
            // The lingering window is measured in server ticks: 120 for nuclear and 32 for a
            // normal blast, checked against the same counter in serverTick.
            int now = level.getServer().getTickCount();
            synchronized (ACTIVE) {
                ACTIVE.add(new Lingering(level.dimension(), pos, now, now + 120, true));
            }
        } else {
            level.playSound(null, BlockPos.containing(pos), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 2.0F, 0.82F);
            int now = level.getServer().getTickCount();
            synchronized (ACTIVE) {
                ACTIVE.add(new Lingering(level.dimension(), pos, now, now + 32, false));
            }
        }
    }

    public static void queueVehicleDetonation(ServerLevel level, Vec3 pos, List<ItemStack> cargo) {
        // A null level or position drops the request silently.
        if (level == null || pos == null) return;
        List<ItemStack> copied = new ArrayList<>();
        if (cargo != null) {
            for (ItemStack stack : cargo) {
                // Only non-empty stacks are kept. Each is copied so later changes to the caller's
                // stacks do not change what drops.
                if (stack != null && !stack.isEmpty()) {
                    copied.add(stack.copy());
                }
            }
        }
        synchronized (PENDING_VEHICLE_BLASTS) {
            PENDING_VEHICLE_BLASTS.add(new PendingVehicleBlast(level.dimension(), pos, List.copyOf(copied)));
        }
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        int now = event.getServer().getTickCount();
        List<PendingVehicleBlast> pendingBlasts;
        // Takes a snapshot and clears the queue under the lock, then detonates outside it.
        // Anything queued while the snapshot runs waits for the next tick.
        synchronized (PENDING_VEHICLE_BLASTS) {
            pendingBlasts = new ArrayList<>(PENDING_VEHICLE_BLASTS);
            PENDING_VEHICLE_BLASTS.clear();
        }
        for (PendingVehicleBlast blast : pendingBlasts) {
            ServerLevel level = event.getServer().getLevel(blast.dimension());
            if (level == null) continue;
            // Vehicle blasts are always nuclear and have no owning entity.
            detonate(level, blast.center(), null, true);
            for (ItemStack stack : blast.cargo()) {
                // Cargo drops 0.5 above the blast centre after the explosion, with normal pickup
                // delay.
                ItemEntity item = new ItemEntity(level, blast.center().x, blast.center().y + 0.5D, blast.center().z, stack.copy());
                item.setDefaultPickUpDelay();
                level.addFreshEntity(item);
            }
        }
        synchronized (ACTIVE) {
            Iterator<Lingering> it = ACTIVE.iterator();
            while (it.hasNext()) {
                Lingering fx = it.next();
                // Expired entries are removed through the iterator so the list can shrink while it
                // is being looped over.
                if (now >= fx.endTick()) {
                    it.remove();
                    continue;
                }
                ServerLevel level = event.getServer().getLevel(fx.dimension());
                // If the dimension's level is missing, the entry is skipped but kept until it
                // expires.
                if (level == null) continue;
                int age = now - fx.startTick();
                if (fx.nuclear()) {
                    renderNuclear(level, fx.center(), age);
                } else {
                    renderRpg(level, fx.center(), age);
                }
            }
        }
    }

    private static void renderRpg(ServerLevel level, Vec3 center, int age) {
        // Smoke rises 0.1 blocks per tick. Within the 32-tick window the lift peaks at 3.1 blocks,
        // at age 31.
        double lift = Math.min(3.5D, age * 0.10D);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y + 0.5D + lift, center.z, 8, 1.4D, 0.5D, 1.4D, 0.025D);
        if (age < 10) {
            // During the first 10 ticks, a ring grows from radius 1.0 to 5.95, which is 1.0 +
            // 9*0.55.
            double radius = 1.0D + age * 0.55D;
            emitRing(level, center.add(0.0D, 0.35D, 0.0D), radius, 16, ParticleTypes.POOF);
        }
    }

    private static void renderNuclear(ServerLevel level, Vec3 center, int age) {
        // The stem grows 0.18 blocks per tick from 1.0 and hits the 18-block cap at age 95.
        double stemHeight = Math.min(18.0D, 1.0D + age * 0.18D);
        for (int i = 0; i < 10; i++) {
            double y = center.y + level.random.nextDouble() * stemHeight;
            // Particles higher up the stem spread wider: 10 blocks up gives a Gaussian width of
            // 1.2.
            double width = 0.7D + (y - center.y) * 0.05D;
            level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                    center.x + level.random.nextGaussian() * width, y, center.z + level.random.nextGaussian() * width,
                    1, 0.08D, 0.25D, 0.08D, 0.01D);
        }

        // The cap climbs from 5 to 18 blocks up, capped from age 82. Its radius grows from 2 to
        // 10, capped from age 80.
        double capY = center.y + Math.min(18.0D, 5.0D + age * 0.16D);
        double capRadius = Math.min(10.0D, 2.0D + age * 0.10D);
        emitRing(level, new Vec3(center.x, capY, center.z), capRadius, 28, ParticleTypes.LARGE_SMOKE);
        level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, center.x, capY, center.z, 16, capRadius * 0.55D, 1.3D, capRadius * 0.55D, 0.025D);

        if (age < 22) {
            // During the first 22 ticks, the ground shock ring expands from radius 2 to 28.25,
            // which is 2 + 21*1.25.
            double shock = 2.0D + age * 1.25D;
            emitRing(level, center.add(0.0D, 0.4D, 0.0D), shock, 42, ParticleTypes.POOF);
        }
    }

    /**
     * Places one particle at each of points evenly spaced angles on a horizontal circle. With 16
     * points they are 22.5 degrees apart.
     */
    private static void emitRing(ServerLevel level, Vec3 center, double radius, int points, ParticleOptions type) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(type, x, center.y, z, 1, 0.08D, 0.08D, 0.08D, 0.0D);
        }
    }
}

/*
 * Gives raiders and settlers a one-time random stock of throwables, kept as counters in the mob's
 * persistent NBT, and lobs them at its target. On its first call, tick runs initialize. After
 * that, a throw needs a live target, remaining stock, an expired game-time cooldown, a 7 to 20
 * block range, line of sight and no ally near the target. Each throw picks a stocked kind at
 * random, hands a fresh stack to ThrownExplosiveTracker.throwGrenadeAt, decrements that counter
 * and sets a new cooldown.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Raiders may carry up to three mixed throwables; settlers carry at most two, with guards more
 * likely to have any. NPCs throw one piece at a time, only from medium range with line of sight.
 */
public final class NpcThrowableCombat {
    /**
     * These keys live in the mob's persistent tag. INIT marks that the loadout was rolled, the
     * four kind keys hold remaining counts, and NEXT holds the game time before which no throw is
     * attempted.
     */
    private static final String INIT = "RfwThrowableLoadout";
    private static final String FRAG = "RfwThrowableFrag";
    private static final String FLASH = "RfwThrowableFlash";
    private static final String SMOKE = "RfwThrowableSmoke";
    private static final String MOLOTOV = "RfwThrowableMolotov";
    private static final String NEXT = "RfwThrowableNextTime";

    private NpcThrowableCombat() {}

    public static void tick(Mob mob) {
        if (!(mob.level() instanceof ServerLevel level)) return;
        if (!(mob instanceof RaiderEntity) && !(mob instanceof SettlerEntity)) return;
        CompoundTag data = mob.getPersistentData();
        if (!data.getBoolean(INIT)) initialize(mob, level, data);
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || remaining(data) <= 0) return;
        long now = level.getGameTime();
        // Per-mob throw cooldown.
        if (now < data.getLong(NEXT)) return;
        double distanceSq = mob.distanceToSqr(target);
        // The check uses squared distances. A target 10 blocks away gives 100, which lies inside
        // 49..400 and passes, while 6 blocks (36) or 21 blocks (441) return early.
        if (distanceSq < 7.0 * 7.0 || distanceSq > 20.0 * 20.0) return;
        if (!mob.getSensing().hasLineOfSight(target)) return;
        // With an ally near the target, the throw is skipped and retried no sooner than 60 ticks
        // later, which also avoids running the entity query every tick.
        if (friendlyTooClose(mob, target)) { data.putLong(NEXT, now + 60); return; }
        GrenadeItem.Kind kind = chooseKind(mob, data); if (kind == null) return;
        ItemStack display = stackFor(kind);
        if (display.isEmpty()) return;
        mob.getLookControl().setLookAt(target, 45f, 45f);
        mob.swing(InteractionHand.OFF_HAND);
        ThrownExplosiveTracker.throwGrenadeAt(level, mob, target, display, kind);
        consume(data, kind);
        // 12-26 second spacing before the next lob.
        data.putLong(NEXT, now + 240 + mob.getRandom().nextInt(281));
    }

    /**
     * The chance is a percentage tested against nextInt(100). For example, a raider rolling 40
     * (below 55) gets 1 + nextInt(3), so 1 to 3 pieces. Each piece is rolled separately: 0-54
     * frag, 55-72 flash, 73-85 smoke, 86-99 molotov.
     */
    private static void initialize(Mob mob, ServerLevel level, CompoundTag data) {
        int chance;
        int maxStacks;
        if (mob instanceof RaiderEntity) {
            chance = 55;
            maxStacks = 3;
        } else if (mob instanceof FactionNpcEntity faction) {
            chance = faction.getRole() == FactionNpcEntity.NpcRole.GUARD ? 35 : 15;
            maxStacks = 2;
        } else if (mob instanceof SettlerEntity settler) {
            chance = settler.getSettlementJob() == SettlerEntity.SettlerJob.GUARD ? 30 : 10;
            maxStacks = 2;
        } else {
            chance = maxStacks = 0;
        }
        if (maxStacks > 0 && mob.getRandom().nextInt(100) < chance) {
            int stacks = 1 + mob.getRandom().nextInt(maxStacks);
            for (int i = 0; i < stacks; i++) {
                int roll = mob.getRandom().nextInt(100);
                if (roll < 55) data.putInt(FRAG, data.getInt(FRAG) + 1);
                else if (roll < 73) data.putInt(FLASH, data.getInt(FLASH) + 1);
                else if (roll < 86) data.putInt(SMOKE, data.getInt(SMOKE) + 1);
                else data.putInt(MOLOTOV, data.getInt(MOLOTOV) + 1);
            }
        }
        // The flag is set even when nothing was granted, so a mob that missed its roll stays empty
        // rather than rolling again.
        data.putBoolean(INIT, true);
        // nextInt(181) yields 0..180, so the first throw comes 60 to 240 game ticks after the
        // roll.
        data.putLong(NEXT, level.getGameTime() + 60 + mob.getRandom().nextInt(181));
    }

    private static int remaining(CompoundTag data) {
        return data.getInt(FRAG) + data.getInt(FLASH) + data.getInt(SMOKE) + data.getInt(MOLOTOV);
    }

    /**
     * The pick is uniform over the kinds still in stock, not weighted by count: with 3 frags and 1
     * smoke, each kind has a 1 in 2 chance. It returns null only when every counter is zero.
     */
    private static GrenadeItem.Kind chooseKind(Mob mob, CompoundTag data) {
        GrenadeItem.Kind[] choices = new GrenadeItem.Kind[4];
        int count = 0;
        if (data.getInt(FRAG) > 0) choices[count++] = GrenadeItem.Kind.FRAG;
        if (data.getInt(FLASH) > 0) choices[count++] = GrenadeItem.Kind.FLASH;
        if (data.getInt(SMOKE) > 0) choices[count++] = GrenadeItem.Kind.SMOKE;
        if (data.getInt(MOLOTOV) > 0) choices[count++] = GrenadeItem.Kind.MOLOTOV;
        return count == 0 ? null : choices[mob.getRandom().nextInt(count)];
    }

    private static void consume(CompoundTag data, GrenadeItem.Kind kind) {
        String key = switch (kind) {
            case FRAG -> FRAG;
            case FLASH -> FLASH;
            case SMOKE -> SMOKE;
            case MOLOTOV -> MOLOTOV;
        };
        // The clamp keeps a counter from going below zero.
        data.putInt(key, Math.max(0, data.getInt(key) - 1));
    }

    private static ItemStack stackFor(GrenadeItem.Kind kind) {
        return switch (kind) {
            case FRAG -> new ItemStack(RangesFalloutWasteland.GRENADE.get());
            case FLASH -> new ItemStack(RangesFalloutWasteland.FLASHBANG.get());
            case SMOKE -> new ItemStack(RangesFalloutWasteland.SMOKE_GRENADE.get());
            case MOLOTOV -> new ItemStack(RangesFalloutWasteland.MOLOTOV_COCKTAIL.get());
        };
    }

    /**
     * Searches the target's box grown by 4.5 blocks on every side. Raiders avoid any other raider,
     * faction NPCs avoid only members of their own faction, and other settlers avoid any
     * non-faction settler. The thrower is excluded, so standing near its own target never blocks a
     * throw.
     */
    private static boolean friendlyTooClose(Mob thrower, LivingEntity target) {
        AABB blast = target.getBoundingBox().inflate(4.5);
        if (thrower instanceof RaiderEntity) {
            return !thrower.level().getEntitiesOfClass(RaiderEntity.class, blast,
                    e -> e != thrower && e.isAlive()).isEmpty();
        }
        if (thrower instanceof FactionNpcEntity faction) {
            return !thrower.level().getEntitiesOfClass(FactionNpcEntity.class, blast,
                    e -> e != thrower && e.isAlive() && e.getFaction() == faction.getFaction()).isEmpty();
        }
        return !thrower.level().getEntitiesOfClass(SettlerEntity.class, blast,
                e -> e != thrower && !(e instanceof FactionNpcEntity) && e.isAlive()).isEmpty();
    }
}

/*
 * Tests the combat of mobs that hold guns, mobs that carry grenades, and spiders that shoot webs,
 * all in one column of the world at X. The host only advances the world, so the tick helper runs
 * the three combat ticks on the chosen mob after each host tick. Each test spawns its mobs with
 * spawn, at its own z value so the tests stay apart, and sets a creeper as their target. tearDown
 * discards every entity in the box the tests use. The spider tests change mod settings through
 * WeaponsTest.setting and put them back in finally blocks.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.combat.MobGunCombat;
import com.zalletec.rangesfalloutwasteland.combat.NpcThrowableCombat;
import com.zalletec.rangesfalloutwasteland.combat.SpiderWebCombat;
import com.zalletec.rangesfalloutwasteland.combat.WebProjectileEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What MobGunMixin and SpiderMixin call. The stand-in applies no mixins, so each tick these tests call
 * MobGunCombat, NpcThrowableCombat and SpiderWebCombat right after the host's tick, as the mixin would.
 */
class MobCombatTest {
    /**
     * Column where every mob of this class is spawned; the other shown tests use 12000 and 13000.
     */
    private static final int X = 8500;
    private StandInHost host;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        host = TestHost.get();
        level = host.player().serverLevel();
    }

    @AfterEach
    void tearDown() {
        // The box spans X ± 50 and z from -50 to 400, so it takes in every z these tests spawn at
        // (0, 50, 100, 200, 370 and 390) with room for mobs that wander.
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(X - 50, -64, -50, X + 50, 320, 400))) e.discard();
    }

    @Test
    void aMobHoldingAGunFiresAtItsTarget() {
        RaiderEntity raider = spawn(RangesFalloutWasteland.RAIDER.get(), 0, 0);
        ItemStack pistol = new ItemStack(RangesFalloutWasteland.PISTOL.get());
        raider.setItemInHand(InteractionHand.MAIN_HAND, pistol);
        Creeper target = spawn(EntityType.CREEPER, 10, 0);
        raider.setTarget(target);
        // 25 ticks give the raider time to raise the pistol and shoot once; the pistol's damage
        // value counts rounds spent, so one shot raises it to at least 1.
        tick(25, raider);
        assertTrue(raider.isUsingItem());
        assertTrue(pistol.getDamageValue() >= 1, "rounds spent");
        // Each shot aims at the target with a random spread: the rest of the magazine hits it.
        for (int i = 0; i < 10 && target.getHealth() == target.getMaxHealth(); i++) {
            tick(12, raider);
        }
        assertTrue(target.getHealth() < target.getMaxHealth());
    }

    @Test
    void raidersAndSettlersThrowTheirGrenadesAtTheirTarget() {
        for (EntityType<? extends Mob> type : List.of(RangesFalloutWasteland.RAIDER.get(), RangesFalloutWasteland.SETTLER.get())) {
            // Raider at z 50 and settler at z 100, so the second pass doesn't see the first
            // thrower's grenade or target.
            int z = type == RangesFalloutWasteland.RAIDER.get() ? 50 : 100;
            Mob thrower = spawn(type, 0, z);
            CompoundTag data = thrower.getPersistentData();
            // These persistent-data keys give the thrower a throwable loadout holding one frag
            // grenade.
            data.putBoolean("RfwThrowableLoadout", true);
            data.putInt("RfwThrowableFrag", 1);
            Creeper target = spawn(EntityType.CREEPER, 12, z);
            thrower.setTarget(target);
            tick(1, thrower);
            // One combat tick is enough: the frag count drops from 1 to 0.
            assertEquals(0, data.getInt("RfwThrowableFrag"), thrower.toString());
            // The thrown grenade shows up as one grenade item entity within 2 blocks of the
            // thrower's box.
            assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, thrower.getBoundingBox().inflate(2),
                    e -> e.getItem().is(RangesFalloutWasteland.GRENADE.get())).size(), thrower.toString());
            // Only host ticks here, without combat ticks, so no more grenades are thrown while the
            // fuse burns and the frag goes off.
            host.tick(55);
            assertTrue(target.getHealth() < target.getMaxHealth(), "the frag went off near the target");
        }
    }

    @Test
    void spidersShootWebsThatLeaveCobwebsForTheirLifetime() throws IOException {
        try {
            // A 20-tick cooldown and 5-second cobwebs keep this test short.
            WeaponsTest.setting("spider_web_cooldown_ticks", "20");
            WeaponsTest.setting("spider_web_lifetime_seconds", "5");
            Spider spider = spawn(EntityType.SPIDER, 0, 200);
            Creeper target = spawn(EntityType.CREEPER, 8, 200);
            spider.setTarget(target);
            // A set, because the same web projectile is found again on each tick it is in flight
            // and must count once.
            Set<WebProjectileEntity> webs = new HashSet<>();
            for (int i = 0; i < 20; i++) {
                tick(1, spider);
                webs.addAll(level.getEntitiesOfClass(WebProjectileEntity.class, spider.getBoundingBox().inflate(3)));
            }
            // 20 ticks match the 20-tick cooldown, so exactly one web has been shot.
            assertEquals(1, webs.size(), "one web per cooldown");
            // The web's spread can miss; the spider keeps shooting until one hits.
            for (int i = 0; i < 80 && cobwebs(200) == 0; i++) tick(1, spider);
            // With no target the spider stops shooting, so no new cobwebs can appear while the old
            // ones run out.
            spider.setTarget(null);
            assertTrue(cobwebs(200) > 0, "cobwebs where it hit");
            // 5 seconds are 100 ticks; 110 leave 10 ticks of margin.
            host.tick(110);
            assertEquals(0, cobwebs(200), "gone after 5 s");
        } finally {
            // The finally block puts the settings back to 80 ticks and 60 seconds even when an
            // assertion fails.
            WeaponsTest.setting("spider_web_cooldown_ticks", "80");
            WeaponsTest.setting("spider_web_lifetime_seconds", "60");
        }
    }

    @Test
    void spiderWebsTurnedOffAndInfiniteNpcAmmo() throws IOException {
        try {
            WeaponsTest.setting("spider_web_attack", "false");
            Spider spider = spawn(EntityType.SPIDER, 0, 370);
            spider.setTarget(spawn(EntityType.CREEPER, 8, 370));
            tick(25, spider);
            // The box spans X - 5 to X + 15, y 60 to 70 and z 360 to 380, around the spider at z
            // 370 and its target at X + 8.
            assertTrue(level.getEntitiesOfClass(WebProjectileEntity.class, new AABB(X - 5, 60, 360, X + 15, 70, 380)).isEmpty());
        } finally {
            WeaponsTest.setting("spider_web_attack", "true");
        }
        // A mob's empty magazine refills itself (every 60 ticks), so NPC ammo never runs out.
        RaiderEntity raider = spawn(RangesFalloutWasteland.RAIDER.get(), 0, 390);
        ItemStack pistol = new ItemStack(RangesFalloutWasteland.PISTOL.get());
        // A damage value equal to the maximum marks the magazine as empty.
        pistol.setDamageValue(pistol.getMaxDamage());
        raider.setItemInHand(InteractionHand.MAIN_HAND, pistol);
        raider.setTarget(spawn(EntityType.CREEPER, 10, 390));
        // 61 ticks are one more than the 60-tick refill, so the magazine has had time to refill.
        tick(61, raider);
        assertTrue(pistol.getDamageValue() < pistol.getMaxDamage());
    }

    /**
     * Counts cobweb blocks on a 15 × 5 × 7 grid (x X - 2 to X + 12, y 63 to 67, z ± 3), which
     * holds the line from a spider at X + 0.5 to a target at X + 8.5.
     */
    private int cobwebs(int z) {
        int count = 0;
        for (int x = X - 2; x <= X + 12; x++)
            for (int y = 63; y <= 67; y++)
                for (int dz = -3; dz <= 3; dz++)
                    if (level.getBlockState(new BlockPos(x, y, z + dz)).is(Blocks.COBWEB)) count++;
        return count;
    }

    /** Host ticks, each followed by the mob's combat ticks that MobGunMixin calls at the end of its aiStep. */
    private void tick(int ticks, Mob mob) {
        for (int i = 0; i < ticks; i++) {
            host.tick(1);
            // Once the mob is removed, for example killed or discarded, the host still ticks but
            // the combat ticks are skipped.
            if (mob.isRemoved()) continue;
            MobGunCombat.tick(mob);
            NpcThrowableCombat.tick(mob);
            SpiderWebCombat.tick(mob);
        }
    }

    /**
     * Creates an entity of the type at height 64, centred on its block (+ 0.5), dx blocks east of
     * X, and adds it to the level.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double dx, int z) {
        T entity = type.create(level);
        entity.moveTo(X + 0.5 + dx, 64, z + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }
}

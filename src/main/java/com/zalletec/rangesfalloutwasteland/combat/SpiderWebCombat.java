/*
 * Lets spiders shoot a WebProjectileEntity at a visible target 3 to 18 blocks away when both
 * spider config toggles are on. A spider fires at most once per cooldown window, on a tick offset
 * by its entity id.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.phys.Vec3;

public final class SpiderWebCombat {
    private SpiderWebCombat() {}

    public static void tick(Mob mob) {
        if (!(mob instanceof Spider spider)
                || !(spider.level() instanceof ServerLevel level)
                || !WastelandGameplayConfig.spidersEnabled
                || !WastelandGameplayConfig.spiderWebAttack) return;
        LivingEntity target = spider.getTarget();
        if (target == null || !target.isAlive() || !spider.getSensing().hasLineOfSight(target)) return;
        double distance = spider.distanceTo(target);
        if (distance < 3.0 || distance > 18.0) return;

        // Offset each spider's cooldown by its id so they don't all shoot on the same tick.
        int cooldown = Math.max(20, WastelandGameplayConfig.spiderWebCooldownTicks);
        // For example, with a cooldown of 40 and id 7, the phase is 217 mod 40 = 17, so this
        // spider fires when tickCount is 23, 63, 103, and so on.
        int phase = Math.floorMod(spider.getId() * 31, cooldown);
        if (Math.floorMod(spider.tickCount + phase, cooldown) != 0) return;

        WebProjectileEntity web = new WebProjectileEntity(level, spider);
        Vec3 from = spider.getEyePosition();
        Vec3 to = target.getEyePosition().subtract(from);
        web.setPos(from.x, from.y - 0.15, from.z);
        // The aim is lifted by a tenth of the distance, 1.8 blocks at 18 blocks; 1.15 is the
        // launch speed and 3 the inaccuracy.
        web.shoot(to.x, to.y + to.length() * 0.1, to.z, 1.15f, 3f);
        level.addFreshEntity(web);
    }
}

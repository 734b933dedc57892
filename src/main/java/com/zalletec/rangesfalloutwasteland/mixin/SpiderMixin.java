/*
 * Gives spiders a ranged web attack on the server. After each AI step, a spider with a visible,
 * living target between 3 and 18 blocks away fires one web projectile toward the target's eyes, at
 * most once per cooldown period.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.combat.WebProjectileEntity;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Spider.class)
@SuppressWarnings("UnusedMixin")
public abstract class SpiderMixin {
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void rfw$shootTemporaryWebs(CallbackInfo ci) {
        Spider spider = (Spider) (Object) this;
        if (!(spider.level() instanceof ServerLevel level) || !WastelandGameplayConfig.spiderWebAttack) {
            return;
        }

        LivingEntity target = spider.getTarget();
        if (target == null || !target.isAlive() || !spider.getSensing().hasLineOfSight(target)) {
            return;
        }

        double distance = spider.distanceTo(target);
        if (distance < 3.0D || distance > 18.0D) {
            return;
        }

        // The configured cooldown is floored at 20 ticks, so a smaller setting still allows at
        // most one shot per second.
        int cooldown = Math.max(20, WastelandGameplayConfig.spiderWebCooldownTicks);
        // Offset each spider by its id so nearby spiders don't all fire on the same tick
        int phase = Math.floorMod(spider.getId() * 31, cooldown);
        // Example: cooldown 20 and id 5 give phase 155 mod 20 = 15, so the spider fires when
        // tickCount is 5, 25, 45 and so on, provided the sight and range checks passed on that
        // tick.
        if (Math.floorMod(spider.tickCount + phase, cooldown) != 0) {
            return;
        }

        WebProjectileEntity web = new WebProjectileEntity(level, spider);
        Vec3 eye = spider.getEyePosition();
        Vec3 direction = target.getEyePosition().subtract(eye);
        web.setPos(eye.x, eye.y - 0.15D, eye.z);
        // The vertical aim is raised by a tenth of the eye-to-eye distance, about one block at ten
        // blocks away, and the web starts 0.15 below the spider's eye.
        web.shoot(direction.x, direction.y + (direction.length() * 0.10D), direction.z, 1.15F, 3.0F);
        level.addFreshEntity(web);
    }
}

/*
 * Runs after each mob's AI step on both sides. It hands the mob to the gun, throwable and web
 * combat tickers in that order, then on the server lets an idle monster that is not itself a
 * raider pick a living raider nearby as its target.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.combat.MobGunCombat;
import com.zalletec.rangesfalloutwasteland.combat.NpcThrowableCombat;
import com.zalletec.rangesfalloutwasteland.combat.SpiderWebCombat;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
@SuppressWarnings("UnusedMixin")
public abstract class MobGunMixin {
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void rfw$gunCombat(CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        MobGunCombat.tick(mob);
        NpcThrowableCombat.tick(mob);
        SpiderWebCombat.tick(mob);

        // Idle monsters look for a nearby raider to attack once a second
        if (!mob.level().isClientSide() && mob instanceof Monster monster
                && !(mob instanceof RaiderEntity) && monster.getTarget() == null
                && mob.tickCount % 20 == 0) {
            // The box grows by 24 blocks on every side. The loop takes the first living raider the
            // query returns and stops, with no distance ranking; if none is found, the monster
            // stays untargeted until the next check.
            for (RaiderEntity raider : mob.level().getEntitiesOfClass(RaiderEntity.class,
                    mob.getBoundingBox().inflate(24.0D), LivingEntity::isAlive)) {
                monster.setTarget(raider);
                break;
            }
        }
    }
}

/*
 * After each server-side creeper tick, when the gameplay config flag is on, a creeper that is
 * swelling keeps walking toward its living target and keeps facing it.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Creeper.class)
public abstract class CreeperMixin {
    @Shadow abstract int getSwellDir();

    @Inject(method = "tick", at = @At("TAIL"))
    private void rfw$keepWalkingWhilePrimed(CallbackInfo ci) {
        Creeper creeper = (Creeper) (Object) this;
        if (creeper.level().isClientSide()) return;
        if (!WastelandGameplayConfig.creeperWalkWhilePrimed) return;
        // A swell direction of zero or below, as when the creeper is not swelling, skips the
        // chase.
        if (getSwellDir() <= 0) return;
        LivingEntity target = creeper.getTarget();
        if (target == null || !target.isAlive()) return;
        // Runs at the tail of every tick, so a fresh path to the target, at speed factor 1.18, is
        // set after that tick's own AI has run.
        creeper.getNavigation().moveTo(target, 1.18D);
        creeper.getLookControl().setLookAt(target, 30.0F, 30.0F);
    }
}

/*
 * Drives a mob's ranged attack each tick while it holds a GunItem in its main hand. It keeps the
 * mob in the item-use pose while a live target exists and turns it toward that target. It fires on
 * a fixed tick cadence, and only when the target is visible.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Lets mobs holding a {@link GunItem} aim at and fire on their current target.
 */
public final class MobGunCombat {

    private MobGunCombat() {
    }

    public static void tick(Mob mob) {
        ItemStack held = mob.getMainHandItem();
        if (!(held.getItem() instanceof GunItem gun)) {
            if (mob.isUsingItem()) {
                mob.stopUsingItem();
            }
            return;
        }
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) {
            if (mob.isUsingItem()) {
                mob.stopUsingItem();
            }
            return;
        }
        if (!mob.isUsingItem()) {
            mob.startUsingItem(InteractionHand.MAIN_HAND);
        }
        mob.getLookControl().setLookAt(target, 45f, 45f);
        mob.setYHeadRot(mob.getYRot());
        // The floor of 2 means a gun reporting 0 or 1 can neither fire every tick nor throw on a
        // modulo by zero. For example, an interval of 5 fires when tickCount is 0, 5, 10, and so
        // on.
        int interval = Math.max(2, gun.npcFireInterval());
        if (mob.tickCount % interval != 0) {
            return;
        }
        if (!mob.getSensing().hasLineOfSight(target)) {
            return;
        }
        mob.swing(InteractionHand.MAIN_HAND);
        gun.fireFromMob(mob, target, held);
    }
}

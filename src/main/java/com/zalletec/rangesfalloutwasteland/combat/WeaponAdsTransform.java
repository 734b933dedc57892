/*
 * Repositions a held weapon model on the pose stack while the player is using that weapon's item,
 * and reports whether it changed the pose. The scoped sniper rifle is pushed away and shrunk to
 * near zero. Every other matching weapon gets its own scale, vertical and depth offset, and pitch,
 * with the sideways offset and roll mirrored by arm. A false result leaves the pose stack
 * untouched.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.client.WastelandKeyMappings;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

final class WeaponAdsTransform {
    private WeaponAdsTransform() {
    }

    static boolean apply(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack stack) {
        // Items are compared, not stacks, so any stack of the item currently in use matches.
        if (!player.isUsingItem() || player.getUseItem().getItem() != stack.getItem()) return false;

        // While scoped, the sniper model is pushed away and shrunk so it is effectively hidden.
        if (stack.is(RangesFalloutWasteland.SNIPER_RIFLE.get()) && WastelandKeyMappings.isSniperScoped()) {
            poseStack.translate(0.0D, -3.0D, -3.0D);
            poseStack.scale(0.001F, 0.001F, 0.001F);
            return true;
        }

        // These defaults apply to any weapon not matched below. Pitch stays at -1 degree for all
        // but the pistol.
        float scale = 0.29F;
        double y = -0.39D;
        double z = -1.28D;
        float pitch = -1.0F;

        if (stack.is(RangesFalloutWasteland.PISTOL.get())) {
            scale = 0.37F;
            y = -0.34D;
            z = -1.12D;
            pitch = -0.5F;
        } else if (stack.is(RangesFalloutWasteland.SHOTGUN.get())) {
            scale = 0.27F;
            y = -0.40D;
            z = -1.38D;
        } else if (stack.is(RangesFalloutWasteland.MICRO_SMG.get())) {
            scale = 0.31F;
            y = -0.37D;
            z = -1.25D;
        } else if (stack.is(RangesFalloutWasteland.ASSAULT_RIFLE.get())) {
            scale = 0.28F;
            y = -0.39D;
            z = -1.34D;
        } else if (stack.is(RangesFalloutWasteland.SNIPER_RIFLE.get())) {
            scale = 0.26F;
            y = -0.41D;
            z = -1.42D;
        } else if (stack.is(RangesFalloutWasteland.MINIGUN.get())) {
            scale = 0.20F;
            y = -0.48D;
            z = -1.48D;
        } else if (stack.is(RangesFalloutWasteland.RPG.get())
                || stack.is(RangesFalloutWasteland.MINI_NUKE_LAUNCHER.get())) {
            scale = 0.23F;
            y = -0.43D;
            z = -1.43D;
        } else if (stack.is(RangesFalloutWasteland.FLAMETHROWER.get())) {
            scale = 0.24F;
            y = -0.44D;
            z = -1.39D;
        }

        // The arm mirrors the side offset and roll: the right arm gets -0.006 and -5 degrees, the
        // left arm +0.006 and +5.
        double x = arm == HumanoidArm.RIGHT ? -0.006D : 0.006D;
        // The translation comes before scaling, so the offsets are in unscaled units. The
        // rotations come after, so they turn the shrunken model about its translated origin.
        poseStack.translate(x, y, z);
        poseStack.scale(scale, scale, scale);
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
        poseStack.mulPose(Axis.ZP.rotationDegrees(arm == HumanoidArm.RIGHT ? -5.0F : 5.0F));
        return true;
    }
}

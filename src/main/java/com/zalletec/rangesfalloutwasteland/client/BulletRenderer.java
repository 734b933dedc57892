/*
 * Draws bullet projectiles as a full-bright thrown item plus a short line streak pointing back
 * along the path since the previous tick. The streak starts at the pose origin, which is the
 * bullet's interpolated position, and reaches back toward the previous tick's position, capped at
 * a length that scales with speed.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zalletec.rangesfalloutwasteland.combat.BulletEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class BulletRenderer extends ThrownItemRenderer<BulletEntity> {
    public BulletRenderer(EntityRendererProvider.Context context) {
        super(context, 0.24F, true);
    }

    @Override
    protected int getBlockLightLevel(BulletEntity entity, BlockPos pos) {
        // Reports maximum block light wherever the bullet is.
        return 15;
    }

    @Override
    public void render(BulletEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // 0xF000F0 packs full block light and full sky light, so the sprite is lit fully whatever
        // light was passed in.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, 0xF000F0);
        Vec3 velocity = entity.getDeltaMovement();
        double speed = velocity.length();
        // No streak is drawn for a nearly stopped bullet or during its first tick.
        if (speed < 0.01 || entity.tickCount <= 1) {
            return;
        }
        double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
        double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
        double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        Vec3 current = new Vec3(x, y, z);
        Vec3 previous = new Vec3(entity.xOld, entity.yOld, entity.zOld);
        Vec3 tail = previous.subtract(current);
        // The cap is 1.1 times the speed, kept between 0.35 and 4.5 blocks; for example, speed 2
        // gives a cap of 2.2.
        double maxSegment = Math.max(0.35, Math.min(4.5, speed * 1.1));
        // A tail shorter than about 0.003 blocks is skipped, and one longer than twice the cap is
        // treated as a jump and not drawn. A tail between the cap and twice the cap is shortened
        // to the cap.
        if (tail.lengthSqr() < 0.00001 || tail.length() > maxSegment * 2.0) {
            return;
        }
        if (tail.length() > maxSegment) {
            tail = tail.normalize().scale(maxSegment);
        }
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        // The line fades from an opaque pale yellow at the bullet to orange at alpha 96 at the
        // tail end.
        lines.addVertex(pose, 0.0F, 0.0F, 0.0F).setColor(255, 250, 190, 255).setNormal(pose, 0.0F, 1.0F, 0.0F);
        lines.addVertex(pose, (float) tail.x, (float) tail.y, (float) tail.z).setColor(255, 132, 28, 96).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}

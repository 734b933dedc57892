/*
 * A flame jet is drawn as 13 scaled fire blocks placed along the entity's direction vector. The
 * blocks grow wider and taller with distance and flicker sideways as game time advances. They are
 * lit at full brightness, so the flame ignores world lighting.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalletec.rangesfalloutwasteland.combat.FlameJetEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class FlameJetRenderer extends EntityRenderer<FlameJetEntity> {
    public FlameJetRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The jet casts no shadow.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(FlameJetEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        Vec3 d = entity.direction();
        // The animation uses game time without the partial tick, so it steps once per tick instead
        // of moving smoothly between ticks.
        long tick = entity.level().getGameTime();
        // Segment i runs from 0 to 12 and t from 0 to 1. Distance runs from 0.3 to 6.9 blocks,
        // width from 0.16 to 0.50 and height from 0.20 to 0.58.
        for (int i = 0; i < 13; i++) {
            double t = i / 12.0;
            double dist = 0.3D + i * 0.55D;
            // The sideways sway is perpendicular to the direction in the horizontal plane, using
            // (-z, x). Its amplitude grows from 0.015 near the source to 0.115 at the tip, and the
            // i*7 phase offset keeps the segments from swaying together.
            double flicker = Math.sin((tick + i * 7L) * 0.55D) * (0.015D + t * 0.10D);
            double sideX = -d.z * flicker;
            double sideZ = d.x * flicker;
            float width = (float) (0.16D + t * 0.34D);
            float height = (float) (0.20D + t * 0.38D);
            // Pushing and popping the pose gives each segment its own translate and scale, so one
            // segment's transform does not carry into the next.
            pose.pushPose();
            pose.translate(
                    d.x * dist + sideX,
                    d.y * dist + Math.sin((tick + i) * 0.70D) * 0.04D,
                    d.z * dist + sideZ
            );
            pose.scale(width, height, width);
            // The packed light 0xF000F0 is the maximum block and sky light, so the fire renders
            // fully bright.
            Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                    Blocks.FIRE.defaultBlockState(),
                    pose,
                    buffer,
                    0xF000F0,
                    OverlayTexture.NO_OVERLAY
            );
            pose.popPose();
        }
        super.render(entity, yaw, partialTick, pose, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FlameJetEntity entity) {
        // Fire textures live on the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

/** Draws the entity's item, scaled, as a flat sprite facing the camera (one quad textured by the item's model). */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.scale = scale;
        this.fullBright = fullBright;
    }

    @Override
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return fullBright ? 15 : super.getBlockLightLevel(entity, pos);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // No camera rotation is applied, unlike Minecraft, which turns the pose by the
        // dispatcher's camera orientation before drawing.
        poseStack.scale(scale, scale, scale);
        // The item's registry id serves as the cutout texture, whereas Minecraft draws the item's
        // baked model through the item renderer.
        ResourceLocation model = BuiltInRegistries.ITEM.getKey(entity.getItem().getItem());
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(model));
        float[][] corners = {{-0.5F, -0.25F}, {0.5F, -0.25F}, {0.5F, 0.75F}, {-0.5F, 0.75F}};
        for (float[] corner : corners) {
            consumer.addVertex(poseStack.last(), corner[0], corner[1], 0.0F).setColor(-1).setLight(packedLight).setOverlay(OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}

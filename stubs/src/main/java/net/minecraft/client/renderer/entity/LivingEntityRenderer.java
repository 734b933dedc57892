// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Poses the model from the entity, draws it with the entity's texture, then each layer on top. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float ageInTicks = entity.tickCount + partialTick;
        double dx = entity.getDeltaMovement().x;
        double dz = entity.getDeltaMovement().z;
        // Minecraft takes limb swing from the entity's walk animation; here it comes from
        // horizontal speed, e.g. dx 0.1, dz 0 at age 20 gives amount 0.4 and swing 8.
        float limbSwingAmount = (float) Math.min(1.0D, Math.sqrt(dx * dx + dz * dz) * 4.0D);
        float limbSwing = ageInTicks * limbSwingAmount;
        model.riding = entity.isPassenger();
        // The head yaw passed is always 0, whereas Minecraft passes head yaw minus body yaw.
        model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, 0.0F, entity.getXRot());
        if (!entity.isInvisible()) {
            // Only a dying entity is tinted red, whereas Minecraft also tints it while hurtTime is
            // above 0.
            int overlay = entity.deathTime > 0 ? 3 << 16 : OverlayTexture.NO_OVERLAY;
            model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, overlay, -1);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, 0.0F, entity.getXRot());
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}

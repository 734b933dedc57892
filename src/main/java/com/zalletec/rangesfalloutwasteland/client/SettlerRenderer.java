/*
 * Draws settlers with the vanilla wide-armed player model, one shared skin texture, a 0.5 shadow
 * radius and a vanilla player armor layer. The model is an anonymous subclass that also puts a
 * settler in the seated pose when its entity pose is SITTING, not only when it rides something.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;

public class SettlerRenderer extends HumanoidMobRenderer<SettlerEntity, PlayerModel<SettlerEntity>> {
    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "textures/entity/wasteland_human.png");

    public SettlerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false) {
            @Override
            public void setupAnim(SettlerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
                // A settler on a seat sits the way the humanoid model sits a riding mob.
                this.riding |= entity.getPose() == Pose.SITTING;
                // riding has to be set before super.setupAnim, which reads it to fold the legs and
                // arms into the seated pose. The renderer resets riding from passenger state each
                // frame, so the |= only adds the sitting case for this frame.
                super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            }
        }, 0.5F);
        addLayer(new HumanoidArmorLayer<>(
                this,
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                ctx.getModelManager()));
    }

    @Override
    public ResourceLocation getTextureLocation(SettlerEntity entity) {
        return SKIN;
    }
}

/*
 * Draws raiders with the vanilla player model, wide-armed because the slim flag is false, and one
 * fixed skin texture for every raider, with a 0.5 shadow radius. An armor layer built from the
 * vanilla player inner and outer armor models renders whatever armor the raider wears.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public class RaiderRenderer extends HumanoidMobRenderer<RaiderEntity, PlayerModel<RaiderEntity>> {
    /**
     * Every raider returns this same texture, so raiders look alike apart from their armor.
     */
    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "textures/entity/wasteland_human.png");

    public RaiderRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5F);
        addLayer(new HumanoidArmorLayer<>(
                this,
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidArmorModel<>(ctx.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                ctx.getModelManager()));
    }

    @Override
    public ResourceLocation getTextureLocation(RaiderEntity entity) {
        return SKIN;
    }
}

/*
 * Draws the wandering merchant with the vanilla player model, a single fixed skin texture and a
 * shadow of radius 0.5. An armour layer using the player's inner and outer armour meshes lets any
 * equipped armour show.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

public final class WanderingMerchantRenderer extends HumanoidMobRenderer<WanderingMerchantEntity, PlayerModel<WanderingMerchantEntity>> {
    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "textures/entity/wasteland_human.png");

    public WanderingMerchantRenderer(EntityRendererProvider.Context context) {
        // Passing false to PlayerModel selects the standard-width arms instead of slim arms.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5F);
        this.addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidArmorModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager()));
    }

    @Override
    public ResourceLocation getTextureLocation(WanderingMerchantEntity entity) {
        // Every merchant gets the same skin, whatever its state.
        return SKIN;
    }
}

/*
 * Mutant rats are drawn with a MutantRatModel, a fixed texture and a 0.45 shadow radius.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MutantRatRenderer extends MobRenderer<MutantRatEntity, MutantRatModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "rangesfalloutwasteland",
            "textures/entity/mutant_rat.png"
    );

    public MutantRatRenderer(EntityRendererProvider.Context context) {
        // The model is baked straight from MutantRatModel.createBodyLayer instead of being looked
        // up through the context's model layers.
        super(context, new MutantRatModel(MutantRatModel.createBodyLayer().bakeRoot()), 0.45F);
    }

    @Override
    public ResourceLocation getTextureLocation(MutantRatEntity entity) {
        return TEXTURE;
    }
}

/*
 * Mutant roaches are drawn with a MutantRoachModel baked directly from its own layer definition, a
 * fixed texture and a 0.48 shadow radius.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MutantRoachRenderer extends MobRenderer<MutantRoachEntity, MutantRoachModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "rangesfalloutwasteland",
            "textures/entity/mutant_roach.png"
    );

    public MutantRoachRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MutantRoachModel(MutantRoachModel.createBodyLayer().bakeRoot()), 0.48F);
    }

    @Override
    public ResourceLocation getTextureLocation(MutantRoachEntity entity) {
        return TEXTURE;
    }
}

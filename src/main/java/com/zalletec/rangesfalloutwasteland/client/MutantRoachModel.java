/*
 * The roach model builds its geometry under one root on a 64x64 texture: abdomen, thorax, head,
 * two wings, two antennae and six legs. The constructor picks out the animated parts by name, so
 * the names in createBodyLayer must match those lookups. setupAnim rocks the legs as the roach
 * walks and sways the antennae over time, and renderToBuffer draws the whole tree through the
 * root.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class MutantRoachModel extends EntityModel<MutantRoachEntity> {
    private final ModelPart root;
    private final ModelPart antennaLeft;
    private final ModelPart antennaRight;
    /**
     * Even indices are left legs, on the +x side, and odd indices are right legs.
     */
    private final ModelPart[] legs = new ModelPart[6];

    public MutantRoachModel(ModelPart root) {
        this.root = root;
        this.antennaLeft = root.getChild("antenna_l");
        this.antennaRight = root.getChild("antenna_r");
        for (int i = 0; i < legs.length; i++) legs[i] = root.getChild("leg_" + i);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("abdomen", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0F, -1.8F, -7.0F, 10.0F, 3.6F, 14.0F),
                PartPose.offset(0.0F, 21.0F, 1.0F));
        root.addOrReplaceChild("thorax", CubeListBuilder.create()
                        .texOffs(0, 18).addBox(-4.3F, -1.7F, -4.0F, 8.6F, 3.4F, 8.0F),
                PartPose.offset(0.0F, 20.6F, -6.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(34, 18).addBox(-3.0F, -1.2F, -3.0F, 6.0F, 2.4F, 5.0F),
                PartPose.offset(0.0F, 20.8F, -10.0F));
        root.addOrReplaceChild("wing_l", CubeListBuilder.create()
                        .texOffs(34, 0).addBox(0.0F, -0.7F, -6.0F, 4.3F, 1.0F, 12.0F),
                PartPose.offsetAndRotation(0.2F, 19.0F, 1.0F, 0.0F, -0.05F, 0.0F));
        root.addOrReplaceChild("wing_r", CubeListBuilder.create()
                        .texOffs(34, 0).mirror().addBox(-4.3F, -0.7F, -6.0F, 4.3F, 1.0F, 12.0F),
                PartPose.offsetAndRotation(-0.2F, 19.0F, 1.0F, 0.0F, 0.05F, 0.0F));
        root.addOrReplaceChild("antenna_l", CubeListBuilder.create()
                        .texOffs(0, 29).addBox(-0.35F, -0.35F, -8.0F, 0.7F, 0.7F, 8.0F),
                PartPose.offsetAndRotation(1.6F, 20.2F, -11.5F, 0.15F, -0.25F, 0.0F));
        root.addOrReplaceChild("antenna_r", CubeListBuilder.create()
                        .texOffs(0, 29).addBox(-0.35F, -0.35F, -8.0F, 0.7F, 0.7F, 8.0F),
                PartPose.offsetAndRotation(-1.6F, 20.2F, -11.5F, 0.15F, 0.25F, 0.0F));
        // Z positions of the front, middle and rear leg pairs.
        float[] zs = {-6.0F, 0.0F, 5.5F};
        for (int pair = 0; pair < 3; pair++) {
            int left = pair * 2, right = left + 1;
            root.addOrReplaceChild("leg_" + left, CubeListBuilder.create()
                            .texOffs(18, 29).addBox(0.0F, -0.4F, -0.45F, 7.0F, 0.8F, 0.9F),
                    PartPose.offsetAndRotation(3.6F, 21.5F, zs[pair], 0.0F, -0.25F + pair * 0.25F, 0.22F));
            root.addOrReplaceChild("leg_" + right, CubeListBuilder.create()
                            .texOffs(18, 29).addBox(-7.0F, -0.4F, -0.45F, 7.0F, 0.8F, 0.9F),
                    PartPose.offsetAndRotation(-3.6F, 21.5F, zs[pair], 0.0F, 0.25F - pair * 0.25F, -0.22F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(MutantRoachEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The swing amplitude scales with limbSwingAmount, so a roach standing still holds its
        // legs at their rest tilt.
        float scuttle = Mth.sin(limbSwing * 1.7F) * 0.25F * limbSwingAmount;
        for (int i = 0; i < legs.length; i++) {
            // The base must equal the ±0.22 tilt set in createBodyLayer, or the legs jump away
            // from their rest pose once animation starts.
            float base = i % 2 == 0 ? 0.22F : -0.22F;
            // Left and right legs swing in opposite directions. With limbSwingAmount 1 and the
            // sine at its peak, left legs reach 0.47 and right legs reach -0.47.
            legs[i].zRot = base + (i % 2 == 0 ? scuttle : -scuttle);
        }
        // The base yaws ±0.25 match the layer. The two frequencies, 0.11 and 0.13, let the
        // antennae drift out of sync, and only yRot is animated, so their 0.15 pitch stays fixed.
        antennaLeft.yRot = -0.25F + Mth.sin(ageInTicks * 0.11F) * 0.12F;
        antennaRight.yRot = 0.25F - Mth.sin(ageInTicks * 0.13F) * 0.12F;
    }

    @Override
    public void renderToBuffer(PoseStack poses, VertexConsumer consumer, int light, int overlay, int color) {
        // Rendering the root draws every child, including the parts that are never animated.
        root.render(poses, consumer, light, overlay, color);
    }
}

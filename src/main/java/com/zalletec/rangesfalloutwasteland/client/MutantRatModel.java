/*
 * Defines and animates a four-legged rat on a 64 by 64 texture. createBodyLayer builds a body with
 * a back ridge, a head with a snout and two ears, a long tail, and legs named leg_0 to leg_3. The
 * constructor looks up the head, tail and legs by those same names, so both places must agree.
 * setupAnim turns the head with the look angles, swings the legs with walking and sways the tail
 * over time. renderToBuffer draws the whole tree from the root.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class MutantRatModel extends EntityModel<MutantRatEntity> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart[] legs = new ModelPart[4];

    public MutantRatModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.tail = root.getChild("tail");
        // getChild fails on a missing name, so each leg_ index up to legs.length - 1 must be
        // created in createBodyLayer.
        for (int i = 0; i < legs.length; i++) legs[i] = root.getChild("leg_" + i);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Body and tail are children of the root, not of the body part, so they are placed
        // independently and the body itself is never animated.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.5F, -3.0F, -6.0F, 7.0F, 6.0F, 12.0F)
                        .texOffs(0, 18).addBox(-2.5F, -4.0F, -3.0F, 5.0F, 1.0F, 7.0F),
                PartPose.offset(0.0F, 18.5F, 1.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(26, 0).addBox(-2.5F, -2.5F, -5.0F, 5.0F, 5.0F, 5.0F)
                        .texOffs(26, 10).addBox(-1.5F, -1.0F, -8.0F, 3.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, 17.5F, -5.0F));
        // The ears hang off the head part, so they turn with it, and each is tilted 0.3 radians
        // outward around z.
        head.addOrReplaceChild("ear_l", CubeListBuilder.create()
                        .texOffs(38, 10).addBox(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(2.0F, -2.5F, -1.5F, 0.0F, 0.0F, 0.3F));
        head.addOrReplaceChild("ear_r", CubeListBuilder.create()
                        .texOffs(38, 10).mirror().addBox(-1.0F, -2.0F, -0.5F, 2.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-2.0F, -2.5F, -1.5F, 0.0F, 0.0F, -0.3F));
        // The tail starts behind the body at z 7, is tipped down by 0.25 radians, and pivots at
        // its base so a yaw swings its tip.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                        .texOffs(0, 26).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 12.0F),
                PartPose.offsetAndRotation(0.0F, 18.0F, 7.0F, -0.25F, 0.0F, 0.0F));
        // The front pair of legs sits at z -3.5 and the rear pair at z 5.
        float[] zs = {-3.5F, 5.0F};
        for (int pair = 0; pair < 2; pair++) {
            // Even-numbered legs go at x +2.5 and odd-numbered legs at x -2.5, so leg_0 and leg_1
            // are the front pair and leg_2 and leg_3 the rear pair.
            root.addOrReplaceChild("leg_" + pair * 2, CubeListBuilder.create()
                            .texOffs(44, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
                    PartPose.offset(2.5F, 20.0F, zs[pair]));
            root.addOrReplaceChild("leg_" + (pair * 2 + 1), CubeListBuilder.create()
                            .texOffs(44, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
                    PartPose.offset(-2.5F, 20.0F, zs[pair]));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(MutantRatEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The look angles arrive in degrees and the part rotations are in radians.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        // Standing still, limbSwingAmount is 0 and so is the stride. At full walking amount with
        // cosine 1 the swing is 1.1 radians, about 63 degrees.
        float stride = Mth.cos(limbSwing * 1.4F) * 1.1F * limbSwingAmount;
        for (int i = 0; i < legs.length; i++) {
            // Diagonal pairs move together, as a trotting rat's legs do.
            legs[i].xRot = (i == 0 || i == 3) ? stride : -stride;
        }
        // The tail sways ±0.3 radians with a period of 2π/0.2, about 31 ticks, whether or not the
        // rat moves.
        tail.yRot = Mth.sin(ageInTicks * 0.2F) * 0.3F;
    }

    @Override
    public void renderToBuffer(PoseStack poses, VertexConsumer consumer, int light, int overlay, int color) {
        root.render(poses, consumer, light, overlay, color);
    }
}

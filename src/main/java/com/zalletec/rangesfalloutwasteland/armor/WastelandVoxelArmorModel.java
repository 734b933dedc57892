/*
 * Builds one armor mesh for each pairing of set and equipment slot, for a HumanoidModel to render.
 * create fills cube lists only for the requested slot, adds an accent box for the set, then
 * registers all seven humanoid parts under their vanilla names and pivots, so the armor moves with
 * the wearer's limbs. The constructor passes the baked root to HumanoidModel, which looks each of
 * those parts up by name.
 */
package com.zalletec.rangesfalloutwasteland.armor;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Blocky armor worn over the humanoid skeleton. Each slot fills only its own parts (HEAD: head; CHEST: body and arms;
 * LEGS: waist and legs; FEET: boots), so the four pieces can be drawn together. Each set adds its own plates on top.
 * UVs follow the vanilla 64x32 armor layer textures.
 */
public class WastelandVoxelArmorModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * CubeDeformation grows each side of a box by the given amount, so SHELL makes an 8-wide head
     * box 9.1 wide, while THIN sits closer to the body and is used for accents and the legs layer.
     */
    private static final CubeDeformation SHELL = new CubeDeformation(0.55F);
    private static final CubeDeformation THIN = new CubeDeformation(0.3F);

    public WastelandVoxelArmorModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition create(WastelandArmorSet set, EquipmentSlot slot) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeListBuilder head = CubeListBuilder.create();
        CubeListBuilder body = CubeListBuilder.create();
        CubeListBuilder rightArm = CubeListBuilder.create();
        CubeListBuilder leftArm = CubeListBuilder.create();
        CubeListBuilder rightLeg = CubeListBuilder.create();
        CubeListBuilder leftLeg = CubeListBuilder.create();
        // IRON_COMPACT swells its main boxes by 0.8 instead of 0.55, so its 8-wide helmet becomes
        // 9.6 wide. The plate deformation covers the helmet, chest, arms and boots, but not the
        // legs layer.
        CubeDeformation plate = set == WastelandArmorSet.IRON_COMPACT ? new CubeDeformation(0.8F) : SHELL;
        switch (slot) {
            case HEAD -> {
                // Texture offsets 0,0, 16,16, 40,16 and 0,16 used for the main boxes are the
                // vanilla armor-layer UV regions for the head, body, arm and leg.
                head.texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, plate);
                // This switch has a case for each of the four sets, and a set with no case here
                // would get a plain helmet with no accent.
                switch (set) {
                    case RAIDER -> head.texOffs(32, 0).addBox(-1.0F, -11.0F, -2.0F, 2.0F, 3.0F, 6.0F, THIN);
                    case IRON_COMPACT -> head.texOffs(32, 0).addBox(-4.0F, -5.0F, -5.5F, 8.0F, 2.0F, 1.0F, THIN);
                    case WAYFARER -> head.texOffs(32, 0).addBox(-5.0F, -8.5F, -5.0F, 10.0F, 1.0F, 10.0F, THIN);
                    case VERDANT_UNION -> head.texOffs(32, 0).addBox(-3.0F, -9.5F, -3.0F, 6.0F, 2.0F, 6.0F, THIN);
                }
            }
            case CHEST -> {
                body.texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, plate);
                rightArm.texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, plate);
                // mirror flips the texture so one arm UV region serves both arms. The left box
                // starts at x -1 rather than -3 because the left arm's pivot lies on the opposite
                // side.
                leftArm.texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, plate);
                switch (set) {
                    case RAIDER -> {
                        rightArm.texOffs(40, 0).addBox(-4.0F, -4.0F, -1.0F, 2.0F, 2.0F, 2.0F, THIN);
                        leftArm.texOffs(40, 0).addBox(2.0F, -4.0F, -1.0F, 2.0F, 2.0F, 2.0F, THIN);
                    }
                    case IRON_COMPACT -> {
                        body.texOffs(16, 0).addBox(-3.0F, 1.0F, -3.5F, 6.0F, 6.0F, 1.0F, THIN);
                        rightArm.texOffs(40, 0).addBox(-4.0F, -3.0F, -3.0F, 5.0F, 3.0F, 6.0F, THIN);
                        leftArm.texOffs(40, 0).addBox(-1.0F, -3.0F, -3.0F, 5.0F, 3.0F, 6.0F, THIN);
                    }
                    case WAYFARER -> body.texOffs(16, 0).addBox(-3.0F, 1.0F, 2.5F, 6.0F, 8.0F, 3.0F, THIN);
                    case VERDANT_UNION -> body.texOffs(16, 0).addBox(-4.5F, -0.5F, -2.5F, 9.0F, 2.0F, 5.0F, THIN);
                }
            }
            case LEGS -> {
                // The legs slot adds a 5-high band on the lower torso (y 7 to 12) as a waist and
                // 9-high leg sleeves from the hip. Boots begin at y 8, so the two pieces overlap
                // by one pixel.
                body.texOffs(16, 16).addBox(-4.0F, 7.0F, -2.0F, 8.0F, 5.0F, 4.0F, THIN);
                rightLeg.texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F, THIN);
                leftLeg.texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F, THIN);
                // Only IRON_COMPACT and RAIDER get knee plates, set one pixel in front of each leg
                // sleeve.
                if (set == WastelandArmorSet.IRON_COMPACT || set == WastelandArmorSet.RAIDER) {
                    rightLeg.texOffs(0, 0).addBox(-2.0F, 3.0F, -3.0F, 4.0F, 3.0F, 1.0F, THIN);
                    leftLeg.texOffs(0, 0).addBox(-2.0F, 3.0F, -3.0F, 4.0F, 3.0F, 1.0F, THIN);
                }
            }
            case FEET -> {
                rightLeg.texOffs(0, 16).addBox(-2.0F, 8.0F, -2.0F, 4.0F, 4.0F, 4.0F, plate);
                leftLeg.texOffs(0, 16).mirror().addBox(-2.0F, 8.0F, -2.0F, 4.0F, 4.0F, 4.0F, plate);
                // Toe caps sit on the bottom row (y 11 to 12) and reach forward to z -3.5, in
                // front of the boot.
                rightLeg.texOffs(0, 24).addBox(-2.0F, 11.0F, -3.5F, 4.0F, 1.0F, 2.0F, THIN);
                leftLeg.texOffs(0, 24).addBox(-2.0F, 11.0F, -3.5F, 4.0F, 1.0F, 2.0F, THIN);
            }
            // Other slots, such as the hand slots, leave every cube list empty, so the model still
            // gets its parts but they hold no boxes.
            default -> {
            }
        }
        // Every part is added on every call, even when its list is empty, because HumanoidModel
        // expects each named child to exist, hat included.
        root.addOrReplaceChild("head", head, PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", body, PartPose.ZERO);
        // These are the vanilla humanoid pivots: arms at x ±5, y 2 and legs at x ±1.9, y 12.
        root.addOrReplaceChild("right_arm", rightArm, PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", leftArm, PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", rightLeg, PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", leftLeg, PartPose.offset(1.9F, 12.0F, 0.0F));
        // 64 by 32 is the texture size the UV offsets above are laid out for.
        return LayerDefinition.create(mesh, 64, 32);
    }
}

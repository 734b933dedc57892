// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws each worn armor piece: the inner model for leggings, the outer one otherwise, or the model the item's client
 * extension gives; one pass per material layer, tinted as the extension says (a zero tint skips the layer).
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    /**
     * The model manager argument is ignored here, while the game takes the armor-trim atlas from
     * it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : List.of(EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD)) {
            renderArmorPiece(poseStack, buffer, entity, slot, packedLight, slot == EquipmentSlot.LEGS ? innerModel : outerModel);
        }
    }

    private void renderArmorPiece(PoseStack poseStack, MultiBufferSource buffer, T entity, EquipmentSlot slot, int packedLight, A model) {
        ItemStack stack = entity.getItemBySlot(slot);
        if (!(stack.getItem() instanceof ArmorItem armor) || armor.getEquipmentSlot() != slot) {
            return;
        }
        getParentModel().copyPropertiesTo(model);
        model.setAllVisible(false);
        switch (slot) {
            case HEAD -> {
                model.head.visible = true;
                model.hat.visible = true;
            }
            case CHEST -> {
                model.body.visible = true;
                model.rightArm.visible = true;
                model.leftArm.visible = true;
            }
            case LEGS -> {
                model.body.visible = true;
                model.rightLeg.visible = true;
                model.leftLeg.visible = true;
            }
            default -> {
                model.rightLeg.visible = true;
                model.leftLeg.visible = true;
            }
        }
        IClientItemExtensions extensions = IClientItemExtensions.of(stack);
        HumanoidModel<?> shown = extensions.getHumanoidArmorModel(entity, stack, slot, model);
        if (shown != model) {
            model.copyPropertiesTo(shown);
            shown.head.visible = model.head.visible;
            shown.hat.visible = model.hat.visible;
            shown.body.visible = model.body.visible;
            shown.rightArm.visible = model.rightArm.visible;
            shown.leftArm.visible = model.leftArm.visible;
            shown.rightLeg.visible = model.rightLeg.visible;
            shown.leftLeg.visible = model.leftLeg.visible;
        }
        // Only the material layers are drawn here, while the game goes on to draw armor trims and,
        // on enchanted items, a glint.
        List<ArmorMaterial.Layer> layers = armor.getMaterial().value().layers();
        for (int i = 0; i < layers.size(); i++) {
            ArmorMaterial.Layer layer = layers.get(i);
            int tint = extensions.getArmorLayerTintColor(stack, entity, layer, i, 0xFFFFFFFF);
            if (tint != 0) {
                RenderType type = RenderType.armorCutoutNoCull(layer.texture(slot == EquipmentSlot.LEGS));
                shown.renderToBuffer(poseStack, buffer.getBuffer(type), packedLight, OverlayTexture.NO_OVERLAY, tint);
            }
        }
    }
}

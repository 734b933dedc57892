// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(ItemStack stack) {
        return ClientExtensionsManager.of(stack.getItem());
    }

    /** The model worn for this armor piece; the original (vanilla armor model) unless the item gives its own. */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot,
            HumanoidModel<?> original) {
        return original;
    }

    /** ARGB tint of one armor layer: dyeable layers take the dye colour, others are drawn untinted. */
    default int getArmorLayerTintColor(ItemStack stack, LivingEntity entity, ArmorMaterial.Layer layer, int layerIdx, int fallbackColor) {
        if (!layer.dyeable()) {
            return 0xFFFFFFFF;
        }
        // For a dyed stack this stub returns the dye and ignores fallbackColor, while NeoForge
        // returns fallbackColor for every dyeable layer.
        DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
        return dye == null ? fallbackColor : 0xFF000000 | dye.rgb();
    }

    /** Lets the item place itself in first person; true means the default hand transform is skipped. */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }
}

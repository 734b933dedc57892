/*
 * Runs once during client mod setup and registers one item extension per WastelandArmorSet, shared
 * by that set's helmet, chestplate, leggings and boots. The extension replaces the worn armour
 * model with a voxel model baked per slot and tints the armour layers after the first. The four
 * models are baked once per set and captured by the extension, so every wearer reuses them. Items
 * are looked up in ARMOR_ITEMS under "<set id>_<piece>", so those entries must exist when this
 * event fires.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.armor.WastelandArmorSet;
import com.zalletec.rangesfalloutwasteland.armor.WastelandVoxelArmorModel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WastelandArmorClient {
    private WastelandArmorClient() {}

    @SubscribeEvent
    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        for (WastelandArmorSet set : WastelandArmorSet.values()) {
            // Each slot gets its own baked model, built from the set and slot.
            HumanoidModel<?> helmet = new WastelandVoxelArmorModel<>(WastelandVoxelArmorModel.create(set, EquipmentSlot.HEAD).bakeRoot());
            HumanoidModel<?> chest = new WastelandVoxelArmorModel<>(WastelandVoxelArmorModel.create(set, EquipmentSlot.CHEST).bakeRoot());
            HumanoidModel<?> legs = new WastelandVoxelArmorModel<>(WastelandVoxelArmorModel.create(set, EquipmentSlot.LEGS).bakeRoot());
            HumanoidModel<?> boots = new WastelandVoxelArmorModel<>(WastelandVoxelArmorModel.create(set, EquipmentSlot.FEET).bakeRoot());
            IClientItemExtensions extension = new IClientItemExtensions() {
                @Override
                public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot slot, HumanoidModel<?> original) {
                    return switch (slot) {
                        case HEAD -> helmet;
                        case CHEST -> chest;
                        case LEGS -> legs;
                        case FEET -> boots;
                        // Any other slot keeps the model the game supplied.
                        default -> original;
                    };
                }

                @Override
                public int getArmorLayerTintColor(ItemStack stack, LivingEntity entity, ArmorMaterial.Layer layer, int layerIndex, int originalTint) {
                    // The first layer is drawn untinted; the rest take the dye or the set's default colour.
                    if (layerIndex == 0) return 0xffffffff;
                    DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
                    // An undyed stack uses the set's default colour; e.g. an rgb of 0x123456
                    // becomes 0xff123456, with the top bits masked and alpha forced opaque.
                    int rgb = dye == null ? set.defaultDye() : dye.rgb();
                    return 0xff000000 | (rgb & 0xffffff);
                }
            };
            event.registerItem(extension,
                    armor(set, "helmet"),
                    armor(set, "chestplate"),
                    armor(set, "leggings"),
                    armor(set, "boots"));
        }
    }

    private static Item armor(WastelandArmorSet set, String piece) {
        // For example, a set id "x" with piece "helmet" looks up "x_helmet"; the registered holder
        // is resolved with get().
        return RangesFalloutWasteland.ARMOR_ITEMS.get(set.id() + "_" + piece).get();
    }
}

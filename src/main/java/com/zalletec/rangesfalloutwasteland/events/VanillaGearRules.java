/*
 * Decides whether an item stack counts as disabled vanilla gear, based on toggles in
 * WastelandGameplayConfig, and clears such gear from a mob's equipment slots. disabled checks the
 * item's registry namespace first, then each weapon or armor category whose toggle is on;
 * stripMobEquipment applies it to every slot.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public final class VanillaGearRules {
    private VanillaGearRules() {
    }

    /**
     * Null and empty stacks are never disabled. Example: with disableVanillaSwords on,
     * minecraft:iron_sword returns true, while a sword subclass registered by another mod returns
     * false at the namespace check.
     */
    public static boolean disabled(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        Item item = stack.getItem();
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // Only items in the "minecraft" namespace can be disabled, even if they extend SwordItem,
        // ArmorItem and the other checked classes.
        if (!"minecraft".equals(key.getNamespace())) {
            return false;
        }

        if (WastelandGameplayConfig.disableVanillaSwords && item instanceof SwordItem) {
            return true;
        }
        if (WastelandGameplayConfig.disableVanillaArmor && item instanceof ArmorItem) {
            return true;
        }
        if (WastelandGameplayConfig.disableVanillaShields && item instanceof ShieldItem) {
            return true;
        }
        if (WastelandGameplayConfig.disableVanillaBows && item instanceof BowItem) {
            return true;
        }
        if (WastelandGameplayConfig.disableVanillaCrossbows && item instanceof CrossbowItem) {
            return true;
        }
        if (WastelandGameplayConfig.disableVanillaTridents && item instanceof TridentItem) {
            return true;
        }
        // This branch comes last and returns its comparison directly, so with the toggle on a
        // non-horse-armor item still yields false. It tests the four vanilla horse armor items by
        // identity, not by class.
        if (WastelandGameplayConfig.disableVanillaHorseArmor) {
            return item == Items.LEATHER_HORSE_ARMOR
                    || item == Items.IRON_HORSE_ARMOR
                    || item == Items.GOLDEN_HORSE_ARMOR
                    || item == Items.DIAMOND_HORSE_ARMOR;
        }
        return false;
    }

    public static void stripMobEquipment(Mob mob) {
        // Covers every EquipmentSlot, hands and armor alike, replacing each disabled stack with
        // ItemStack.EMPTY.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (disabled(mob.getItemBySlot(slot))) {
                mob.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}

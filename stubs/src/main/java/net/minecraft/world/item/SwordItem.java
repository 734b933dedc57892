// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class SwordItem extends Item {
    public SwordItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
    }

    /** Held bonuses: attack damage (base + tier bonus) and attack speed. */
    public static ItemAttributeModifiers createAttributes(Tier tier, int attackDamage, float attackSpeed) {
        return new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(ResourceLocation.withDefaultNamespace("generic.attack_damage"),
                        attackDamage + tier.getAttackDamageBonus()),
                new ItemAttributeModifiers.Entry(ResourceLocation.withDefaultNamespace("generic.attack_speed"), attackSpeed)));
    }
}

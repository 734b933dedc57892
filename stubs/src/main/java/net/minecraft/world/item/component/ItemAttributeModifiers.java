// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** Attribute bonuses an item gives while held (attribute id and amount added). */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(ResourceLocation attribute, double amount) {
    }
}

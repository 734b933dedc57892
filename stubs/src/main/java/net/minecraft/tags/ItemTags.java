// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    /**
     * Nothing is bound to this in the stub, unlike vanilla, where it holds every shovel.
     */
    public static final TagKey<Item> SHOVELS = create("shovels");

    // The vanilla data pack's contents for the items the stand-in has.
    static {
        AXES.bind(Items.IRON_AXE);
        PICKAXES.bind(Items.IRON_PICKAXE);
    }

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            data -> data.copyTag(), tag -> CustomData.of(tag instanceof CompoundTag c ? c : new CompoundTag()));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", IntTag::valueOf, DataComponents::readInt);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", IntTag::valueOf, DataComponents::readInt);
    public static final DataComponentType<Integer> DAMAGE = register("damage", IntTag::valueOf, DataComponents::readInt);
    /**
     * The name is kept as its plain string, so styling and translation keys return as literal
     * text; the game stores the full component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            name -> StringTag.valueOf(name.getString()), tag -> Component.literal(tag.getAsString()));
    /**
     * Reading always sets the tooltip flag to true because only the color is written; the game
     * stores that flag as well.
     */
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color",
            dye -> IntTag.valueOf(dye.rgb()), tag -> new DyedItemColor(readInt(tag), true));
    /**
     * These three types get no writer or reader here, while the game gives each a codec.
     */
    public static final DataComponentType<FoodProperties> FOOD = register("food", null, null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);
    public static final DataComponentType<net.minecraft.world.item.alchemy.PotionContents> POTION_CONTENTS =
            register("potion_contents", null, null);

    private DataComponents() {
    }

    private static int readInt(Tag tag) {
        return tag instanceof NumericTag n ? n.getAsInt() : 0;
    }

    private static <T> DataComponentType<T> register(String name, Function<T, Tag> writer, Function<Tag, T> reader) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                new DataComponentType<>(writer, reader));
    }
}

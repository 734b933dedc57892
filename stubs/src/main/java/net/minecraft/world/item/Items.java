// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BARRIER = register("barrier", new Item.Properties());
    /**
     * Chest, torch, jukebox, player head, sugar cane and both seeds are plain items here, so using
     * them on a block places nothing, unlike Minecraft's block items.
     */
    public static final Item CHEST = register("chest", new Item.Properties());
    public static final Item CLOCK = register("clock", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item GLASS = register("glass", new Item.Properties());
    public static final Item GRAY_DYE = register("gray_dye", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item LIME_DYE = register("lime_dye", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item PLAYER_HEAD = register("player_head", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item SUGAR_CANE = register("sugar_cane", new Item.Properties());
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item.Properties());
    /**
     * Buckets and the potion are plain items here and do nothing on use, while in Minecraft they
     * are drunk or place water.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1));
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1));
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item JUKEBOX = register("jukebox", new Item.Properties());
    /**
     * A plain Item here with no attack attributes and no block it is the right tool for, unlike
     * Minecraft's AxeItem.
     */
    public static final Item IRON_AXE = register("iron_axe", new Item.Properties().durability(250));
    public static final Item IRON_PICKAXE = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("iron_pickaxe"),
            new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item BOW = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("bow"),
            new BowItem(new Item.Properties().durability(384)));
    public static final Item LEATHER_HORSE_ARMOR = register("leather_horse_armor", new Item.Properties().stacksTo(1));
    public static final Item IRON_HORSE_ARMOR = register("iron_horse_armor", new Item.Properties().stacksTo(1));
    public static final Item GOLDEN_HORSE_ARMOR = register("golden_horse_armor", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_HORSE_ARMOR = register("diamond_horse_armor", new Item.Properties().stacksTo(1));
    public static final Item BREAD = register("bread", new Item.Properties().food(new FoodProperties(5, 6.0F)));
    public static final Item BAKED_POTATO = register("baked_potato", new Item.Properties().food(new FoodProperties(5, 6.0F)));
    public static final Item CARROT = register("carrot", new Item.Properties().food(new FoodProperties(3, 3.6F)));
    public static final Item POTATO = register("potato", new Item.Properties().food(new FoodProperties(1, 0.6F)));
    public static final Item BEETROOT = register("beetroot", new Item.Properties().food(new FoodProperties(1, 1.2F)));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties().food(new FoodProperties(8, 12.8F)));
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item.Properties().food(new FoodProperties(6, 7.2F)));
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", new Item.Properties().food(new FoodProperties(8, 12.8F)));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item.Properties().food(new FoodProperties(6, 14.4F)));
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item.Properties().stacksTo(16).food(new FoodProperties(6, 1.2F)));
    public static final Item RED_BED = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("red_bed"),
            new BlockItem(Blocks.RED_BED, new Item.Properties().stacksTo(1)));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}

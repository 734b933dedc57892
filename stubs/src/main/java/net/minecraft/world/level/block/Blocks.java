// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().air()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block FARMLAND = register("farmland", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block FIRE = register("fire", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noCollission().strength(4.0F).requiresCorrectToolForDrops()));
    public static final Block WHEAT = register("wheat", new CropBlock(cropProps()));
    public static final Block CARROTS = register("carrots", new CropBlock(cropProps()));
    public static final Block POTATOES = register("potatoes", new CropBlock(cropProps()));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(cropProps()));

    private static BlockBehaviour.Properties cropProps() {
        return BlockBehaviour.Properties.of().noCollission().randomTicks().instabreak();
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

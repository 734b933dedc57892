// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Many blocks here are plain Block objects where the game uses a dedicated class, so they lack
 * that class's behaviour: fire does not spread, cobwebs do not slow entities, and the redstone
 * block gives no power. Slabs, stairs, walls, panes and iron bars also lack their partial shapes.
 */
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
    // Collision here is whole cells; a bed is low enough to step onto, so it does not block.
    public static final Block RED_BED = register("red_bed", new BedBlock(BlockBehaviour.Properties.of().strength(0.2F).noCollission()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block FERN = register("fern", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block LARGE_FERN = register("large_fern", new Block(BlockBehaviour.Properties.of().noCollission().replaceable().instabreak()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block RED_SAND = register("red_sand", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block TERRACOTTA = register("terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block RED_TERRACOTTA = register("red_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block BLUE_TERRACOTTA = register("blue_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block GREEN_TERRACOTTA = register("green_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block LIGHT_BLUE_TERRACOTTA = register("light_blue_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block PURPLE_TERRACOTTA = register("purple_terracotta", new Block(BlockBehaviour.Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block GREEN_CONCRETE = register("green_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block YELLOW_CONCRETE = register("yellow_concrete", new Block(BlockBehaviour.Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    public static final Block GRAY_STAINED_GLASS = register("gray_stained_glass", new Block(BlockBehaviour.Properties.of().strength(0.3F).noOcclusion()));
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", new Block(BlockBehaviour.Properties.of().strength(0.3F).noOcclusion()));
    public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", new Block(BlockBehaviour.Properties.of().strength(0.3F).noOcclusion()));
    public static final Block BLACK_WOOL = register("black_wool", new Block(BlockBehaviour.Properties.of().strength(0.8F)));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(BlockBehaviour.Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DARK_PRISMARINE = register("dark_prismarine", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block IRON_BARS = register("iron_bars", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(BlockBehaviour.Properties.of().strength(0.3F)));

    private static BlockBehaviour.Properties cropProps() {
        return BlockBehaviour.Properties.of().noCollission().randomTicks().instabreak();
    }

    public static final Block ACACIA_LOG = register("acacia_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block JUNGLE_LOG = register("jungle_log", new RotatedPillarBlock(BlockBehaviour.Properties.of().strength(2.0F)));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", new LeavesBlock(leavesProps()));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", new LeavesBlock(leavesProps()));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", new LeavesBlock(leavesProps()));
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock(leavesProps()));
    public static final Block BARREL = register("barrel", new BarrelBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final Block LADDER = register("ladder", new LadderBlock(BlockBehaviour.Properties.of().strength(0.4F).noOcclusion()));
    public static final Block RAIL = register("rail", new RailBlock(BlockBehaviour.Properties.of().noCollission().strength(0.7F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block TUFF = register("tuff", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block MYCELIUM = register("mycelium", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(BlockBehaviour.Properties.of().noCollission().instabreak()));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(BlockBehaviour.Properties.of().strength(0.3F)));
    /**
     * The game gives sugar cane randomTicks; these properties leave isRandomlyTicking false.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new SugarCaneBlock(BlockBehaviour.Properties.of().noCollission().instabreak()));
    /**
     * A plain Block, so getFluidState gives FluidState.EMPTY. In the game, water is a liquid block
     * whose state reports a water fluid with its level.
     */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().noCollission().replaceable()));

    // Ores, spawners, a wooden seat and the palette blocks that world generation meets and the wasteland cleanup swaps.
    public static final Block DEEPSLATE = solid("deepslate");
    public static final Block COAL_ORE = solid("coal_ore");
    public static final Block DEEPSLATE_DIAMOND_ORE = solid("deepslate_diamond_ore");
    public static final Block SPAWNER = solid("spawner");
    public static final Block TRIAL_SPAWNER = solid("trial_spawner");
    public static final Block OAK_STAIRS = register("oak_stairs", new Block(BlockBehaviour.Properties.of().strength(2.0F, 3.0F)));
    public static final Block BLACK_CONCRETE_POWDER = solid("black_concrete_powder");
    public static final Block BLACK_STAINED_GLASS = glass("black_stained_glass");
    public static final Block BLACK_STAINED_GLASS_PANE = glass("black_stained_glass_pane");
    public static final Block BLACK_TERRACOTTA = solid("black_terracotta");
    public static final Block BLUE_CONCRETE = solid("blue_concrete");
    public static final Block BLUE_CONCRETE_POWDER = solid("blue_concrete_powder");
    public static final Block BLUE_STAINED_GLASS_PANE = glass("blue_stained_glass_pane");
    public static final Block BRICKS = solid("bricks");
    public static final Block BRICK_SLAB = solid("brick_slab");
    public static final Block BRICK_STAIRS = solid("brick_stairs");
    public static final Block BRICK_WALL = solid("brick_wall");
    public static final Block BROWN_CONCRETE = solid("brown_concrete");
    public static final Block BROWN_CONCRETE_POWDER = solid("brown_concrete_powder");
    public static final Block BROWN_STAINED_GLASS = glass("brown_stained_glass");
    public static final Block BROWN_STAINED_GLASS_PANE = glass("brown_stained_glass_pane");
    public static final Block CRACKED_DEEPSLATE_BRICKS = solid("cracked_deepslate_bricks");
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = solid("cracked_polished_blackstone_bricks");
    public static final Block CYAN_CONCRETE = solid("cyan_concrete");
    public static final Block CYAN_CONCRETE_POWDER = solid("cyan_concrete_powder");
    public static final Block CYAN_STAINED_GLASS = glass("cyan_stained_glass");
    public static final Block CYAN_STAINED_GLASS_PANE = glass("cyan_stained_glass_pane");
    public static final Block DEEPSLATE_BRICKS = solid("deepslate_bricks");
    public static final Block DEEPSLATE_BRICK_SLAB = solid("deepslate_brick_slab");
    public static final Block DEEPSLATE_BRICK_STAIRS = solid("deepslate_brick_stairs");
    public static final Block DEEPSLATE_BRICK_WALL = solid("deepslate_brick_wall");
    public static final Block END_STONE_BRICKS = solid("end_stone_bricks");
    public static final Block END_STONE_BRICK_SLAB = solid("end_stone_brick_slab");
    public static final Block END_STONE_BRICK_STAIRS = solid("end_stone_brick_stairs");
    public static final Block END_STONE_BRICK_WALL = solid("end_stone_brick_wall");
    public static final Block GLASS = glass("glass");
    public static final Block GLASS_PANE = glass("glass_pane");
    public static final Block GRAY_STAINED_GLASS_PANE = glass("gray_stained_glass_pane");
    public static final Block GREEN_CONCRETE_POWDER = solid("green_concrete_powder");
    public static final Block GREEN_STAINED_GLASS = glass("green_stained_glass");
    public static final Block GREEN_STAINED_GLASS_PANE = glass("green_stained_glass_pane");
    public static final Block LIGHT_GRAY_CONCRETE_POWDER = solid("light_gray_concrete_powder");
    public static final Block LIGHT_GRAY_STAINED_GLASS = glass("light_gray_stained_glass");
    public static final Block LIGHT_GRAY_STAINED_GLASS_PANE = glass("light_gray_stained_glass_pane");
    public static final Block LIGHT_GRAY_TERRACOTTA = solid("light_gray_terracotta");
    public static final Block LIME_CONCRETE = solid("lime_concrete");
    public static final Block LIME_CONCRETE_POWDER = solid("lime_concrete_powder");
    public static final Block LIME_STAINED_GLASS = glass("lime_stained_glass");
    public static final Block LIME_STAINED_GLASS_PANE = glass("lime_stained_glass_pane");
    public static final Block LIME_TERRACOTTA = solid("lime_terracotta");
    public static final Block MUD_BRICKS = solid("mud_bricks");
    public static final Block MUD_BRICK_SLAB = solid("mud_brick_slab");
    public static final Block MUD_BRICK_STAIRS = solid("mud_brick_stairs");
    public static final Block MUD_BRICK_WALL = solid("mud_brick_wall");
    public static final Block ORANGE_CONCRETE = solid("orange_concrete");
    public static final Block ORANGE_CONCRETE_POWDER = solid("orange_concrete_powder");
    public static final Block POLISHED_BLACKSTONE_BRICKS = solid("polished_blackstone_bricks");
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = solid("polished_blackstone_brick_slab");
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = solid("polished_blackstone_brick_stairs");
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = solid("polished_blackstone_brick_wall");
    public static final Block PURPLE_CONCRETE = solid("purple_concrete");
    public static final Block PURPLE_CONCRETE_POWDER = solid("purple_concrete_powder");
    public static final Block PURPLE_STAINED_GLASS = glass("purple_stained_glass");
    public static final Block PURPLE_STAINED_GLASS_PANE = glass("purple_stained_glass_pane");
    public static final Block RED_CONCRETE_POWDER = solid("red_concrete_powder");
    public static final Block STONE_BRICK_SLAB = solid("stone_brick_slab");
    public static final Block STONE_BRICK_STAIRS = solid("stone_brick_stairs");
    public static final Block STONE_BRICK_WALL = solid("stone_brick_wall");
    public static final Block TUFF_BRICKS = solid("tuff_bricks");
    public static final Block TUFF_BRICK_SLAB = solid("tuff_brick_slab");
    public static final Block TUFF_BRICK_STAIRS = solid("tuff_brick_stairs");
    public static final Block TUFF_BRICK_WALL = solid("tuff_brick_wall");
    public static final Block WHITE_CONCRETE_POWDER = solid("white_concrete_powder");
    public static final Block WHITE_STAINED_GLASS = glass("white_stained_glass");
    public static final Block WHITE_STAINED_GLASS_PANE = glass("white_stained_glass_pane");
    public static final Block WHITE_TERRACOTTA = solid("white_terracotta");
    public static final Block YELLOW_CONCRETE_POWDER = solid("yellow_concrete_powder");

    /**
     * Every block made here gets the same strength: 1.5 to break, 6.0 resistance, and the right
     * tool needed for drops. The game varies these, so deepslate takes 3.0 to break and concrete
     * powder takes 0.5 with no tool needed.
     */
    private static Block solid(String name) {
        return register(name, new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    }

    /**
     * Panes made here are full blocks with glass strength; the game's panes are thin and connect
     * to neighbours.
     */
    private static Block glass(String name) {
        return register(name, new Block(BlockBehaviour.Properties.of().strength(0.3F).noOcclusion()));
    }

    /**
     * These properties leave out the randomTicks that the game's leaves use to decay.
     */
    private static BlockBehaviour.Properties leavesProps() {
        return BlockBehaviour.Properties.of().strength(0.2F).noOcclusion();
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}

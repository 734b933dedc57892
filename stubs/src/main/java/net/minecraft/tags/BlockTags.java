// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> FLOWERS = create("flowers");
    public static final TagKey<Block> CROPS = create("crops");
    public static final TagKey<Block> SAPLINGS = create("saplings");
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
    public static final TagKey<Block> COAL_ORES = create("coal_ores");
    public static final TagKey<Block> IRON_ORES = create("iron_ores");
    public static final TagKey<Block> COPPER_ORES = create("copper_ores");
    public static final TagKey<Block> GOLD_ORES = create("gold_ores");
    public static final TagKey<Block> REDSTONE_ORES = create("redstone_ores");
    public static final TagKey<Block> LAPIS_ORES = create("lapis_ores");
    public static final TagKey<Block> EMERALD_ORES = create("emerald_ores");
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores");
    public static final TagKey<Block> WOODEN_STAIRS = create("wooden_stairs");

    // The vanilla data pack's contents for the blocks the stand-in has.
    static {
        // Contents are bound here at class initialisation, while the game fills tags from data
        // packs; so acacia and jungle logs are in LOGS but not MINEABLE_WITH_AXE, which in vanilla
        // holds all logs, unless a classpath tag file adds them.
        MINEABLE_WITH_AXE.bind(Blocks.DARK_OAK_LOG);
        for (Block block : new Block[] {Blocks.DARK_OAK_LOG, Blocks.ACACIA_LOG, Blocks.JUNGLE_LOG}) {
            LOGS.bind(block);
        }
        for (Block block : new Block[] {Blocks.DARK_OAK_LEAVES, Blocks.ACACIA_LEAVES, Blocks.JUNGLE_LEAVES, Blocks.AZALEA_LEAVES}) {
            LEAVES.bind(block);
        }
        MINEABLE_WITH_PICKAXE.bind(Blocks.STONE);
        for (Block block : new Block[] {Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.FARMLAND, Blocks.COARSE_DIRT, Blocks.GRAVEL,
                Blocks.SAND, Blocks.RED_SAND}) {
            MINEABLE_WITH_SHOVEL.bind(block);
        }
        for (Block block : new Block[] {Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS}) {
            CROPS.bind(block);
        }
        COAL_ORES.bind(Blocks.COAL_ORE);
        DIAMOND_ORES.bind(Blocks.DEEPSLATE_DIAMOND_ORE);
        WOODEN_STAIRS.bind(Blocks.OAK_STAIRS);
    }

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}

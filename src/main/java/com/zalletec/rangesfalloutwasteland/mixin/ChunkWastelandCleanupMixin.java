/*
 * Runs after biome decoration of each chunk and, when the chunk's center column is in one of this
 * mod's biomes, rewrites every column from the world bottom to just above its surface. Ores become
 * stone or deepslate, spawners and trial spawners are removed, grass blocks become coarse dirt,
 * and red, orange, green and lime colored blocks plus plain brick shapes are recolored using a
 * palette index that BigLostCityUrbanizer picks per column from the world seed. Subway, city
 * surface and wasteland surface features are added only after this pass, so their blocks are not
 * rewritten by it.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.worldgen.CitySurfacePlanner;
import com.zalletec.rangesfalloutwasteland.worldgen.SubwayGenerator;
import com.zalletec.rangesfalloutwasteland.worldgen.WastelandSurfaceFeatures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.Tags;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkGenerator.class)
public abstract class ChunkWastelandCleanupMixin {
    @Inject(method = "applyBiomeDecoration", at = @At("TAIL"))
    private void rfw$cleanupImportedCityBlocks(WorldGenLevel level, ChunkAccess chunk, StructureManager structures,
                                               CallbackInfo ci) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        // The biome at the center column (offset 8) at its top surface decides for the whole
        // chunk, so edge columns in another biome are rewritten too.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, minX + 8, minZ + 8);
        Holder<Biome> centerBiome = level.getBiome(new BlockPos(minX + 8, surfaceY, minZ + 8));
        // Only a biome key in the "rangesfalloutwasteland" namespace counts. A biome with no key
        // counts as not wasteland, and the chunk is left as it is.
        boolean wastelandChunk = centerBiome.unwrapKey()
                .map(key -> key.location().getNamespace().equals("rangesfalloutwasteland"))
                .orElse(false);
        if (!wastelandChunk) return;

        int minY = level.getMinBuildHeight();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = minX + dx;
                int z = minZ + dz;
                // The palette is fetched once per column and used for every y in it, so each
                // column is recolored the same way from bottom to top.
                int palette = BigLostCityUrbanizer.paletteIndexForBlock(level.getSeed(), x, z);
                // Reads the chunk's own heightmap with local dx/dz. The +2 extends the scan a
                // little above the column's surface.
                int columnMaxY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, dx, dz) + 2;
                // The bound is inclusive. For example, a bottom of -64 and a columnMaxY of 72
                // visit 137 positions.
                for (int y = minY; y <= columnMaxY; y++) {
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (isOre(state)) {
                        // Ore below y 0 becomes deepslate, and ore at y 0 or above becomes stone.
                        // UPDATE_CLIENTS alone sends the change without neighbour updates.
                        level.setBlock(pos, y < 0 ? Blocks.DEEPSLATE.defaultBlockState() : Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else if (state.is(Blocks.SPAWNER) || state.is(Blocks.TRIAL_SPAWNER)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else if (state.is(Blocks.GRASS_BLOCK)) {
                        level.setBlock(pos, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else {
                        // Branch order matters: ore, spawners and grass are handled first, so only
                        // blocks that match none of them reach the palette.
                        Block replacement = paletteReplacement(state, palette);
                        if (replacement != null) {
                            // Keeps properties such as stair facing, slab type or waterlogging
                            // wherever the replacement block has them.
                            level.setBlock(pos, preserveSharedState(state, replacement), Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }

        // The developed flag comes from the seed and chunk coordinates, not from the blocks, and
        // only WastelandSurfaceFeatures uses it.
        boolean developed = BigLostCityUrbanizer.isDevelopedCityChunkPublic(level.getSeed(), chunk.getPos().x, chunk.getPos().z);
        SubwayGenerator.generate(level, chunk);
        CitySurfacePlanner.apply(level, chunk);
        WastelandSurfaceFeatures.apply(level, chunk, developed);
    }

    private static boolean isOre(BlockState state) {
        if (state.is(Tags.Blocks.ORES)
                || state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(BlockTags.DIAMOND_ORES)) return true;
        // Blocks outside the ore tags still count as ore when their registry path ends in "_ore"
        // or starts with "ore_", as a path "tin_ore" would.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (key == null) return false;
        String path = key.getPath();
        return path.endsWith("_ore") || path.startsWith("ore_");
    }

    /**
     * Starts from the target's default state and copies each source property the target also has.
     * Properties the target lacks are skipped, and the target's own extra properties keep their
     * defaults.
     */
    private static BlockState preserveSharedState(BlockState source, Block target) {
        BlockState result = target.defaultBlockState();
        for (Property<?> property : source.getProperties()) {
            result = copyProperty(source, result, property);
        }
        return result;
    }

    /**
     * The type parameter ties the property's value type to setValue, so the copy compiles without
     * casts.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(BlockState source, BlockState target, Property<T> property) {
        if (!target.hasProperty(property)) return target;
        return target.setValue(property, source.getValue(property));
    }

    /**
     * Returns null, leaving the block unchanged, for palette 0 or any block not listed. Palettes
     * 1-8 pick fixed colors, and any other nonzero value, negative ones included, falls to the
     * default. For example, palette 3 turns RED_CONCRETE into LIGHT_GRAY_CONCRETE.
     */
    private static Block paletteReplacement(BlockState state, int palette) {
        if (palette == 0) return null;
        // Green terracotta under palette 2 maps to itself, and setting it again changes nothing
        // visible.
        if (state.is(Blocks.RED_TERRACOTTA) || state.is(Blocks.ORANGE_TERRACOTTA) || state.is(Blocks.GREEN_TERRACOTTA) || state.is(Blocks.LIME_TERRACOTTA)) {
            return switch (palette) {
                case 1 -> Blocks.BLUE_TERRACOTTA;
                case 2 -> Blocks.GREEN_TERRACOTTA;
                case 3 -> Blocks.LIGHT_GRAY_TERRACOTTA;
                case 4 -> Blocks.YELLOW_TERRACOTTA;
                case 5 -> Blocks.CYAN_TERRACOTTA;
                case 6 -> Blocks.BROWN_TERRACOTTA;
                case 7 -> Blocks.BLACK_TERRACOTTA;
                case 8 -> Blocks.WHITE_TERRACOTTA;
                default -> Blocks.PURPLE_TERRACOTTA;
            };
        }
        if (state.is(Blocks.RED_CONCRETE) || state.is(Blocks.ORANGE_CONCRETE) || state.is(Blocks.GREEN_CONCRETE) || state.is(Blocks.LIME_CONCRETE)) {
            return switch (palette) {
                case 1 -> Blocks.BLUE_CONCRETE;
                case 2 -> Blocks.GREEN_CONCRETE;
                case 3 -> Blocks.LIGHT_GRAY_CONCRETE;
                case 4 -> Blocks.YELLOW_CONCRETE;
                case 5 -> Blocks.CYAN_CONCRETE;
                case 6 -> Blocks.BROWN_CONCRETE;
                case 7 -> Blocks.BLACK_CONCRETE;
                case 8 -> Blocks.WHITE_CONCRETE;
                default -> Blocks.PURPLE_CONCRETE;
            };
        }
        if (state.is(Blocks.RED_CONCRETE_POWDER) || state.is(Blocks.ORANGE_CONCRETE_POWDER) || state.is(Blocks.GREEN_CONCRETE_POWDER) || state.is(Blocks.LIME_CONCRETE_POWDER)) {
            return switch (palette) {
                case 1 -> Blocks.BLUE_CONCRETE_POWDER;
                case 2 -> Blocks.GREEN_CONCRETE_POWDER;
                case 3 -> Blocks.LIGHT_GRAY_CONCRETE_POWDER;
                case 4 -> Blocks.YELLOW_CONCRETE_POWDER;
                case 5 -> Blocks.CYAN_CONCRETE_POWDER;
                case 6 -> Blocks.BROWN_CONCRETE_POWDER;
                case 7 -> Blocks.BLACK_CONCRETE_POWDER;
                case 8 -> Blocks.WHITE_CONCRETE_POWDER;
                default -> Blocks.PURPLE_CONCRETE_POWDER;
            };
        }
        // Glass uses its own color table rather than the terracotta one, and palette 7 gives
        // uncolored glass.
        if (state.is(Blocks.GREEN_STAINED_GLASS) || state.is(Blocks.LIME_STAINED_GLASS)) {
            return switch (palette) {
                case 1 -> Blocks.BLUE_STAINED_GLASS;
                case 2 -> Blocks.GRAY_STAINED_GLASS;
                case 3 -> Blocks.LIGHT_GRAY_STAINED_GLASS;
                case 4 -> Blocks.BROWN_STAINED_GLASS;
                case 5 -> Blocks.CYAN_STAINED_GLASS;
                case 6 -> Blocks.BLACK_STAINED_GLASS;
                case 7 -> Blocks.GLASS;
                case 8 -> Blocks.WHITE_STAINED_GLASS;
                default -> Blocks.PURPLE_STAINED_GLASS;
            };
        }
        if (state.is(Blocks.GREEN_STAINED_GLASS_PANE) || state.is(Blocks.LIME_STAINED_GLASS_PANE)) {
            return switch (palette) {
                case 1 -> Blocks.BLUE_STAINED_GLASS_PANE;
                case 2 -> Blocks.GRAY_STAINED_GLASS_PANE;
                case 3 -> Blocks.LIGHT_GRAY_STAINED_GLASS_PANE;
                case 4 -> Blocks.BROWN_STAINED_GLASS_PANE;
                case 5 -> Blocks.CYAN_STAINED_GLASS_PANE;
                case 6 -> Blocks.BLACK_STAINED_GLASS_PANE;
                case 7 -> Blocks.GLASS_PANE;
                case 8 -> Blocks.WHITE_STAINED_GLASS_PANE;
                default -> Blocks.PURPLE_STAINED_GLASS_PANE;
            };
        }
        // Only plain brick forms are recolored. Each shape has its own table because not every
        // brick family has stairs, slabs and walls.
        if (state.is(Blocks.BRICKS)) return brickBlock(palette);
        if (state.is(Blocks.BRICK_STAIRS)) return brickStairs(palette);
        if (state.is(Blocks.BRICK_SLAB)) return brickSlab(palette);
        if (state.is(Blocks.BRICK_WALL)) return brickWall(palette);
        return null;
    }

    /**
     * Palette 0 never reaches here, because paletteReplacement returns null first. Palette 7, 8
     * and the default give cracked variants.
     */
    private static Block brickBlock(int palette) {
        return switch (palette) {
            case 1 -> Blocks.STONE_BRICKS;
            case 2 -> Blocks.MUD_BRICKS;
            case 3 -> Blocks.TUFF_BRICKS;
            case 4 -> Blocks.END_STONE_BRICKS;
            case 5 -> Blocks.DEEPSLATE_BRICKS;
            case 6 -> Blocks.POLISHED_BLACKSTONE_BRICKS;
            case 7 -> Blocks.CRACKED_STONE_BRICKS;
            case 8 -> Blocks.CRACKED_DEEPSLATE_BRICKS;
            default -> Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS;
        };
    }

    /**
     * The shape tables have fewer families than brickBlock: palettes 1 and 7 share stone brick, 5
     * and 8 share deepslate, and everything else falls to polished blackstone. Slabs and walls
     * below follow the same scheme.
     */
    private static Block brickStairs(int palette) {
        return switch (palette) {
            case 1, 7 -> Blocks.STONE_BRICK_STAIRS;
            case 2 -> Blocks.MUD_BRICK_STAIRS;
            case 3 -> Blocks.TUFF_BRICK_STAIRS;
            case 4 -> Blocks.END_STONE_BRICK_STAIRS;
            case 5, 8 -> Blocks.DEEPSLATE_BRICK_STAIRS;
            default -> Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS;
        };
    }

    private static Block brickSlab(int palette) {
        return switch (palette) {
            case 1, 7 -> Blocks.STONE_BRICK_SLAB;
            case 2 -> Blocks.MUD_BRICK_SLAB;
            case 3 -> Blocks.TUFF_BRICK_SLAB;
            case 4 -> Blocks.END_STONE_BRICK_SLAB;
            case 5, 8 -> Blocks.DEEPSLATE_BRICK_SLAB;
            default -> Blocks.POLISHED_BLACKSTONE_BRICK_SLAB;
        };
    }

    private static Block brickWall(int palette) {
        return switch (palette) {
            case 1, 7 -> Blocks.STONE_BRICK_WALL;
            case 2 -> Blocks.MUD_BRICK_WALL;
            case 3 -> Blocks.TUFF_BRICK_WALL;
            case 4 -> Blocks.END_STONE_BRICK_WALL;
            case 5, 8 -> Blocks.DEEPSLATE_BRICK_WALL;
            default -> Blocks.POLISHED_BLACKSTONE_BRICK_WALL;
        };
    }

    private static long mix(long seed, int x, int z) {
        long h = seed;
        h ^= x * 7146057691288625177L;
        h ^= z * -7046029288634856825L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}

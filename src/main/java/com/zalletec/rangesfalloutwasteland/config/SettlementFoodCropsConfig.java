/*
 * Keeps a whitelist of planted blocks that count as settlement food, read once from a plain text
 * file with one block id per line. The file is created with vanilla crop ids if it does not exist.
 * The first isFoodCrop call triggers the load, and later calls answer from the cached set.
 */
package com.zalletec.rangesfalloutwasteland.config;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.FMLPaths;

public final class SettlementFoodCropsConfig {
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("rangesfalloutwasteland-settlement-food-crops.txt");
    /**
     * LinkedHashSet keeps the blocks in file order and drops duplicate ids.
     */
    private static final Set<Block> FOOD = new LinkedHashSet<>();
    private static boolean loaded;
    private SettlementFoodCropsConfig() {}

    /**
     * Synchronized so that concurrent first calls load the file only once.
     */
    public static synchronized void load() {
        if (loaded) return;
        // The flag is set before any file access, so a failed load is not retried and the set
        // stays as far as it got.
        loaded = true;
        try {
            // The default list is written and then read back by the loop below like any user file.
            if (!Files.exists(PATH)) {
                Files.createDirectories(PATH.getParent());
                Files.writeString(PATH, """
                    # One FOOD-PRODUCING planted block id per line.
                    # Only blocks in this file count toward settlement food.
                    # Each planted block = 0.1 settlement food.
                    # Do NOT add hemp/weed, magic mushrooms, hops/beer crops, or dye flowers unless you intentionally want them counted.
                    minecraft:wheat
                    minecraft:carrots
                    minecraft:potatoes
                    minecraft:beetroots
                    minecraft:melon_stem
                    minecraft:attached_melon_stem
                    minecraft:pumpkin_stem
                    minecraft:attached_pumpkin_stem
                    minecraft:sweet_berry_bush
                    """, StandardCharsets.UTF_8);
            }
            for (String raw : Files.readAllLines(PATH, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Malformed ids give null from tryParse, and ids not in the block registry are
                // skipped without an error.
                ResourceLocation id = ResourceLocation.tryParse(line);
                if (id != null && BuiltInRegistries.BLOCK.containsKey(id)) FOOD.add(BuiltInRegistries.BLOCK.get(id));
            }
        } catch (Exception e) {
            RangesFalloutWasteland.LOGGER.error("Could not load settlement food crop whitelist.", e);
        }
    }

    /**
     * Loads lazily on first use, so the block registry is populated before ids are resolved.
     */
    public static boolean isFoodCrop(Block block) {
        load();
        return FOOD.contains(block);
    }
}

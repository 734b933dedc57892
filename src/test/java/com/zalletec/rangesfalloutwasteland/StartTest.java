/*
 * Boots the shared host, then checks that each entry of seven deferred registers resolves in the
 * matching built-in registry with an exact count per register, and that boot wrote the default
 * gameplay and city-structure config files with expected values.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootRegistersEveryEntryAndWritesDefaultConfigs() throws Exception {
        // Boot comes first, since the holders and config files read below are filled and written
        // by it.
        TestHost.get();
        // Counts are exact, so adding or removing an entry in a register means changing its number
        // here.
        assertResolves(RangesFalloutWasteland.ITEMS, BuiltInRegistries.ITEM, 97);
        assertResolves(RangesFalloutWasteland.BLOCKS, BuiltInRegistries.BLOCK, 25);
        assertResolves(RangesFalloutWasteland.ENTITY_TYPES, BuiltInRegistries.ENTITY_TYPE, 32);
        assertResolves(RangesFalloutWasteland.MENU_TYPES, BuiltInRegistries.MENU, 8);
        assertResolves(RangesFalloutWasteland.BLOCK_ENTITY_TYPES, BuiltInRegistries.BLOCK_ENTITY_TYPE, 3);
        assertResolves(RangesFalloutWasteland.ARMOR_MATERIALS, BuiltInRegistries.ARMOR_MATERIAL, 4);
        assertResolves(RangesFalloutWasteland.CREATIVE_TABS, BuiltInRegistries.CREATIVE_MODE_TAB, 1);
        assertEquals(RangesFalloutWasteland.PISTOL.get(),
                BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(RangesFalloutWasteland.MODID, "pistol")));

        // Configs are written under the run directory's config folder, and lines are matched
        // whole, so spacing around '=' matters.
        Path config = TestHost.runDir.resolve("config");
        List<String> gameplay = Files.readAllLines(config.resolve("rangesfalloutwasteland-gameplay.toml"));
        assertTrue(gameplay.contains("land_mines_break_blocks = true"), gameplay.toString());
        assertTrue(gameplay.contains("subway_station_spacing = 512"), gameplay.toString());
        assertTrue(Files.readAllLines(config.resolve("rangesfalloutwasteland-city-structures.toml")).contains("tall_building_min_height = 45"));
    }

    /**
     * Fails on the first holder whose value is not the very object the registry holds under its
     * id, then on any count mismatch; the message names that id or the registry.
     */
    private static <T> void assertResolves(DeferredRegister<T> register, Registry<T> registry, int expected) {
        int count = 0;
        for (DeferredHolder<T, ? extends T> holder : register.getEntries()) {
            assertEquals(holder.get(), registry.get(holder.getId()), holder.getId().toString());
            count++;
        }
        assertEquals(expected, count, registry.toString());
    }
}

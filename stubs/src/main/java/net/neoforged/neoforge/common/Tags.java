// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores"));

        // The common data pack's contents for the ores the stand-in has.
        static {
            ORES.bind(net.minecraft.world.level.block.Blocks.COAL_ORE);
            ORES.bind(net.minecraft.world.level.block.Blocks.DEEPSLATE_DIAMOND_ORE);
        }

        private Blocks() {
        }
    }
}

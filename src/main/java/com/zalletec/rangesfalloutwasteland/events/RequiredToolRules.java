/*
 * Cancels block breaking by non-creative players when the block is in the axe, pickaxe or shovel
 * mineable tag and the main-hand item is not in the matching tool tag.
 */
package com.zalletec.rangesfalloutwasteland.events;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class RequiredToolRules {
    private RequiredToolRules() {
    }

    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.getAbilities().instabuild) return;

        BlockState state = event.getState();
        ItemStack held = player.getMainHandItem();

        // Grass, ferns and dead bushes can be broken with anything, and are checked before the tag
        // tests.
        if (state.is(Blocks.SHORT_GRASS)
                || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.DEAD_BUSH)
                || state.is(Blocks.FERN)
                || state.is(Blocks.LARGE_FERN)) {
            return;
        }

        // Each tag the block is in is tested in axe, pickaxe, shovel order, so a block in several
        // tags needs an item that is in every matching tool tag. Blocks in none of the three break
        // with any item.
        if (state.is(BlockTags.MINEABLE_WITH_AXE) && !held.is(ItemTags.AXES)) {
            event.setCanceled(true);
            return;
        }
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE) && !held.is(ItemTags.PICKAXES)) {
            event.setCanceled(true);
            return;
        }
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL) && !held.is(ItemTags.SHOVELS)) {
            event.setCanceled(true);
        }
    }
}

/*
 * Base class for blocks that count as a settlement resource. Each instance carries one
 * ResourceType, registers its position with the SettlementManager when placed, and unregisters it
 * when the block becomes a different block. Before unregistering, it drops the items of a
 * Container block entity into the world. Using it opens the block entity as a menu when that
 * entity is a MenuProvider.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block that counts as one settlement utility of its type while it stands inside a settlement.
 * Block entities of subclasses open as their menu and drop their contents when the block goes.
 */
public class SettlementUtilityBlock extends Block {
    /**
     * The resource category sent to the manager when the block is registered.
     */
    private final SettlementManager.ResourceType type;

    public SettlementUtilityBlock(BlockBehaviour.Properties properties, SettlementManager.ResourceType type) {
        super(properties);
        this.type = type;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // A null result from registerUtility means the position is outside every settlement. Only
        // a player placer gets the warning, and the block stays placed either way.
        if (level instanceof ServerLevel serverLevel
                && SettlementManager.get(serverLevel.getServer()).registerUtility(serverLevel, pos, type) == null
                && placer instanceof Player player) {
            player.displayClientMessage(Component.literal("This is outside any settlement, so it does not count for one."), false);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change of state within the same block skips both the item drop and the unregister, so
        // only real removal or replacement counts.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            if (level.getBlockEntity(pos) instanceof Container container) {
                // Items are dropped before super.onRemove, which removes the block entity, so the
                // container can still be read here.
                Containers.dropContents(level, pos, container);
            }
            SettlementManager.get(serverLevel.getServer()).unregisterUtility(serverLevel, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // With no block entity, or one that is not a MenuProvider, the use returns PASS so other
        // handling can take the click.
        if (!(level.getBlockEntity(pos) instanceof MenuProvider menu)) {
            return InteractionResult.PASS;
        }
        // Only the server opens the menu; the client still returns success so the hand swings.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(menu);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}

/*
 * Acts as a BIOFUEL_PROCESSOR settlement utility that owns a BiofuelProcessorBlockEntity. On the
 * server it returns a ticker that passes each tick to the entity's static serverTick, and the
 * client gets no ticker. Placement, removal and menu opening are inherited from
 * SettlementUtilityBlock.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.BiofuelProcessorBlockEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BiofuelProcessorBlock extends SettlementUtilityBlock implements EntityBlock {
    public BiofuelProcessorBlock(BlockBehaviour.Properties properties) {
        super(properties, SettlementManager.ResourceType.BIOFUEL_PROCESSOR);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BiofuelProcessorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null turns ticking off on the client and for any other block entity type, and
        // the type check is what makes the cast in the lambda below hold.
        if (level.isClientSide() || type != RangesFalloutWasteland.BIOFUEL_PROCESSOR_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) ->
                BiofuelProcessorBlockEntity.serverTick(tickLevel, pos, tickState, (BiofuelProcessorBlockEntity) blockEntity);
    }
}

/*
 * Counts as an INFRASTRUCTURE settlement utility that owns a WeaponScrappingBenchBlockEntity. On
 * the server it returns a ticker that passes each tick to the entity's static serverTick, and the
 * client gets none. Placement, removal, dropping contents and opening the entity's menu are
 * inherited from SettlementUtilityBlock.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.WeaponScrappingBenchBlockEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class WeaponScrappingBenchBlock extends SettlementUtilityBlock implements EntityBlock {
    public WeaponScrappingBenchBlock(BlockBehaviour.Properties properties) {
        super(properties, SettlementManager.ResourceType.INFRASTRUCTURE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WeaponScrappingBenchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null turns ticking off on the client and for any other block entity type, and
        // the type check makes the cast in the lambda safe.
        if (level.isClientSide() || type != RangesFalloutWasteland.WEAPON_SCRAPPING_BENCH_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) ->
                WeaponScrappingBenchBlockEntity.serverTick(tickLevel, pos, tickState, (WeaponScrappingBenchBlockEntity) blockEntity);
    }
}

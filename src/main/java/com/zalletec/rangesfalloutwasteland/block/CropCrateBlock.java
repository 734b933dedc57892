/*
 * Registers each crate as a FOOD utility through SettlementUtilityBlock and gives it a
 * CropCrateBlockEntity, with no ticker. The inherited use opens that entity if it is a
 * MenuProvider, and the inherited removal drops its items if it is a Container.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.block.entity.CropCrateBlockEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** The settlement's food store: farmers fill it, and its food counts toward the settlement's food. */
public final class CropCrateBlock extends SettlementUtilityBlock implements EntityBlock {
    public CropCrateBlock(BlockBehaviour.Properties properties) {
        super(properties, SettlementManager.ResourceType.FOOD);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CropCrateBlockEntity(pos, state);
    }
}

/*
 * Ties a beacon block to a settlement record kept by the server-wide SettlementManager. Placement
 * asks the manager to create a settlement and either reports its name and radius or undoes the
 * placement. Removal asks the manager to drop the settlement at that position. Random ticks run
 * upkeep in a fixed order: recount beds, refresh food from crops, try to recruit, then save. All
 * of this runs only in a ServerLevel.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Founds a settlement where a player places it; the settlement ends when the beacon is removed. */
public final class SettlementBeaconBlock extends Block {
    public SettlementBeaconBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // On the client, or when no player placed the block, the beacon stays in the world but no
        // settlement is created.
        if (!(level instanceof ServerLevel serverLevel) || !(placer instanceof Player player)) {
            return;
        }
        SettlementManager.Settlement settlement = SettlementManager.get(serverLevel.getServer()).create(serverLevel, pos, player);
        // Any null result from create is reported to the player as an overlap with another
        // settlement's area.
        if (settlement != null) {
            player.displayClientMessage(Component.literal("Founded " + settlement.name + ". Its area reaches "
                    + settlement.radius + " blocks from the beacon."), false);
            return;
        }
        // The placing item is used up after this call, so the player gets one back.
        level.removeBlock(pos, false);
        // Creative players get no refund, since placing a block in creative does not use up the
        // held stack.
        if (!player.getAbilities().instabuild) {
            ItemStack refund = new ItemStack(RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get());
            // When the inventory cannot take the refund, it is dropped into the world at the
            // player instead.
            if (!player.getInventory().add(refund)) {
                player.drop(refund, false);
            }
        }
        player.displayClientMessage(Component.literal("Too close to another settlement: settlement areas may not overlap."), false);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // state.is(newState.getBlock()) is true when the beacon only changes state, so the
        // settlement is removed only when the block becomes air or a different block.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            SettlementManager.get(serverLevel.getServer()).removeAt(serverLevel, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        SettlementManager manager = SettlementManager.get(level.getServer());
        SettlementManager.Settlement settlement = manager.settlementAt(level.dimension(), pos);
        // With no settlement registered at the beacon's position, the tick does nothing and saves
        // nothing.
        if (settlement == null) {
            return;
        }
        manager.refreshBedCount(level, settlement);
        manager.refreshFoodFromCrops(level, settlement);
        manager.tryRecruit(level, settlement);
        // save is called once, after all three updates.
        manager.save();
    }
}

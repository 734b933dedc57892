/*
 * Counts as an INFRASTRUCTURE settlement utility and, when used with an empty hand, opens a
 * missions menu. On the server it finds the settlement whose area contains the block, sends a chat
 * message instead if there is none or the player may not manage it, and otherwise opens a
 * SettlementMissionMenu for that settlement, titled with its name. This override replaces the
 * inherited use, so it never opens a block entity's menu.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementMissionMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class SettlementMissionBlock extends SettlementUtilityBlock {
    public SettlementMissionBlock(BlockBehaviour.Properties properties) {
        super(properties, SettlementManager.ResourceType.INFRASTRUCTURE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            SettlementManager manager = SettlementManager.get(serverLevel.getServer());
            SettlementManager.Settlement settlement = manager.settlementContaining(serverLevel.dimension(), pos);
            if (settlement == null) {
                player.displayClientMessage(Component.literal("This Mission Block is not inside a settlement."), false);
            } else if (!manager.canManage(settlement, player)) {
                player.displayClientMessage(Component.literal("You do not own this settlement."), false);
            } else {
                // The lambda captures the settlement found above, so the menu is built for that
                // record, and its third argument, the player, is not used.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inventory, ignored) -> SettlementMissionMenu.server(id, inventory, settlement),
                        Component.literal(settlement.name + " Missions")
                ));
            }
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        // The click counts as handled even when a message was sent instead of a menu.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}

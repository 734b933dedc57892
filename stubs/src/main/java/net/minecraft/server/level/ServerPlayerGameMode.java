// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** The server side of a player's block actions: breaking a block and right-clicking one. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Breaks the block as the player: BreakEvent first (cancelling keeps it), then removal and, with the right tool
     *  where the block needs one, drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        boolean removed = level.removeBlock(pos, false);
        ItemStack held = player.getMainHandItem();
        if (removed && !player.isCreative() && (!state.requiresCorrectToolForDrops() || held.getItem().isCorrectToolForDrops(held, state))) {
            Block.dropResources(state, level, pos);
        }
        return removed;
    }

    /** Right-click in the air with an item: the item's use; the hand then holds what the use returned. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        ItemStack held = result.getObject();
        if (held != stack || held.isEmpty()) {
            player.setItemInHand(hand, held.isEmpty() ? ItemStack.EMPTY : held);
        }
        return result.getResult();
    }

    /** Right-click on a block: the block answers first (unless sneaking with an item), then the held item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && holding) && hand == InteractionHand.MAIN_HAND) {
            InteractionResult result = level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        return stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}

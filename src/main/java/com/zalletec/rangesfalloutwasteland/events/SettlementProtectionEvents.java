/*
 * Ties player actions to SettlementManager: beds placed by players are tracked and broken beds
 * untracked. A player whose relation to a settlement is NEUTRAL becomes its enemy after breaking a
 * counted block inside it, or attacking one of its settlers or an allied player standing in it.
 * Each marking is followed by a chat message to that player.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class SettlementProtectionEvents {
    private SettlementProtectionEvents() {
    }

    @SubscribeEvent
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only beds placed by server players are tracked.
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        if (event.getPlacedBlock().getBlock() instanceof BedBlock) {
            SettlementManager.get(level.getServer()).trackPlacedBed(level, event.getPos());
        }
    }

    @SubscribeEvent
    public static void broken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        SettlementManager manager = SettlementManager.get(level.getServer());
        // The state comes from the level rather than the event, and bed untracking happens before
        // the player check, so it runs for every break that reaches this handler on a server
        // level.
        BlockState state = level.getBlockState(event.getPos());
        if (state.getBlock() instanceof BedBlock) manager.untrackBed(level, event.getPos());

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        SettlementManager.Settlement settlement = manager.settlementContaining(level.dimension(), event.getPos());
        if (settlement == null) return;
        // Only NEUTRAL players are marked, so allies and existing enemies are left unchanged and
        // get no repeat message.
        if (manager.relation(settlement, player.getUUID()) != SettlementManager.Relation.NEUTRAL) return;
        if (!isVandalismTarget(state)) return;

        manager.markEnemy(settlement, player.getUUID());
        player.sendSystemMessage(Component.literal("You damaged " + settlement.name + " and are now considered an enemy."));
    }

    @SubscribeEvent
    public static void attacked(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)) return;

        SettlementManager manager = SettlementManager.get(level.getServer());
        SettlementManager.Settlement settlement = null;
        // A settler maps to its settlement by UUID wherever it stands, while a player victim only
        // counts when standing inside a settlement where their relation is ALLY.
        if (event.getEntity() instanceof SettlerEntity settler) {
            settlement = manager.settlementForSettler(settler.getUUID());
        } else if (event.getEntity() instanceof ServerPlayer victim) {
            SettlementManager.Settlement containing = manager.settlementContaining(level.dimension(), victim.blockPosition());
            if (containing != null && manager.relation(containing, victim.getUUID()) == SettlementManager.Relation.ALLY) {
                settlement = containing;
            }
        }
        // The owner can hit the settlement's members without being marked.
        if (settlement == null || settlement.owner.equals(attacker.getUUID())) return;
        if (manager.relation(settlement, attacker.getUUID()) != SettlementManager.Relation.NEUTRAL) return;

        manager.markEnemy(settlement, attacker.getUUID());
        attacker.sendSystemMessage(Component.literal("You attacked a member of " + settlement.name + " and are now considered an enemy."));
    }

    private static boolean isVandalismTarget(BlockState state) {
        // Air, flowers, saplings, short and tall grass, dead bushes and loose dirt, gravel and
        // sand don't count; breaking any other block marks a neutral player.
        return !state.isAir()
                && !state.is(BlockTags.FLOWERS)
                && !state.is(BlockTags.SAPLINGS)
                && !state.is(Blocks.SHORT_GRASS)
                && !state.is(Blocks.TALL_GRASS)
                && !state.is(Blocks.DEAD_BUSH)
                && !state.is(Blocks.DIRT)
                && !state.is(Blocks.COARSE_DIRT)
                && !state.is(Blocks.GRAVEL)
                && !state.is(Blocks.SAND)
                && !state.is(Blocks.RED_SAND);
    }
}

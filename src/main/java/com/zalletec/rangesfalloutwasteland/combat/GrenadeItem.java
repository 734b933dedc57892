/*
 * A throwable item fixed to one of four kinds when it is registered. Using it on the server passes
 * the held stack and that kind to ThrownExplosiveTracker and then removes one item unless the
 * player has instabuild. On both sides it puts the item on a 20-tick cooldown, one second, and
 * reports success.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GrenadeItem extends Item {
    public enum Kind {
        FRAG,
        FLASH,
        SMOKE,
        MOLOTOV
    }

    private final Kind kind;

    public GrenadeItem(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            // The tracker throws a one-item copy, so the held stack is shrunk afterwards.
            ThrownExplosiveTracker.throwGrenade(serverLevel, player, stack, kind);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        // The cooldown is added on the client as well as the server, so the greyed slot shows
        // straight away and repeat throws are blocked on both sides.
        player.getCooldowns().addCooldown(this, 20);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

/*
 * A healing item whose amount is fixed at construction. Using it on the server heals the player
 * and removes one from the stack unless the player can build instantly. It then starts a short
 * cooldown.
 */
package com.zalletec.rangesfalloutwasteland.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class StimpakItem extends Item {
    private final float healAmount;

    public StimpakItem(Properties properties, float healAmount) {
        super(properties);
        this.healAmount = healAmount;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server changes health and the stack. The client still returns a sided success,
        // so the hand swing plays without the effect being applied twice.
        if (!level.isClientSide()) {
            player.heal(healAmount);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            // 20 ticks is one second at the normal tick rate. The cooldown is keyed on this item,
            // so every stack of it is blocked.
            player.getCooldowns().addCooldown(this, 20);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

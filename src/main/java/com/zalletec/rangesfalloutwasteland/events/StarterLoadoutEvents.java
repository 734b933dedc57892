/*
 * Gives each server-side player a one-time starter kit on login: a pistol and two stacks of 64
 * rounds of 10mm ammo. A boolean in the player's persistent data under the "PlayerPersisted"
 * sub-tag records the grant, so later logins skip it.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class StarterLoadoutEvents {
    /**
     * Flag name read and written inside the "PlayerPersisted" compound; changing it would make
     * every existing player receive the kit again.
     */
    private static final String STARTER_KEY = "RfwStarterPistolGranted";

    private StarterLoadoutEvents() {
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players have their inventory and persistent data changed here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        CompoundTag root = player.getPersistentData();
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        if (persisted.getBoolean(STARTER_KEY)) {
            return;
        }

        give(player, new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        give(player, new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 64));
        give(player, new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 64));
        // The flag is set only after all three stacks are handed out, and give never fails
        // outright, so a full inventory cannot lose the kit.
        persisted.putBoolean(STARTER_KEY, true);
        // getCompound returns a new, detached empty tag when the key is absent, so the sub-tag
        // must be put back or the flag would be lost on a first login.
        root.put("PlayerPersisted", persisted);
    }

    /**
     * Items that do not fit in the inventory are dropped at the player's feet instead.
     */
    private static void give(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}

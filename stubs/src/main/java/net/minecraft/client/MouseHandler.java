// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client;

import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The mouse wheel: in game it is offered to the mods first, then it scrolls the hotbar. */
public class MouseHandler {
    private final Minecraft minecraft;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onScroll(double yOffset) {
        if (minecraft.screen != null || minecraft.player == null || yOffset == 0.0D) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset)).isCanceled()) {
            return;
        }
        // The selected hotbar slot is the server player's (the carried-item packet).
        var inventory = minecraft.getConnection().serverPlayer().getInventory();
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(yOffset), 9);
    }
}

/*
 * A container screen presents a quest offer synced through the menu: a faction title, two
 * objective lines and the rewards. Accept and Decline send their menu button id to the server
 * through gameMode.handleInventoryButtonClick, and the screen then closes. All text is drawn by
 * hand in render, so the default labels are suppressed.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.faction.FactionQuestOfferMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FactionQuestOfferScreen extends AbstractContainerScreen<FactionQuestOfferMenu> {
    public FactionQuestOfferScreen(FactionQuestOfferMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 330;
        imageHeight = 190;
    }

    @Override
    protected void init() {
        super.init();

        // Button id 1 accepts the offer, 2 declines it
        addRenderableWidget(Button.builder(Component.literal("Accept"), b -> choose(FactionQuestOfferMenu.ACCEPT))
                .bounds(leftPos + 34, topPos + 145, 120, 22)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Decline"), b -> choose(FactionQuestOfferMenu.DECLINE))
                .bounds(leftPos + 176, topPos + 145, 120, 22)
                .build());
    }

    private void choose(int id) {
        // If the client has no game mode, nothing is sent and the screen stays open.
        if (minecraft == null || minecraft.gameMode == null) return;
        // This sends the container id and button id to the server, where the menu's button handler
        // decides the outcome.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        // The screen closes right after sending and does not wait for any reply from the server.
        onClose();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xEE151816);
        g.fill(leftPos + 5, topPos + 5, leftPos + imageWidth - 5, topPos + 31, 0xFF3A4639);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        // The faction index is clamped, so an out-of-range synced value shows the nearest faction
        // instead of throwing.
        int factionIdx = Math.max(0, Math.min(FactionManager.Faction.values().length - 1, menu.faction()));
        FactionManager.Faction faction = FactionManager.Faction.values()[factionIdx];
        g.drawCenteredString(font, faction.displayName + " Mission Offer", leftPos + imageWidth / 2, topPos + 13, 0xFFFFFF);

        // Objective lines are 14 pixels apart, followed by a 6-pixel gap. With two lines at 48 and
        // 62, the reward line lands at 82 and the reputation line at 97.
        int y = topPos + 48;
        for (String line : objectiveLines()) {
            g.drawString(font, line, leftPos + 20, y, 0xE4E4E4, false);
            y += 14;
        }

        y += 6;
        g.drawString(font, "Reward: " + menu.marks() + " Wasteland Marks", leftPos + 20, y, 0xE6D27A, false);
        g.drawString(font, "Reputation: +" + menu.reputation(), leftPos + 20, y + 15, 0x9BD69B, false);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Intentionally empty: this screen draws its own quest text instead of default labels.
    }

    /**
     * Always returns two lines: an objective and the required count.
     */
    private List<String> objectiveLines() {
        int type = menu.type();
        // The menu carries the type as an int, so it is compared against ordinals. Any value that
        // matches neither check, including out-of-range values, falls through to the delivery
        // text.
        if (type == FactionManager.QuestType.KILL_RAIDERS.ordinal()) {
            return List.of("Kill raiders", "Required: " + menu.required());
        }
        if (type == FactionManager.QuestType.FIGHT_RIVAL.ordinal()) {
            int idx = menu.targetFaction();
            // Unlike the faction title, an invalid target index is not clamped here; it falls back
            // to generic wording instead.
            String name = (idx >= 0 && idx < FactionManager.Faction.values().length)
                    ? FactionManager.Faction.values()[idx].displayName
                    : "a rival faction";
            return List.of("Defeat members of " + name, "Required: " + menu.required());
        }
        return List.of(
                "Deliver: " + FactionManager.deliveryItemName(menu.deliveryItem()),
                "Required: " + menu.required()
        );
    }
}

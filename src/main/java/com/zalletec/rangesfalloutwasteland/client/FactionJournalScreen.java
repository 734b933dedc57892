/*
 * A container screen shows either the player's reputation with each faction or their active
 * quests, and two tab buttons switch between the views. Every value it shows comes from the menu:
 * reputation(ordinal) per faction, and questCount and questValue(index, field) per quest. The
 * screen only reads this data and never changes it. Each frame, super.render draws the panel and
 * widgets, then the title is drawn, then the chosen view, and tooltips last.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.faction.FactionJournalMenu;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class FactionJournalScreen extends AbstractContainerScreen<FactionJournalMenu> {
    /**
     * Selects the view: false shows factions and true shows quests. It starts false, so the screen
     * opens on the faction view, and only the two tab buttons change it.
     */
    private boolean quests;

    public FactionJournalScreen(FactionJournalMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These sizes must be set before init runs, because super.init centres the panel by
        // computing leftPos and topPos from imageWidth and imageHeight.
        imageWidth = 390;
        imageHeight = 280;
    }

    @Override
    protected void init() {
        super.init();

        // The buttons are placed relative to leftPos and topPos, so they must be added after
        // super.init has computed those values.
        addRenderableWidget(Button.builder(Component.literal("Factions"), b -> quests = false)
                .bounds(leftPos + 12, topPos + 28, 110, 20)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Quests"), b -> quests = true)
                .bounds(leftPos + 128, topPos + 28, 110, 20)
                .build());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        // The panel is filled in three layers: a translucent dark base, a header strip behind the
        // title, and a content area from y+53 that holds the rows below the tab buttons.
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xEF171A18);
        g.fill(leftPos + 6, topPos + 6, leftPos + imageWidth - 6, topPos + 24, 0xFF3A4A3D);
        g.fill(leftPos + 8, topPos + 53, leftPos + imageWidth - 8, topPos + imageHeight - 8, 0xCC222522);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // super.render draws the background and widgets first, so the journal text drawn
        // afterwards lands on top of them.
        super.render(g, mx, my, partial);
        g.drawString(font, "Wasteland Journal", leftPos + 12, topPos + 11, 0xFFFFFF, false);

        if (quests) renderQuests(g);
        else renderFactions(g);

        renderTooltip(g, mx, my);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Intentionally empty: journal info is drawn manually in render.
    }

    private void renderFactions(GuiGraphics g) {
        // Each faction takes a 45-pixel block made of a name line, a reputation line at +13 and a
        // hiring line at +25. The first block starts at topPos+62 and the second at topPos+107.
        int y = topPos + 62;
        for (FactionManager.Faction f : FactionManager.Faction.values()) {
            int rep = menu.reputation(f.ordinal());
            g.drawString(font, f.displayName, leftPos + 18, y, 0xE6D99C, false);
            g.drawString(font, "Rep: " + rep + "  -  " + FactionManager.standing(rep), leftPos + 32, y + 13, 0xD6D6D6, false);
            // The hiring text never changes, but its colour shows the threshold: a reputation of
            // 249 draws it grey and 250 draws it green.
            g.drawString(font, "Hiring unlock: 250 rep", leftPos + 32, y + 25, rep >= 250 ? 0x88DD88 : 0x999999, false);
            y += 45;
        }
    }

    private void renderQuests(GuiGraphics g) {
        int y = topPos + 61;
        int count = menu.questCount();
        // With no quests, a single hint line is drawn instead of the list.
        if (count == 0) {
            g.drawString(font, "No active quests. Talk to a faction quest giver for work.", leftPos + 18, y, 0xCCCCCC, false);
            return;
        }
        for (int i = 0; i < count; i++) {
            // Each quest carries seven int fields, indexed 0 to 6: faction, type, target,
            // required, progress, marks and reputation.
            int faction = menu.questValue(i, 0);
            int type = menu.questValue(i, 1);
            int target = menu.questValue(i, 2);
            int required = menu.questValue(i, 3);
            int progress = menu.questValue(i, 4);
            int marks = menu.questValue(i, 5);
            int rep = menu.questValue(i, 6);
            // Both indices are clamped into their enum's range, so a bad synced value never
            // throws. For example, -1 maps to the first constant and an oversized value maps to
            // the last.
            FactionManager.Faction f = FactionManager.Faction.values()[Math.max(0, Math.min(faction, FactionManager.Faction.values().length - 1))];
            FactionManager.QuestType qt = FactionManager.QuestType.values()[Math.max(0, Math.min(type, FactionManager.QuestType.values().length - 1))];
            // The switch expression must cover every QuestType constant, so a new constant will
            // not compile until it gets a case here.
            String objective = switch (qt) {
                case KILL_RAIDERS -> "Kill raiders";
                case DELIVER_ITEMS -> "Deliver " + FactionManager.deliveryItemName(target);
                // For rival quests, the target is clamped to 0..2 before it is used as a faction
                // index.
                case FIGHT_RIVAL -> "Fight " + FactionManager.Faction.values()[Math.max(0, Math.min(target, 2))].displayName;
            };
            g.drawString(font, f.displayName, leftPos + 16, y, 0xE6D99C, false);
            g.drawString(font, objective + "  " + progress + " / " + required, leftPos + 28, y + 12, 0xE0E0E0, false);
            g.drawString(font, "Reward: " + marks + " Marks  |  +" + rep + " reputation", leftPos + 28, y + 24, 0xBFC9B8, false);
            // Each quest row is 35 pixels tall.
            y += 35;
        }
    }
}

/*
 * Draws the weapon scrapping bench GUI from filled rectangles and plain text, with no texture. It
 * shows a progress bar sized from the menu's progress() and processTicks(). The text is drawn in
 * render after super.render, so it sits above the background and slots. renderLabels is left empty
 * so the default title and inventory labels do not appear at their usual positions as well.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.processing.WeaponScrappingBenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class WeaponScrappingBenchScreen extends AbstractContainerScreen<WeaponScrappingBenchMenu> {
    public WeaponScrappingBenchScreen(WeaponScrappingBenchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size in GUI pixels; leftPos and topPos are derived from these, so every offset
        // below is relative to a 176x186 panel.
        this.imageWidth = 176;
        this.imageHeight = 186;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xEE191919);
        g.fill(leftPos + 5, topPos + 5, leftPos + 171, topPos + 24, 0xFF3E3A36);
        g.fill(leftPos + 24, topPos + 29, leftPos + 152, topPos + 70, 0xCC282522);
        g.fill(leftPos + 5, topPos + 96, leftPos + 171, topPos + 181, 0xCC202020);

        g.fill(leftPos + 42, topPos + 36, leftPos + 62, topPos + 56, 0xFF55514B);
        g.fill(leftPos + 114, topPos + 36, leftPos + 134, topPos + 56, 0xFF55514B);
        g.fill(leftPos + 70, topPos + 42, leftPos + 105, topPos + 50, 0xFF403B36);
        // Scales progress to a bar 0 to 35 pixels wide and clamps it. For example, progress 50 of
        // 100 ticks gives 35*50/100 = 17 pixels with integer division.
        int p = Math.min(35, Math.max(0, 35 * menu.progress() / menu.processTicks()));
        if (p > 0) {
            g.fill(leftPos + 70, topPos + 42, leftPos + 70 + p, topPos + 50, 0xFF9C7B56);
        }
        // These two bars are drawn after the progress fill, so they stay visible on top of it.
        g.fill(leftPos + 78, topPos + 38, leftPos + 84, topPos + 54, 0xFF918678);
        g.fill(leftPos + 92, topPos + 38, leftPos + 98, topPos + 54, 0xFF918678);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        g.drawString(this.font, this.title, leftPos + 8, topPos + 10, 0xffffff, false);
        g.drawString(this.font, "Weapon", leftPos + 34, topPos + 61, 0xD0C2AF, false);
        g.drawString(this.font, "Scrap Metal", leftPos + 103, topPos + 61, 0xD0C2AF, false);
        g.drawString(this.font, "Scrapping takes 5 seconds - durability affects yield", leftPos + 8, topPos + 79, 0xAFAFAF, false);
        g.drawString(this.font, "Your inventory", leftPos + 8, topPos + 98, 0xaaaaaa, false);
        // The tooltip is drawn last so it covers the text above.
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Left empty on purpose, because render already draws the title and inventory label at its own
     * positions.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }
}

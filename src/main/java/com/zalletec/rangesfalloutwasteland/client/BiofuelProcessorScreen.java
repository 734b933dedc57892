/*
 * Draws the biofuel processor's window from filled rectangles and text instead of a texture,
 * reading progress, the tick total and settlement power figures from the menu every frame.
 * renderBg lays out the panels, two slot frames and a progress bar, and render draws the labels
 * and power status over them. renderLabels is empty, so the default title and inventory captions
 * are not drawn in their standard positions.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.processing.BiofuelProcessorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class BiofuelProcessorScreen extends AbstractContainerScreen<BiofuelProcessorMenu> {
    public BiofuelProcessorScreen(BiofuelProcessorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 186;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xEE171A16);
        g.fill(leftPos + 5, topPos + 5, leftPos + 171, topPos + 24, 0xFF33402E);
        g.fill(leftPos + 24, topPos + 29, leftPos + 152, topPos + 70, 0xCC202820);
        g.fill(leftPos + 5, topPos + 96, leftPos + 171, topPos + 181, 0xCC202020);
        g.fill(leftPos + 42, topPos + 36, leftPos + 62, topPos + 56, 0xFF4B5148);
        g.fill(leftPos + 114, topPos + 36, leftPos + 134, topPos + 56, 0xFF4B5148);
        g.fill(leftPos + 69, topPos + 43, leftPos + 106, topPos + 49, 0xFF353535);
        // The bar width is progress scaled to a 37-pixel track with integer division and clamped
        // to 0..37. For example, progress 50 of 100 gives 37 × 50 / 100 = 18 pixels.
        int width = Math.min(37, Math.max(0, 37 * menu.progress() / menu.processTicks()));
        if (width > 0) {
            g.fill(leftPos + 69, topPos + 43, leftPos + 69 + width, topPos + 49, 0xFF78A84B);
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // super.render draws the background and slots first, so the text below is painted on top
        // of them. Tooltips are drawn last so they appear above the text.
        super.render(g, mx, my, partial);
        g.drawString(font, title, leftPos + 8, topPos + 10, 0xFFFFFF, false);
        g.drawString(font, "Fuelroot", leftPos + 31, topPos + 61, 0xB9D49D, false);
        g.drawString(font, "Biofuel", leftPos + 111, topPos + 61, 0xB9D49D, false);
        // The status text and its colour come from the same flag: green when power is available,
        // red when it is not.
        String power = menu.powerAvailable() ? "Power available" : "No available power";
        int powerColor = menu.powerAvailable() ? 0x98E37A : 0xE06A5F;
        g.drawString(font, power, leftPos + 8, topPos + 76, powerColor, false);
        g.drawString(font, "Settlement power " + menu.settlementPowerUsed() + "/" + menu.settlementPowerTotal() + " used", leftPos + 8, topPos + 86, 0xC7C7C7, false);
        g.drawString(font, "Your inventory", leftPos + 8, topPos + 98, 0xAAAAAA, false);
        renderTooltip(g, mx, my);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
    }
}

/*
 * A merchant trading screen drawn with flat colour fills rather than a texture, over a 258×210
 * area. It has stock and sell regions on the left and a price panel on the right. Each frame, the
 * superclass draws the slots, then the headings are drawn, then details for the hovered slot.
 * Slots with an index below STOCK_SIZE are priced with MerchantPricing's buy price; any other slot
 * shows the sell price of a single item.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.trade.MerchantPricing;
import com.zalletec.rangesfalloutwasteland.trade.WastelandMerchantMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class WastelandMerchantScreen extends AbstractContainerScreen<WastelandMerchantMenu> {
    /**
     * Left edge for price-panel text, four pixels inside the panel fill that starts at x 176.
     */
    private static final int PANEL_X = 179;

    public WastelandMerchantScreen(WastelandMerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 258;
        this.imageHeight = 210;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The colours are ARGB; the leading byte sets the opacity of each panel fill.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xEF171717);
        graphics.fill(leftPos + 5, topPos + 5, leftPos + imageWidth - 5, topPos + 24, 0xFF4B3D2A);
        graphics.fill(leftPos + 6, topPos + 27, leftPos + 170, topPos + 86, 0xCC25221D);
        graphics.fill(leftPos + 6, topPos + 90, leftPos + 170, topPos + 116, 0xCC302A22);
        graphics.fill(leftPos + 6, topPos + 120, leftPos + 170, topPos + 205, 0xCC202020);
        graphics.fill(leftPos + 176, topPos + 27, leftPos + imageWidth - 6, topPos + 116, 0xCC202020);
        graphics.fill(leftPos + 176, topPos + 120, leftPos + imageWidth - 6, topPos + 205, 0xAA141414);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(this.font, fit(title.getString(), 160), leftPos + 10, topPos + 10, 0xFFFFFF, false);
        graphics.drawString(this.font, "Stock", leftPos + 8, topPos + 19, 0xD8C18E, false);
        graphics.drawString(this.font, "Sell", leftPos + 8, topPos + 88, 0xE5C17A, false);
        graphics.drawString(this.font, "Price", leftPos + PANEL_X, topPos + 31, 0xE5C17A, false);
        Slot hovered = hoveredSlot;
        if (hovered != null && hovered.hasItem()) {
            ItemStack stack = hovered.getItem();
            drawDetail(graphics, stack, hovered.index < WastelandMerchantMenu.STOCK_SIZE);
        } else {
            graphics.drawString(this.font, "Hover an item", leftPos + PANEL_X, topPos + 47, 0xAAAAAA, false);
            graphics.drawString(this.font, "to see price", leftPos + PANEL_X, topPos + 58, 0xAAAAAA, false);
        }
        // The vanilla tooltip is drawn only when no slot is hovered or the slot index is 36 or
        // above; lower slots rely on the price panel.
        if (hoveredSlot == null || hoveredSlot.index >= 36) {
            renderTooltip(graphics, mouseX, mouseY);
        }
    }

    /**
     * Left empty so the default title and inventory labels are not drawn; render draws its own
     * headings.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    private String fit(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        int length = text.length();
        // Shortens the text one character at a time until the text plus "..." fits. If nothing
        // fits, length reaches 0 and only "..." is returned.
        while (length > 0 && font.width(text.substring(0, length) + suffix) > maxWidth) {
            length--;
        }
        return text.substring(0, Math.max(0, length)) + suffix;
    }

    private void drawDetail(GuiGraphics graphics, ItemStack stack, boolean buying) {
        String name = stack.getHoverName().getString();
        // Names longer than 12 characters are cut to 11 characters plus a single ellipsis
        // character.
        if (name.length() > 12) name = name.substring(0, 11) + "…";
        graphics.drawString(this.font, name, leftPos + PANEL_X, topPos + 47, 0xFFFFFF, false);
        // Sell prices use a one-item copy, so the shown figure is per item. Buy prices are
        // computed on the stock stack as it stands.
        int price = buying ? MerchantPricing.buyPrice(stack) : MerchantPricing.sellPrice(stack.copyWithCount(1));
        graphics.drawString(this.font, (buying ? "Buy " : "Sell ") + price, leftPos + PANEL_X, topPos + 62, 0xFFE090, false);
        graphics.drawString(this.font, "Marks", leftPos + PANEL_X, topPos + 73, 0xFFE090, false);
        if (buying) {
            // The stock count line appears only for merchant stock slots.
            graphics.drawString(this.font, "Stock " + stack.getCount(), leftPos + PANEL_X, topPos + 91, 0xCFCFCF, false);
        }
    }
}

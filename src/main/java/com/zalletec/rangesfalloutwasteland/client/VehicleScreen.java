/*
 * Renders a vehicle's inventory screen: background panels and a 9-column grid of 54 cargo cells.
 * Cells past menu.cargoSlots() are shaded as unavailable. The title, tank level and condition are
 * drawn as text from values the menu supplies.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.vehicle.VehicleMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class VehicleScreen extends AbstractContainerScreen<VehicleMenu> {
    public VehicleScreen(VehicleMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 248;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xe0181818);
        graphics.fill(leftPos + 5, topPos + 5, leftPos + imageWidth - 5, topPos + 42, 0xff303030);
        graphics.fill(leftPos + 5, topPos + 44, leftPos + imageWidth - 5, topPos + 160, 0xcc202020);
        graphics.fill(leftPos + 5, topPos + 162, leftPos + imageWidth - 5, topPos + 244, 0xcc202020);
        // Darken the cargo slots this vehicle does not have.
        int slots = menu.cargoSlots();
        // Slot i maps to row i/9 and column i%9 in 18-pixel cells; for example i=20 gives row 2,
        // column 2, at leftPos+43, topPos+83. A count of 54 or more shades nothing.
        for (int i = slots; i < 54; i++) {
            int row = i / 9, col = i % 9;
            int x = leftPos + 7 + col * 18;
            int y = topPos + 47 + row * 18;
            graphics.fill(x, y, x + 18, y + 18, 0xcc080808);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int fuel = menu.fuel();
        int cap = menu.fuelCapacity();
        int health = menu.healthTenths();
        graphics.drawString(font, title, leftPos + 30, topPos + 9, 0xffffff, false);
        graphics.drawString(font, "Fuel input", leftPos + 29, topPos + 22, 0xe0d080, false);
        graphics.drawString(font, "Tank " + fuel + "/" + cap, leftPos + 92, topPos + 22, 0xe0d080, false);
        // healthTenths holds tenths, shown with one decimal; 237 shows "23.7" and -15 shows
        // "-1.5", because Math.abs keeps a minus sign out of the fraction digit.
        graphics.drawString(font, "Condition " + (health / 10) + "." + Math.abs(health % 10), leftPos + 92, topPos + 33, 0xc8c8c8, false);
        graphics.drawString(font, "Cargo - " + menu.cargoSlots() + " slots", leftPos + 8, topPos + 45, 0xa8d8a8, false);
        graphics.drawString(font, "Your inventory", leftPos + 8, topPos + 163, 0xaaaaaa, false);
        // The tooltip is drawn after the text so it stays on top.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}
}

/*
 * Draws a settlement mission console whose text comes from the item names in the menu's display
 * container. A marker item in MODE_SLOT chooses between two views: a list of settler entries, or a
 * detail view with header lines, a mission log and two buttons. Mouse clicks are tested against
 * the same layout that rendering uses, and the hit slot is sent as a PICKUP click through the game
 * mode, so the menu side reacts. Rendering and click handling must keep identical offsets and row
 * steps, or a click lands on the wrong slot.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.settlement.SettlementMissionMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public final class SettlementMissionScreen extends AbstractContainerScreen<SettlementMissionMenu> {
    public SettlementMissionScreen(SettlementMissionMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 320;
        this.imageHeight = 300;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xe0181818);
        g.fill(leftPos + 6, topPos + 6, leftPos + imageWidth - 6, topPos + 28, 0xff334433);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        boolean detail = isDetail();
        g.drawString(font, detail ? "Settlement Mission Status" : "Settlement Mission Console", leftPos + 12, topPos + 12, 0xffffff, false);
        if (detail) renderDetail(g, mouseX, mouseY);
        else renderList(g, mouseX, mouseY);
    }

    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    // Slot 53 carries a marker item whose name tells whether the detail view is shown.
    private boolean isDetail() {
        ItemStack marker = menu.display().getItem(SettlementMissionMenu.MODE_SLOT);
        // An empty marker, or a name that does not start with "DETAIL", selects the list view.
        return !marker.isEmpty() && marker.getHoverName().getString().startsWith("DETAIL");
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int y = topPos + 38;
        for (int slot = 0; slot < 45; slot++) {
            ItemStack stack = menu.display().getItem(slot);
            if (stack.isEmpty()) continue;
            // The hover band runs from y-2 to y+14 across 296 pixels, which is the same box
            // mouseClicked tests for this row.
            boolean hover = mouseX >= leftPos + 12 && mouseX < leftPos + 308 && mouseY >= y - 2 && mouseY < y + 14;
            if (hover) g.fill(leftPos + 10, y - 3, leftPos + 310, y + 12, 0x5533aa55);
            g.drawString(font, stack.getHoverName(), leftPos + 16, y, 0xeaeaea, false);
            y += 17;
            // Rows start at topPos+38 and step by 17, so the break comes after the 14th drawn row
            // (38+14*17=276 > 272); later non-empty slots are not shown.
            if (y > topPos + 272) break;
        }
        // y is still at its start only when every one of slots 0–44 was empty.
        if (y == topPos + 38) g.drawString(font, "No settlers assigned to this settlement.", leftPos + 16, y, 0xaaaaaa, false);
    }

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY) {
        int y = topPos + 40;
        // Slots 0–6 hold the header lines, and empty ones are skipped without leaving a gap.
        for (int slot : new int[] {0,1,2,3,4,5,6}) {
            ItemStack stack = menu.display().getItem(slot);
            if (!stack.isEmpty()) {
                g.drawString(font, stack.getHoverName(), leftPos + 16, y, 0xeeeeee, false);
                y += 16;
            }
        }
        g.drawString(font, "Mission log", leftPos + 16, y + 2, 0x88ff88, false);
        y += 18;
        // Log lines come from slots 10–43 at 12-pixel steps and stop past topPos+244, which keeps
        // them above the buttons at topPos+264.
        for (int slot = 10; slot < 44; slot++) {
            ItemStack stack = menu.display().getItem(slot);
            if (stack.isEmpty()) continue;
            g.drawString(font, "• " + stack.getHoverName().getString(), leftPos + 22, y, 0xc8c8c8, false);
            y += 12;
            if (y > topPos + 244) break;
        }
        drawButton(g, mouseX, mouseY, SettlementMissionMenu.ACTION_SLOT, leftPos + 16, topPos + 264, 138, 20);
        drawButton(g, mouseX, mouseY, SettlementMissionMenu.BACK_SLOT, leftPos + 166, topPos + 264, 138, 20);
    }

    private void drawButton(GuiGraphics g, int mouseX, int mouseY, int slot, int x, int y, int w, int h) {
        ItemStack stack = menu.display().getItem(slot);
        if (stack.isEmpty()) return;
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        g.fill(x, y, x + w, y + h, hover ? 0xff557755 : 0xff3a4a3a);
        int sw = font.width(stack.getHoverName());
        // Centres the label in the button; for example w=138 and a text width of 60 draw it at
        // x+39.
        g.drawString(font, stack.getHoverName(), x + (w - sw) / 2, y + 6, 0xffffff, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isDetail()) {
            // These rectangles repeat the button bounds from renderDetail.
            if (in(mouseX, mouseY, leftPos + 16, topPos + 264, 138, 20)) { click(SettlementMissionMenu.ACTION_SLOT); return true; }
            if (in(mouseX, mouseY, leftPos + 166, topPos + 264, 138, 20)) { click(SettlementMissionMenu.BACK_SLOT); return true; }
        } else {
            int y = topPos + 38;
            for (int slot = 0; slot < 45; slot++) {
                if (menu.display().getItem(slot).isEmpty()) continue;
                // Replays renderList's layout, skipping empty slots and advancing 17 per row, so
                // the n-th visible row maps back to its real slot index.
                if (in(mouseX, mouseY, leftPos + 12, y - 2, 296, 16)) { click(slot); return true; }
                y += 17;
                if (y > topPos + 272) break;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void click(int slot) {
        if (minecraft != null && minecraft.gameMode != null && minecraft.player != null) {
            // Mouse button 0 with PICKUP is sent for the slot; nothing is sent unless the game
            // mode and player exist.
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot, 0, ClickType.PICKUP, minecraft.player);
        }
    }

    /**
     * Half-open bounds: the right and bottom edges (x+w, y+h) fall outside.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }
}

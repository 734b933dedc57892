/*
 * Shows a settler's equipment labels, storage and the player's inventory, with two buttons that
 * step the settler's job backward or forward. The job change does not go through the menu: it is
 * sent as the chat command "rfwsettlerjob <entity id> <-1|1>" over the client connection. The job
 * name shown comes from menu.jobOrdinal(), clamped into the SettlerJob range.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlerInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class SettlerInventoryScreen extends AbstractContainerScreen<SettlerInventoryMenu> {
    /**
     * Order matches the rows drawn 21 pixels apart from topPos+53, so index i labels the i-th
     * equipment row.
     */
    private static final String[] LABELS = {"Helmet", "Chest", "Legs", "Boots", "Main Hand", "Off Hand"};

    public SettlerInventoryScreen(SettlerInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 238;
        this.imageHeight = 262;
    }

    @Override
    protected void init() {
        super.init();
        // The two buttons flank the job text drawn at leftPos+134.
        addRenderableWidget(Button.builder(Component.literal("< Job"), b -> changeJob(-1)).bounds(leftPos + 82, topPos + 26, 48, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Job >"), b -> changeJob(1)).bounds(leftPos + 184, topPos + 26, 48, 18).build());
    }

    private void changeJob(int direction) {
        if (minecraft != null && minecraft.getConnection() != null) {
            // Sends nothing when there is no connection; otherwise the settler's entity id and the
            // direction travel as command arguments.
            minecraft.getConnection().sendCommand("rfwsettlerjob " + menu.settlerEntityId() + " " + direction);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xe0181818);
        graphics.fill(leftPos + 6, topPos + 6, leftPos + imageWidth - 6, topPos + 24, 0xff334433);
        graphics.fill(leftPos + 8, topPos + 44, leftPos + 72, topPos + 172, 0xaa262626);
        graphics.fill(leftPos + 76, topPos + 44, leftPos + 232, topPos + 162, 0xaa222222);
        graphics.fill(leftPos + 76, topPos + 166, leftPos + 232, topPos + 256, 0xaa222222);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, leftPos + 12, topPos + 10, 0xffffff, false);
        // Clamps the synced ordinal so the array index stays valid; for example, with 5 jobs an
        // ordinal of 7 shows job 4 and -1 shows job 0.
        int ord = Math.max(0, Math.min(menu.jobOrdinal(), SettlerEntity.SettlerJob.values().length - 1));
        graphics.drawString(font, "Job: " + SettlerEntity.SettlerJob.values()[ord].displayName, leftPos + 134, topPos + 31, 0xa8efa8, false);
        graphics.drawString(font, "Equipment", leftPos + 12, topPos + 45, 0x88ff88, false);
        for (int i = 0; i < LABELS.length; i++) {
            // Row i sits at topPos+53+i*21; for example "Off Hand" (i=5) is at topPos+158.
            graphics.drawString(font, LABELS[i], leftPos + 39, topPos + 53 + i * 21, 0xd8d8d8, false);
        }
        graphics.drawString(font, "Storage / mission loot", leftPos + 82, topPos + 45, 0x88ff88, false);
        graphics.drawString(font, "Your inventory", leftPos + 82, topPos + 164, 0xaaaaaa, false);
        // The tooltip is drawn last so it sits above the labels drawn here.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {}
}

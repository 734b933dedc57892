// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Nothing is painted: each text, fill and item drawn on the GUI is recorded in order so a frame can be read. */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }

    private final int width;
    private final int height;
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY), color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // The shadow flag is ignored and only the text is recorded, whereas Minecraft draws a
        // darker offset copy under the text when the flag is true.
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            items.add(new Item(stack.copy(), x, y));
        }
    }

    /** The item's tooltip: its name, drawn beside the mouse. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is recorded, as one text, whereas Minecraft draws every tooltip line
        // over a background box and moves it to stay on screen.
        drawString(font, stack.getHoverName(), mouseX + 12, mouseY - 12, 0xFFFFFF, true);
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Fill> fills() {
        return fills;
    }

    public List<Item> items() {
        return items;
    }
}

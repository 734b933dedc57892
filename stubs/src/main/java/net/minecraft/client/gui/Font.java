// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The default font's metrics, taken as 6 pixels per character. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Minecraft measures each glyph's own width instead.
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}

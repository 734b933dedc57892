// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A named key; the host presses and releases it with setDown, each press counting one click. */
public class KeyMapping {
    private final String name;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        if (down && !isDown) {
            clickCount++;
        }
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the player's ticks. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTick = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        Integer end = endTick.get(item);
        return end != null && end > tickCount;
    }

    public void addCooldown(Item item, int ticks) {
        endTick.put(item, tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        endTick.values().removeIf(end -> end <= tickCount);
    }
}

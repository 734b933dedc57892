// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/** The client extensions of each item: from Item#initializeClient and from RegisterClientExtensionsEvent. */
public final class ClientExtensionsManager {
    private static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    private ClientExtensionsManager() {
    }

    public static void init(IEventBus modBus) {
        for (Item item : BuiltInRegistries.ITEM) {
            item.initializeClient(extensions -> register(item, extensions));
        }
        modBus.post(new RegisterClientExtensionsEvent());
    }

    static void register(Item item, IClientItemExtensions extensions) {
        if (ITEMS.putIfAbsent(item, extensions) != null) {
            throw new IllegalStateException("Duplicate client item extensions for " + BuiltInRegistries.ITEM.getKey(item));
        }
    }

    static IClientItemExtensions of(Item item) {
        return ITEMS.getOrDefault(item, IClientItemExtensions.DEFAULT);
    }
}

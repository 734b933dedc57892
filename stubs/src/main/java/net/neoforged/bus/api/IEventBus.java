// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is the consumer's parameter type (found when events are posted). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    <T extends Event> T post(T event);
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    // Tag contents are plain sets, filled by the host (there are no data packs here).
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public synchronized void bind(T value) {
        CONTENTS.computeIfAbsent(this, k -> new HashSet<>()).add(value);
    }

    public synchronized boolean contains(T value) {
        Set<Object> set = CONTENTS.get(this);
        return set != null && set.contains(value);
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    // Tag contents are plain sets, filled by the host and by the tag files of the data packs on the classpath.
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new HashMap<>();
    private static final Set<TagKey<?>> LOADED = new HashSet<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public synchronized void bind(T value) {
        CONTENTS.computeIfAbsent(this, k -> new HashSet<>()).add(value);
    }

    public synchronized boolean contains(T value) {
        load();
        Set<Object> set = CONTENTS.get(this);
        return set != null && set.contains(value);
    }

    // data/<ns>/tags/<registry>/<path>.json, read once: "values" holds ids of the registry and #tags.
    private void load() {
        synchronized (LOADED) {
            if (!LOADED.add(this)) return;
            String path = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
            try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return;
                Registry<?> entries = BuiltInRegistries.byKey(registry);
                Set<Object> set = CONTENTS.computeIfAbsent(this, k -> new HashSet<>());
                for (JsonElement value : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("values")) {
                    String id = value.getAsString();
                    if (id.startsWith("#")) {
                        // The vanilla tags a reference may name are bound when BlockTags initialises.
                        BlockTags.LOGS.location();
                        TagKey<T> tag = new TagKey<>(registry, ResourceLocation.parse(id.substring(1)));
                        tag.load();
                        set.addAll(CONTENTS.getOrDefault(tag, Set.of()));
                    } else if (entries != null && entries.containsKey(ResourceLocation.parse(id))) {
                        set.add(entries.get(ResourceLocation.parse(id)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        // A translatable component reads as its en_us text with the arguments put in, or as its key when no lang file has it.
        String translation = text == null ? language().get(key) : null;
        // Arguments pass through String.format, so any Java format specifier applies; the game's
        // translations read only %s, %n$s and %%.
        StringBuilder sb = new StringBuilder(text != null ? text : translation == null ? key : String.format(translation, args));
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    // The en_us lang files of the namespaces on the classpath (assets/<ns>/lang/en_us.json in its folders), read once.
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    // Only plain folders on the classpath are read, so lang files packed inside
                    // jars are skipped; the game loads them from every resource pack.
                    if (!assets.getProtocol().equals("file")) continue;
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                new JsonParser().parse(in).getAsJsonObject().entrySet()
                                        .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, siblings) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return getString();
    }
}

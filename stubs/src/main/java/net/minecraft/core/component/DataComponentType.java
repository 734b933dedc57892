// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

/** A kind of value an item stack can carry; persistent kinds know how to write and read themselves as tags. */
public final class DataComponentType<T> {
    private final Function<T, Tag> writer;
    private final Function<Tag, T> reader;

    DataComponentType(Function<T, Tag> writer, Function<Tag, T> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public boolean isTransient() {
        return writer == null;
    }

    public Tag write(T value) {
        return writer.apply(value);
    }

    public T read(Tag tag) {
        return reader.apply(tag);
    }
}

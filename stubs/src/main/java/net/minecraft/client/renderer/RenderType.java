// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/** A kind of draw (its name and texture); one shared instance per kind, so buffers can be looked up by it. */
public final class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;
    @Nullable private final ResourceLocation texture;

    private RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static synchronized RenderType of(String name, @Nullable ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "|" + texture, key -> new RenderType(name, texture));
    }

    public static RenderType solid() {
        return of("solid", null);
    }

    public static RenderType lines() {
        return of("lines", null);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return of("armor_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}

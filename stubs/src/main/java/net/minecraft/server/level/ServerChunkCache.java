// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.CheckerboardColumnBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * The level's generator. Its biome source is read from the dimension file the data packs on the classpath give
 * (data/<ns>/dimension/<path>.json, generator.biome_source of type "minecraft:checkerboard": biomes, scale);
 * without one, the whole level is minecraft:plains.
 */
public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(Level level) {
        this.generator = new ChunkGenerator(biomeSource(level.dimension()), level.getSeaLevel());
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    private static BiomeSource biomeSource(ResourceKey<Level> dimension) {
        ResourceLocation id = dimension.location();
        String path = "data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json";
        List<Holder<Biome>> biomes = new ArrayList<>();
        int scale = 2;
        try (InputStream in = ServerChunkCache.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                JsonObject generator = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("generator");
                JsonObject source = generator == null ? null : generator.getAsJsonObject("biome_source");
                // Other source types, such as minecraft:fixed or minecraft:multi_noise, are
                // ignored and give plains; the game builds whichever source the file names.
                if (source != null && "minecraft:checkerboard".equals(source.get("type").getAsString())) {
                    for (JsonElement biome : source.getAsJsonArray("biomes")) {
                        biomes.add(biome(biome.getAsString()));
                    }
                    scale = source.has("scale") ? source.get("scale").getAsInt() : scale;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (biomes.isEmpty()) {
            biomes.add(biome("minecraft:plains"));
        }
        return new CheckerboardColumnBiomeSource(biomes, scale);
    }

    private static Holder<Biome> biome(String id) {
        // Each call makes a new Biome rather than taking the biome registry's entry, as the game's
        // holders do.
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.parse(id)), new Biome());
    }
}

/*
 * Loads the city structure selection settings from a TOML-like key = value file in the config
 * folder into public static fields, writing a commented default file the first time. Numeric keys
 * are parsed and clamped into fixed ranges. The repeatable force_tall, landmark and exclude keys
 * collect lower-cased structure ids into sets. Unknown keys and malformed lines are ignored.
 */
package com.zalletec.rangesfalloutwasteland.config;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

public final class CityStructureConfig {
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("rangesfalloutwasteland-city-structures.toml");

    /**
     * Numeric defaults match the values written by writeDefaults; load overwrites them only for
     * keys present in the file.
     */
    public static int tallMinHeight = 45;
    public static int midriseMinHeight = 26;
    public static int midriseChancePercent = 22;
    public static int smallChancePercent = 3;
    /**
     * The id sets are emptied at the start of each load, while numeric fields keep their previous
     * values when a key is absent.
     */
    public static final Set<String> FORCE_TALL = new HashSet<>();
    public static final Set<String> LANDMARKS = new HashSet<>();
    public static final Set<String> EXCLUDED = new HashSet<>();

    private CityStructureConfig() {}

    public static void load() {
        FORCE_TALL.clear();
        LANDMARKS.clear();
        EXCLUDED.clear();
        try {
            // On first run the defaults are written and the current field values stay as they are,
            // without reading the new file back.
            if (!Files.exists(PATH)) {
                writeDefaults();
                return;
            }
            for (String raw : Files.readAllLines(PATH, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                // Blank lines, # comments and lines without '=' are skipped.
                if (line.isEmpty() || line.startsWith("#") || !line.contains("=")) continue;
                // Splits on the first '=', so a value may itself contain '='.
                int split = line.indexOf('=');
                String key = line.substring(0, split).trim().toLowerCase(Locale.ROOT);
                String value = stripQuotes(line.substring(split + 1).trim());
                switch (key) {
                    // Each bound is checked against its own range; for example, a value of 300
                    // becomes 256 and a non-number keeps the current height.
                    case "tall_building_min_height" -> tallMinHeight = clampInt(value, tallMinHeight, 10, 256);
                    case "midrise_min_height" -> midriseMinHeight = clampInt(value, midriseMinHeight, 5, 255);
                    case "midrise_chance_percent" -> midriseChancePercent = clampInt(value, midriseChancePercent, 0, 100);
                    case "small_building_chance_percent" -> smallChancePercent = clampInt(value, smallChancePercent, 0, 100);
                    // Ids are lower-cased so later lookups can compare without regard to case;
                    // blank values are ignored.
                    case "force_tall" -> { if (!value.isBlank()) FORCE_TALL.add(value.toLowerCase(Locale.ROOT)); }
                    case "landmark" -> { if (!value.isBlank()) LANDMARKS.add(value.toLowerCase(Locale.ROOT)); }
                    case "exclude" -> { if (!value.isBlank()) EXCLUDED.add(value.toLowerCase(Locale.ROOT)); }
                    default -> {}
                }
            }
            // Keeps mid-rise strictly below tall where possible; with tall at 20 and mid-rise at
            // 30, mid-rise becomes 19, and with tall at 10 it becomes max(5, 9) = 9.
            if (midriseMinHeight >= tallMinHeight) midriseMinHeight = Math.max(5, tallMinHeight - 1);
        } catch (Exception e) {
            // Any values parsed before the failure remain in effect.
            RangesFalloutWasteland.LOGGER.error("Could not load city structure config. Using defaults.", e);
        }
    }

    /**
     * Parses raw and clamps it into [min, max]; unparsable text returns fallback instead.
     */
    private static int clampInt(String raw, int fallback, int min, int max) {
        try { return Math.max(min, Math.min(max, Integer.parseInt(raw))); }
        catch (NumberFormatException ignored) { return fallback; }
    }

    /**
     * Removes one pair of matching double or single quotes, so "big_lost_city:tower" becomes
     * big_lost_city:tower; a lone quote character is left unchanged.
     */
    private static String stripQuotes(String s) {
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'")))) return s.substring(1, s.length() - 1).trim();
        return s.trim();
    }

    private static void writeDefaults() throws IOException {
        Files.createDirectories(PATH.getParent());
        String text = """
            # Range's Fallout Wasteland city structure selection
            # Heights are measured from the external structure's real generated bounding box.
            # Tall buildings are always eligible in normal city blocks.

            tall_building_min_height = 45
            midrise_min_height = 26

            # Mid-rise and small structures are only accepted this often. This keeps cities
            # dominated by tall buildings while still allowing occasional gap-fill structures.
            midrise_chance_percent = 22
            small_building_chance_percent = 3

            # Optional manual rules. Repeat a line for more than one structure ID.
            # force_tall = "big_lost_city:example_tower"
            # landmark = "big_lost_city:example_ferris_wheel"
            # exclude = "big_lost_city:example_structure"
            """;
        Files.writeString(PATH, text, StandardCharsets.UTF_8);
    }
}

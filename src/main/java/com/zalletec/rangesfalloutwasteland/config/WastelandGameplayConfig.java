/*
 * Loads the mod's gameplay switches and limits from a plain key = value text file in the loader's
 * config directory into public static fields that other code reads directly. On the first run the
 * file is created with default text and nothing is parsed. On later runs the file's lines are
 * migrated in memory: old default values are replaced, one retired key is removed and newly
 * introduced keys are appended. The file is rewritten only if something changed. The lines are
 * then parsed into a map, and each field is read with a type check and, for numbers, a range
 * clamp. Until load runs, or whenever a key is missing or unreadable, a field keeps its current
 * value.
 */
package com.zalletec.rangesfalloutwasteland.config;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Holds no instances; all state is the mutable static fields below, which load overwrites in
 * place, so readers see new values as soon as each assignment runs.
 */
public final class WastelandGameplayConfig {
    /**
     * Resolved once when the class initializes, so the config directory must already be known to
     * the mod loader by then.
     */
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("rangesfalloutwasteland-gameplay.toml");

    /**
     * Every initializer doubles as the fallback: load passes each field's current value to
     * readBoolean or readInt, so a missing or malformed entry leaves the field as it was.
     */
    public static boolean explosionsBreakBlocks = true;
    public static boolean miniNukeBreaksBlocks = true;
    public static boolean fireWeaponsStartFires = true;
    public static boolean molotovsStartFires = true;
    public static boolean landMinesBreakBlocks = true;
    public static boolean gunsBreakGlass = true;

    public static boolean customWeatherEnabled = true;
    /**
     * Both durations are clamped to 1..240 and max is then raised to min if smaller; the grace
     * period may be 0.
     */
    public static int weatherMinMinutes = 6;
    public static int weatherMaxMinutes = 18;
    public static int weatherStartupGraceMinutes = 10;

    /**
     * Each weight is clamped to 0..1000; a weight of 0 is accepted, so a weather type can be given
     * no share.
     */
    public static int electricalStormWeight = 8;
    public static int thunderStormWeight = 14;
    public static int rainWeight = 16;
    public static int dustStormWeight = 12;
    public static int ashStormWeight = 7;
    public static int radStormWeight = 6;
    public static int fogWeight = 8;
    public static int clearWeatherWeight = 29;

    /**
     * Visual bolts clamp to 0..64, real bolts to 0..16, and the interval to 2..200 ticks, so the
     * interval can never reach zero.
     */
    public static int electricalVisualBoltsPerBurst = 7;
    public static int electricalRealBoltsPerBurst = 2;
    public static int electricalBurstIntervalTicks = 12;
    public static boolean electricalLightningStartsFires = false;

    public static boolean subwayEnabled = true;
    /**
     * Tunnel height clamps to -48..56, line spacing to 96..1024 and station spacing to 192..2048;
     * the two spacings are clamped independently.
     */
    public static int subwayTunnelY = 34;
    public static int subwayLineSpacing = 256;
    public static int subwayStationSpacing = 512;

    public static boolean zombiesEnabled = true;
    public static boolean creepersEnabled = true;
    public static boolean spidersEnabled = true;
    public static boolean skeletonsEnabled = false;
    public static boolean endermenEnabled = false;
    public static boolean witchesEnabled = false;
    public static boolean pillagersEnabled = false;
    public static boolean raidersEnabled = true;
    public static boolean mutantRatsEnabled = true;
    public static boolean mutantRoachesEnabled = true;
    public static boolean buildingRaidersEnabled = true;
    public static boolean settlementRaidsEnabled = true;
    /**
     * Attacker counts clamp to 1..64 and 1..128, and intervals to 1..1440 minutes; each max is
     * then raised to its min if it is smaller.
     */
    public static int raidMinAttackers = 2;
    public static int raidMaxAttackers = 6;
    public static int raidMinIntervalMinutes = 30;
    public static int raidMaxIntervalMinutes = 60;
    /**
     * Clamped to 0..128 blocks.
     */
    public static int settlementHostileSpawnBuffer = 32;

    public static boolean passiveAnimalsEnabled = false;
    public static boolean rareLivestockEnabled = true;
    public static boolean horsesEnabled = true;
    public static boolean batsEnabled = false;
    public static boolean daylightHostileSpawning = true;
    /**
     * Percent values clamp to 0..100; the near-player cap to 1..64 and the wide-area cap to
     * 1..256.
     */
    public static int ambientSpawnChancePercent = 10;
    public static int ambientMaxHostilesNearPlayer = 6;
    public static int ambientMaxHostilesWideArea = 24;
    public static int zombiePackMin = 2;
    public static int zombiePackMax = 4;
    public static int buildingOccupationChancePercent = 35;
    public static int buildingOccupationMaxPerChunk = 2;
    public static boolean disableVanillaSwords = true;
    public static boolean disableVanillaArmor = true;
    public static boolean disableVanillaShields = true;
    public static boolean disableVanillaBows = true;
    public static boolean disableVanillaCrossbows = true;
    public static boolean disableVanillaTridents = true;
    public static boolean disableVanillaHorseArmor = true;
    public static boolean spiderWebAttack = true;
    public static boolean spiderWebPlacesCobweb = true;
    /**
     * Cooldown clamps to 20..1200 ticks and web lifetime to 5..600 seconds.
     */
    public static int spiderWebCooldownTicks = 80;
    public static int spiderWebLifetimeSeconds = 60;
    public static boolean creeperWalkWhilePrimed = true;

    private WastelandGameplayConfig() {
    }

    /**
     * Steps run in a fixed order: create the file if missing, migrate the line list, save it if
     * changed, parse it, then assign the fields. Any exception is logged and ends the method, so
     * fields not yet assigned keep their prior values.
     */
    public static void load() {
        try {
            // A fresh file holds the same values as the field initializers, so returning without
            // parsing leaves the fields correct.
            if (!Files.exists(PATH)) {
                writeDefaults();
                return;
            }

            // The list is copied into an ArrayList because the helpers below set, remove and
            // append lines in place.
            List<String> lines = new ArrayList<>(Files.readAllLines(PATH, StandardCharsets.UTF_8));
            // Uses |= rather than ||= style short-circuiting so every helper always runs; the flag
            // only records whether any of them edited the list.
            boolean configChanged = migrateLegacySpawnDefaults(lines);
            configChanged |= removeKey(lines, "settlement_raid_grace_days");
            configChanged |= ensureKey(lines, "settlement_hostile_spawn_buffer", "32");
            configChanged |= ensureKey(lines, "ambient_max_hostiles_wide_area", "24");
            configChanged |= ensureKey(lines, "building_occupation_chance_percent", "35");
            configChanged |= ensureKey(lines, "building_occupation_max_per_chunk", "2");
            configChanged |= ensureKey(lines, "custom_weather_enabled", "true");
            configChanged |= ensureKey(lines, "weather_min_minutes", "6");
            configChanged |= ensureKey(lines, "weather_max_minutes", "18");
            configChanged |= ensureKey(lines, "weather_startup_grace_minutes", "10");
            configChanged |= ensureKey(lines, "electrical_storm_weight", "8");
            configChanged |= ensureKey(lines, "thunder_storm_weight", "14");
            configChanged |= ensureKey(lines, "rain_weight", "16");
            configChanged |= ensureKey(lines, "dust_storm_weight", "12");
            configChanged |= ensureKey(lines, "ash_storm_weight", "7");
            configChanged |= ensureKey(lines, "rad_storm_weight", "6");
            configChanged |= ensureKey(lines, "fog_weight", "8");
            configChanged |= ensureKey(lines, "clear_weather_weight", "29");
            configChanged |= ensureKey(lines, "electrical_visual_bolts_per_burst", "7");
            configChanged |= ensureKey(lines, "electrical_real_bolts_per_burst", "2");
            configChanged |= ensureKey(lines, "electrical_burst_interval_ticks", "12");
            configChanged |= ensureKey(lines, "electrical_lightning_starts_fires", "false");
            configChanged |= ensureKey(lines, "subway_enabled", "true");
            configChanged |= ensureKey(lines, "subway_tunnel_y", "34");
            configChanged |= ensureKey(lines, "subway_line_spacing", "256");
            configChanged |= ensureKey(lines, "subway_station_spacing", "512");
            // Writing only on change leaves an untouched file byte-for-byte as the user left it.
            // The helpers edit single lines, so other comments and ordering survive a rewrite.
            if (configChanged) {
                Files.write(PATH, lines, StandardCharsets.UTF_8);
            }

            // Parsing splits at the first '=', so a value may itself contain '='. Keys are
            // lowercased, so key case does not matter. Values are only trimmed, and a trailing "#
            // note" becomes part of the value and makes it unreadable. If a key appears twice, the
            // later line wins here, while the migration helpers only look at the first one.
            Map<String, String> values = new LinkedHashMap<>();
            for (String raw : lines) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#") || !line.contains("=")) continue;
                int split = line.indexOf('=');
                values.put(line.substring(0, split).trim().toLowerCase(Locale.ROOT), line.substring(split + 1).trim());
            }

            explosionsBreakBlocks = readBoolean(values, "explosions_break_blocks", explosionsBreakBlocks);
            miniNukeBreaksBlocks = readBoolean(values, "mini_nuke_breaks_blocks", miniNukeBreaksBlocks);
            fireWeaponsStartFires = readBoolean(values, "fire_weapons_start_fires", fireWeaponsStartFires);
            molotovsStartFires = readBoolean(values, "molotovs_start_fires", molotovsStartFires);
            landMinesBreakBlocks = readBoolean(values, "land_mines_break_blocks", landMinesBreakBlocks);
            gunsBreakGlass = readBoolean(values, "guns_break_glass", gunsBreakGlass);

            customWeatherEnabled = readBoolean(values, "custom_weather_enabled", customWeatherEnabled);
            weatherMinMinutes = readInt(values, "weather_min_minutes", weatherMinMinutes, 1, 240);
            weatherMaxMinutes = readInt(values, "weather_max_minutes", weatherMaxMinutes, 1, 240);
            weatherStartupGraceMinutes = readInt(values, "weather_startup_grace_minutes", weatherStartupGraceMinutes, 0, 240);
            // Runs after both reads so the corrected max reflects the clamped min. Example: min 20
            // and max 10 give max 20, making the duration fixed.
            if (weatherMaxMinutes < weatherMinMinutes) weatherMaxMinutes = weatherMinMinutes;
            electricalStormWeight = readInt(values, "electrical_storm_weight", electricalStormWeight, 0, 1000);
            thunderStormWeight = readInt(values, "thunder_storm_weight", thunderStormWeight, 0, 1000);
            rainWeight = readInt(values, "rain_weight", rainWeight, 0, 1000);
            dustStormWeight = readInt(values, "dust_storm_weight", dustStormWeight, 0, 1000);
            ashStormWeight = readInt(values, "ash_storm_weight", ashStormWeight, 0, 1000);
            radStormWeight = readInt(values, "rad_storm_weight", radStormWeight, 0, 1000);
            fogWeight = readInt(values, "fog_weight", fogWeight, 0, 1000);
            clearWeatherWeight = readInt(values, "clear_weather_weight", clearWeatherWeight, 0, 1000);
            electricalVisualBoltsPerBurst = readInt(values, "electrical_visual_bolts_per_burst", electricalVisualBoltsPerBurst, 0, 64);
            electricalRealBoltsPerBurst = readInt(values, "electrical_real_bolts_per_burst", electricalRealBoltsPerBurst, 0, 16);
            electricalBurstIntervalTicks = readInt(values, "electrical_burst_interval_ticks", electricalBurstIntervalTicks, 2, 200);
            electricalLightningStartsFires = readBoolean(values, "electrical_lightning_starts_fires", electricalLightningStartsFires);
            subwayEnabled = readBoolean(values, "subway_enabled", subwayEnabled);
            // Values outside a range are clamped rather than rejected. Example: subway_tunnel_y =
            // 80 becomes 56.
            subwayTunnelY = readInt(values, "subway_tunnel_y", subwayTunnelY, -48, 56);
            subwayLineSpacing = readInt(values, "subway_line_spacing", subwayLineSpacing, 96, 1024);
            subwayStationSpacing = readInt(values, "subway_station_spacing", subwayStationSpacing, 192, 2048);

            zombiesEnabled = readBoolean(values, "zombies_enabled", zombiesEnabled);
            creepersEnabled = readBoolean(values, "creepers_enabled", creepersEnabled);
            spidersEnabled = readBoolean(values, "spiders_enabled", spidersEnabled);
            skeletonsEnabled = readBoolean(values, "skeletons_enabled", skeletonsEnabled);
            endermenEnabled = readBoolean(values, "endermen_enabled", endermenEnabled);
            witchesEnabled = readBoolean(values, "witches_enabled", witchesEnabled);
            pillagersEnabled = readBoolean(values, "pillagers_enabled", pillagersEnabled);
            raidersEnabled = readBoolean(values, "raiders_enabled", raidersEnabled);
            mutantRatsEnabled = readBoolean(values, "mutant_rats_enabled", mutantRatsEnabled);
            mutantRoachesEnabled = readBoolean(values, "mutant_roaches_enabled", mutantRoachesEnabled);
            buildingRaidersEnabled = readBoolean(values, "building_raiders_enabled", buildingRaidersEnabled);
            settlementRaidsEnabled = readBoolean(values, "settlement_raids_enabled", settlementRaidsEnabled);
            raidMinAttackers = readInt(values, "raid_min_attackers", raidMinAttackers, 1, 64);
            raidMaxAttackers = readInt(values, "raid_max_attackers", raidMaxAttackers, 1, 128);
            // Example: raid_min_attackers = 8 with raid_max_attackers = 3 leaves min 8 and raises
            // max to 8.
            if (raidMaxAttackers < raidMinAttackers) raidMaxAttackers = raidMinAttackers;
            raidMinIntervalMinutes = readInt(values, "raid_min_interval_minutes", raidMinIntervalMinutes, 1, 1440);
            raidMaxIntervalMinutes = readInt(values, "raid_max_interval_minutes", raidMaxIntervalMinutes, 1, 1440);
            if (raidMaxIntervalMinutes < raidMinIntervalMinutes) raidMaxIntervalMinutes = raidMinIntervalMinutes;
            // The buffer is read after the raid fields but is independent of them, so its position
            // in the sequence does not matter.
            settlementHostileSpawnBuffer = readInt(values, "settlement_hostile_spawn_buffer", settlementHostileSpawnBuffer, 0, 128);

            passiveAnimalsEnabled = readBoolean(values, "passive_animals_enabled", passiveAnimalsEnabled);
            rareLivestockEnabled = readBoolean(values, "rare_livestock_enabled", rareLivestockEnabled);
            horsesEnabled = readBoolean(values, "horses_enabled", horsesEnabled);
            batsEnabled = readBoolean(values, "bats_enabled", batsEnabled);
            daylightHostileSpawning = readBoolean(values, "daylight_hostile_spawning", daylightHostileSpawning);
            ambientSpawnChancePercent = readInt(values, "ambient_spawn_chance_percent", ambientSpawnChancePercent, 0, 100);
            ambientMaxHostilesNearPlayer = readInt(values, "ambient_max_hostiles_near_player", ambientMaxHostilesNearPlayer, 1, 64);
            ambientMaxHostilesWideArea = readInt(values, "ambient_max_hostiles_wide_area", ambientMaxHostilesWideArea, 1, 256);
            buildingOccupationChancePercent = readInt(values, "building_occupation_chance_percent", buildingOccupationChancePercent, 0, 100);
            buildingOccupationMaxPerChunk = readInt(values, "building_occupation_max_per_chunk", buildingOccupationMaxPerChunk, 0, 8);
            zombiePackMin = readInt(values, "zombie_pack_min", zombiePackMin, 1, 12);
            zombiePackMax = readInt(values, "zombie_pack_max", zombiePackMax, 1, 16);
            // Same ordering rule as the other min/max pairs. Example: pack min 5 and max 3 give
            // max 5.
            if (zombiePackMax < zombiePackMin) zombiePackMax = zombiePackMin;
            disableVanillaSwords = readBoolean(values, "disable_vanilla_swords", disableVanillaSwords);
            disableVanillaArmor = readBoolean(values, "disable_vanilla_armor", disableVanillaArmor);
            disableVanillaShields = readBoolean(values, "disable_vanilla_shields", disableVanillaShields);
            disableVanillaBows = readBoolean(values, "disable_vanilla_bows", disableVanillaBows);
            disableVanillaCrossbows = readBoolean(values, "disable_vanilla_crossbows", disableVanillaCrossbows);
            disableVanillaTridents = readBoolean(values, "disable_vanilla_tridents", disableVanillaTridents);
            disableVanillaHorseArmor = readBoolean(values, "disable_vanilla_horse_armor", disableVanillaHorseArmor);
            spiderWebAttack = readBoolean(values, "spider_web_attack", spiderWebAttack);
            spiderWebPlacesCobweb = readBoolean(values, "spider_web_places_cobweb", spiderWebPlacesCobweb);
            spiderWebCooldownTicks = readInt(values, "spider_web_cooldown_ticks", spiderWebCooldownTicks, 20, 1200);
            spiderWebLifetimeSeconds = readInt(values, "spider_web_lifetime_seconds", spiderWebLifetimeSeconds, 5, 600);
            creeperWalkWhilePrimed = readBoolean(values, "creeper_walk_while_primed", creeperWalkWhilePrimed);
        } catch (Exception e) {
            // Catches any exception, including I/O failures on read or write, so a bad config
            // never stops loading the mod.
            RangesFalloutWasteland.LOGGER.error("Could not load wasteland gameplay config. Using defaults.", e);
        }
    }

    /**
     * Moves settings that still hold an older default value to the current default and leaves
     * values the user changed. Example: raid_max_attackers = 12 becomes 6, but 10 stays 10.
     * Returns true if at least one line was rewritten.
     */
    private static boolean migrateLegacySpawnDefaults(List<String> lines) {
        boolean changed = false;
        changed |= replaceExact(lines, "raid_min_attackers", "4", "2");
        changed |= replaceExact(lines, "raid_max_attackers", "12", "6");
        changed |= replaceExact(lines, "raid_min_interval_minutes", "15", "30");
        changed |= replaceExact(lines, "raid_max_interval_minutes", "30", "60");
        changed |= replaceExact(lines, "ambient_spawn_chance_percent", "28", "10");
        changed |= replaceExact(lines, "ambient_max_hostiles_near_player", "10", "6");
        changed |= replaceExact(lines, "zombie_pack_max", "5", "4");
        changed |= replaceExact(lines, "building_occupation_chance_percent", "18", "35");
        changed |= replaceExact(lines, "building_occupation_max_per_chunk", "1", "2");
        return changed;
    }

    // Rewrites the first occurrence of the key only if it still holds the old value.
    private static boolean replaceExact(List<String> lines, String key, String oldValue, String newValue) {
        // The key is matched ignoring case and the value exactly after trimming, so "04" or "4.0"
        // is not treated as the old value.
        for (int i = 0; i < lines.size(); i++) {
            String raw = lines.get(i);
            String trimmed = raw.trim();
            // Blank lines contain no '=' and are skipped by this same test.
            if (trimmed.startsWith("#") || !trimmed.contains("=")) continue;

            int split = trimmed.indexOf('=');
            if (!trimmed.substring(0, split).trim().equalsIgnoreCase(key)) continue;
            // Returns on the first matching key even when its value differs, so a later duplicate
            // of the key is never examined.
            if (!trimmed.substring(split + 1).trim().equals(oldValue)) return false;
            // The rewritten line is normalized to "key = value", dropping the original indentation
            // and the key's casing.
            lines.set(i, key + " = " + newValue);
            return true;
        }
        return false;
    }

    /**
     * Deletes only the first uncommented assignment of the key and returns whether one was found;
     * later duplicates remain and would still be parsed.
     */
    private static boolean removeKey(List<String> lines, String key) {
        for (int i = 0; i < lines.size(); i++) {
            String trimmed = lines.get(i).trim();
            if (trimmed.startsWith("#") || !trimmed.contains("=")) continue;

            int split = trimmed.indexOf('=');
            if (!trimmed.substring(0, split).trim().equalsIgnoreCase(key)) continue;

            lines.remove(i);
            // Also drop the descriptive comment line that preceded the removed key.
            if (i > 0 && lines.get(i - 1).trim().toLowerCase(Locale.ROOT).contains("several minecraft days")) {
                lines.remove(i - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Appends the key with its default value only when no uncommented assignment of it exists. A
     * commented-out "# key = value" line does not count, so the key is still appended.
     */
    private static boolean ensureKey(List<String> lines, String key, String value) {
        for (String raw : lines) {
            String trimmed = raw.trim();
            if (trimmed.startsWith("#") || !trimmed.contains("=")) continue;
            int split = trimmed.indexOf('=');
            if (trimmed.substring(0, split).trim().equalsIgnoreCase(key)) return false;
        }

        // Adds a blank separator unless the file already ends with a blank line; an empty list
        // gets no separator.
        if (!lines.isEmpty() && !lines.get(lines.size() - 1).isBlank()) lines.add("");
        // Each appended key gets its own marker comment, so several new keys in one run produce
        // several marker lines.
        lines.add("# Added by a newer Range's Fallout Wasteland version.");
        lines.add(key + " = " + value);
        return true;
    }

    /**
     * Accepts only "true" or "false" in any letter case. Anything else, such as "yes", "1" or
     * "true # on", returns the fallback.
     */
    private static boolean readBoolean(Map<String, String> values, String key, boolean fallback) {
        String value = values.get(key);
        if (value == null) return fallback;
        if (value.equalsIgnoreCase("true")) return true;
        if (value.equalsIgnoreCase("false")) return false;
        return fallback;
    }

    /**
     * Parses and clamps to min..max. Example: "500" with range 0..100 gives 100, and "-5" gives 0.
     * Text that Integer.parseInt rejects, such as "abc", "3.5" or "99999999999" (too large for an
     * int), returns the fallback.
     */
    private static int readInt(Map<String, String> values, String key, int fallback, int min, int max) {
        String value = values.get(key);
        if (value == null) return fallback;
        try {
            // Math.min applies the upper bound first, then Math.max the lower, so the result
            // always lies in min..max when min <= max.
            return Math.max(min, Math.min(max, Integer.parseInt(value)));
        } catch (NumberFormatException ignored) {
            // The fallback is returned unclamped. It is the field's current value, which starts
            // inside its range.
            return fallback;
        }
    }

    /**
     * The keys and values written here must stay in step with the field initializers and the keys
     * read in load. Otherwise a fresh install would load values different from the defaults load
     * assumes when it returns early.
     */
    private static void writeDefaults() throws IOException {
        // Creates the config directory if needed so the first write cannot fail on a missing
        // parent.
        Files.createDirectories(PATH.getParent());
        String text = """
                # Range's Fallout Wasteland gameplay config
                # true = enabled, false = disabled
                # Normal bullets never destroy blocks. Terrain damage is reserved for explosives.

                # Grenades and RPG explosions damage terrain.
                explosions_break_blocks = true

                # Mini nukes damage terrain.
                mini_nuke_breaks_blocks = true

                # Flamethrowers can ignite blocks.
                fire_weapons_start_fires = true

                # Molotov cocktails can ignite blocks.
                molotovs_start_fires = true

                # Land mine explosions damage terrain.
                land_mines_break_blocks = true

                # Normal bullets cannot mine terrain, but they can shatter windows.
                guns_break_glass = true

                # Global custom weather. One state covers the whole map; weather is not biome-dependent.
                custom_weather_enabled = true
                weather_min_minutes = 6
                weather_max_minutes = 18
                # Fresh worlds begin clear; custom weather cannot roll until this many in-game minutes have passed.
                weather_startup_grace_minutes = 10
                clear_weather_weight = 29
                rain_weight = 16
                thunder_storm_weight = 14
                electrical_storm_weight = 8
                dust_storm_weight = 12
                ash_storm_weight = 7
                rad_storm_weight = 6
                fog_weight = 8
                # Electrical storms use lots of visual-only bolts plus some real strikes.
                electrical_visual_bolts_per_burst = 7
                electrical_real_bolts_per_burst = 2
                electrical_burst_interval_ticks = 12
                electrical_lightning_starts_fires = false

                # Subway tunnels/stations are generated under NEW urban chunks only.
                subway_enabled = true
                subway_tunnel_y = 34
                subway_line_spacing = 256
                subway_station_spacing = 512

                # Mob spawning. Pillagers are off by default; no pillagers are used as fake raiders.
                zombies_enabled = true
                creepers_enabled = true
                spiders_enabled = true
                skeletons_enabled = false
                endermen_enabled = false
                witches_enabled = false
                pillagers_enabled = false
                raiders_enabled = true
                mutant_rats_enabled = true
                mutant_roaches_enabled = true

                # Raiders can occupy freshly generated city buildings.
                building_raiders_enabled = true

                # Settlements are attacked periodically by raider groups.
                settlement_raids_enabled = true
                raid_min_attackers = 2
                raid_max_attackers = 6
                raid_min_interval_minutes = 30
                raid_max_interval_minutes = 60
                # Ambient/building hostiles cannot spawn this many blocks outside the square claim edge.
                settlement_hostile_spawn_buffer = 32

                passive_animals_enabled = false
                rare_livestock_enabled = true
                horses_enabled = true
                bats_enabled = false

                # Wasteland hostiles can spawn in daylight. They stay sparse and
                # never spawn inside a settlement boundary. Zombies may arrive in packs.
                daylight_hostile_spawning = true
                ambient_spawn_chance_percent = 10
                ambient_max_hostiles_near_player = 6
                # Wider 128-block cap prevents loaded city areas from filling with persistent hostiles.
                ambient_max_hostiles_wide_area = 24
                zombie_pack_min = 2
                zombie_pack_max = 4
                # Fresh city chunks only occasionally start occupied, and at most by this many mobs.
                building_occupation_chance_percent = 35
                building_occupation_max_per_chunk = 2

                # Disable vanilla combat equipment while keeping normal utility tools.
                disable_vanilla_swords = true
                disable_vanilla_armor = true
                disable_vanilla_shields = true
                disable_vanilla_bows = true
                disable_vanilla_crossbows = true
                disable_vanilla_tridents = true
                disable_vanilla_horse_armor = true

                # Spider combat webs.
                spider_web_attack = true
                spider_web_places_cobweb = true
                spider_web_cooldown_ticks = 80
                spider_web_lifetime_seconds = 60

                # Creepers continue following their target while the fuse is burning.
                creeper_walk_while_primed = true
                """;
        // Creates the file or replaces its contents; the text block strips its common indentation
        // and ends with a newline.
        Files.writeString(PATH, text, StandardCharsets.UTF_8);
    }
}

/*
 * Loads building loot tables from a TOML-style text file in the loader's config directory and
 * serves them through allowedTables, table and createStack. The first call to any public lookup
 * runs load once. It either writes a default file, built from fixed lists plus items found in the
 * item registry, or migrates an existing file and appends newly discovered items. It then re-reads
 * that file and parses it into the static TABLES map and the global respawn and item-count
 * settings. If anything throws, or no entry resolves to a registered item, a small built-in set of
 * tables is used instead.
 */
package com.zalletec.rangesfalloutwasteland.config;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.fml.loading.FMLPaths;

public final class BuildingLootConfig {
    /**
     * Config file under the mod loader's config directory; load and its helpers read it, write it
     * and rewrite it in place.
     */
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("rangesfalloutwasteland-building-loot.toml");
    /**
     * Maps each loot table name (the lowercased section suffix) to its entries in file order. The
     * LinkedHashMap keeps tables in first-appearance order, and allowedTables returns them in that
     * order. Only parse and fallback fill it.
     */
    private static final Map<String, List<LootEntry>> TABLES = new LinkedHashMap<>();
    /**
     * Maps each building type to the table names listed under its [building.*] section; parse and
     * fallback fill it alongside TABLES.
     */
    private static final Map<String, List<String>> BUILDING_TABLES = new LinkedHashMap<>();

    /**
     * These initial values stay in force when the file omits a key or holds a non-number. In
     * parse, respawn_minutes is clamped to 1..10080 and the item counts to 1..5.
     */
    public static int respawnMinutes = 30;
    public static int minItems = 1;
    public static int maxItems = 5;

    /**
     * Set before any work in load, so every later call returns at once, even after a failure fell
     * back to built-in loot; nothing resets it.
     */
    private static boolean loaded;

    private BuildingLootConfig() {
    }

    /**
     * Because the method is synchronized, concurrent first callers cannot write or parse the file
     * twice.
     */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            // A missing file gets defaults written and is then parsed like any other.
            if (!Files.exists(PATH)) {
                writeDefaults();
            } else {
                List<String> existing = Files.readAllLines(PATH, StandardCharsets.UTF_8);
                // A file counts as the current format when any trimmed line starts with "[table."
                // in any case. Otherwise it is overwritten with defaults and its contents are
                // discarded.
                boolean modern = existing.stream().anyMatch(s -> s.trim().toLowerCase(Locale.ROOT).startsWith("[table."));
                if (!modern) {
                    writeDefaults();
                } else {
                    // Current-format files are migrated and extended in memory and written back
                    // only if something changed.
                    mergeDiscoveredLoot(existing);
                }
            }
            // The file is read again instead of reusing existing, because writeDefaults or
            // mergeDiscoveredLoot may have just rewritten it.
            parse(Files.readAllLines(PATH, StandardCharsets.UTF_8));
        } catch (Exception e) {
            RangesFalloutWasteland.LOGGER.error("Could not load building loot config; using built-in fallback loot.", e);
            fallback();
        }
    }

    /**
     * Returns an immutable copy of the table names in first-appearance order, so callers cannot
     * change TABLES through it. "food" is returned only when TABLES is empty.
     */
    public static List<String> allowedTables(String buildingType) {
        load();
        // Every building type may roll every defined loot table; the building type is not consulted.
        if (!TABLES.isEmpty()) return List.copyOf(TABLES.keySet());
        return List.of("food");
    }

    public static List<LootEntry> table(String name) {
        load();
        // A null name maps to "food", and names are lowercased to match the lowercased section
        // keys, so "Tools" finds [table.tools]. An unknown name gives an empty list, not null.
        List<LootEntry> list = TABLES.get(name == null ? "food" : name.toLowerCase(Locale.ROOT));
        return list == null ? List.of() : list;
    }

    /**
     * Parses a small TOML subset line by line. Blank and '#' lines are skipped, "[name]" sets the
     * current section, and other lines are split at the first '='; lines with no '=' are ignored.
     * Both maps are cleared first, so the result reflects only these lines.
     */
    private static void parse(List<String> lines) {
        TABLES.clear();
        BUILDING_TABLES.clear();
        String section = "";
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // Section names are trimmed and lowercased, so "[ Table.Food ]" becomes
                // "table.food".
                section = line.substring(1, line.length() - 1).trim().toLowerCase(Locale.ROOT);
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            // Inside a building section only the "tables" key counts. Other keys are ignored there
            // and never fall through to the global settings.
            if (section.startsWith("building.")) {
                if (key.equalsIgnoreCase("tables")) {
                    String type = section.substring("building.".length());
                    List<String> names = new ArrayList<>();
                    // Names are comma-separated, trimmed and lowercased, and blanks are dropped:
                    // "Food, ,Water" gives [food, water]. A repeated tables key replaces the
                    // earlier list.
                    for (String p : value.split(",")) {
                        String clean = p.trim().toLowerCase(Locale.ROOT);
                        if (!clean.isEmpty()) names.add(clean);
                    }
                    BUILDING_TABLES.put(type, List.copyOf(names));
                }
                continue;
            }
            if (section.startsWith("table.")) {
                String table = section.substring("table.".length());
                String[] parts = value.split(",");
                // A table entry needs at least three comma-separated fields (min, max, weight).
                // Extra fields are ignored and shorter values are skipped.
                if (parts.length < 3) {
                    continue;
                }
                // Each field falls back to 1 when it is not an integer and is raised to at least
                // 1. Example: "minecraft:bread = 2, x, 0" gives min 2, max 1 and weight 1, and
                // resolveEntry then lifts max to 2.
                LootEntry entry = resolveEntry(key,
                        Math.max(1, parseInt(parts[0].trim(), 1)),
                        Math.max(1, parseInt(parts[1].trim(), 1)),
                        Math.max(1, parseInt(parts[2].trim(), 1)));
                // Ids that do not resolve are dropped silently, so a table whose entries all fail
                // never gets a key in TABLES.
                if (entry != null) {
                    TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(entry);
                }
                continue;
            }
            // Reached for keys outside building and table sections, including keys before the
            // first header and in any other section. The upper bound 7*24*60 is one week in
            // minutes. An unparseable value keeps the current setting, because that setting is
            // passed as the fallback.
            if (key.equalsIgnoreCase("respawn_minutes")) {
                respawnMinutes = clamp(parseInt(value, respawnMinutes), 1, 7 * 24 * 60);
            } else if (key.equalsIgnoreCase("min_items")) {
                minItems = clamp(parseInt(value, minItems), 1, 5);
            } else if (key.equalsIgnoreCase("max_items")) {
                maxItems = clamp(parseInt(value, maxItems), 1, 5);
            }
        }
        // Keeps the range usable when max_items is below min_items: min 4 and max 2 become 4..4.
        if (maxItems < minItems) {
            maxItems = minItems;
        }
        // This also discards the building lists parsed above, because fallback clears both maps.
        if (TABLES.isEmpty()) {
            fallback();
        }
    }

    /**
     * Builds an entry or returns null. The pseudo-id special:water_bottle, matched in any case,
     * has no Item and is marked through special. Every other id must parse as a ResourceLocation
     * and exist in the item registry. max is raised to min, so each entry has min <= max.
     */
    private static LootEntry resolveEntry(String id, int min, int max, int weight) {
        if (id.equalsIgnoreCase("special:water_bottle")) {
            return new LootEntry(null, "water_bottle", min, Math.max(min, max), weight);
        }
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) {
            return null;
        }
        Item item = BuiltInRegistries.ITEM.get(key);
        return new LootEntry(item, "", min, Math.max(min, max), weight);
    }

    /**
     * Turns an entry into a stack of count items, with count raised to at least 1. A water bottle
     * becomes a potion item holding the water potion. A null entry, or an entry without an item,
     * gives EMPTY.
     */
    public static ItemStack createStack(LootEntry entry, int count) {
        if (entry == null) return ItemStack.EMPTY;
        if ("water_bottle".equals(entry.special())) {
            ItemStack stack = PotionContents.createItemStack(Items.POTION, Potions.WATER);
            stack.setCount(Math.max(1, count));
            return stack;
        }
        return entry.item() == null ? ItemStack.EMPTY : new ItemStack(entry.item(), Math.max(1, count));
    }

    /**
     * Integer.parseInt rejects surrounding spaces, so callers trim first; any failure returns
     * fallback.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Bounds v to min..max inclusive; this relies on min <= max.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Built-in loot used when loading throws or no entry resolves. Entries go through add, so ids
     * missing from the registry are skipped. The global settings are left as they are.
     */
    private static void fallback() {
        TABLES.clear();
        BUILDING_TABLES.clear();
        BUILDING_TABLES.put("residential", List.of("food", "water", "seeds", "saplings", "medical", "tools", "materials", "ammo", "weapons", "junk"));
        BUILDING_TABLES.put("commercial", List.of("food", "water", "seeds", "saplings", "medical", "tools", "materials", "ammo", "weapons", "junk"));
        BUILDING_TABLES.put("industrial", List.of("food", "water", "seeds", "saplings", "medical", "tools", "materials", "ammo", "weapons", "junk"));
        BUILDING_TABLES.put("camp", List.of("food", "water", "seeds", "saplings", "medical", "tools", "materials", "ammo", "weapons", "junk"));
        add("food", "minecraft:bread", 1, 3, 10);
        add("water", "special:water_bottle", 1, 2, 10);
        add("ammo", "minecraft:gunpowder", 1, 5, 8);
        add("ammo", "rangesfalloutwasteland:ammo_10mm", 3, 12, 8);
        add("medical", "rangesfalloutwasteland:stimpak", 1, 2, 6);
        add("materials", "rangesfalloutwasteland:scrap_metal", 1, 6, 10);
        add("tools", "minecraft:iron_pickaxe", 1, 1, 10);
        add("tools", "minecraft:iron_axe", 1, 1, 10);
        add("tools", "minecraft:iron_shovel", 1, 1, 10);
        add("tools", "minecraft:iron_hoe", 1, 1, 8);
        add("tools", "minecraft:diamond_pickaxe", 1, 1, 1);
        add("tools", "minecraft:diamond_axe", 1, 1, 1);
        add("tools", "minecraft:diamond_shovel", 1, 1, 1);
        add("tools", "minecraft:diamond_hoe", 1, 1, 1);
        add("tools", "minecraft:netherite_pickaxe", 1, 1, 1);
        add("tools", "minecraft:netherite_axe", 1, 1, 1);
        add("tools", "minecraft:netherite_shovel", 1, 1, 1);
        add("tools", "minecraft:netherite_hoe", 1, 1, 1);
    }

    /**
     * Resolves one entry and appends it, creating the table on first use. An id that does not
     * resolve leaves the table absent if it had no other entries.
     */
    private static void add(String table, String id, int min, int max, int weight) {
        LootEntry e = resolveEntry(id, min, max, weight);
        if (e != null) {
            TABLES.computeIfAbsent(table, k -> new ArrayList<>()).add(e);
        }
    }

    /**
     * Writes a complete default file, creating the config directory first if needed. It holds
     * header comments, global settings and four building sections. Then come fixed weapons and
     * ammo tables, food, seeds, saplings and tools gathered from the item registry, and fixed
     * water, medical, materials and junk tables.
     */
    private static void writeDefaults() throws IOException {
        Files.createDirectories(PATH.getParent());
        StringBuilder out = new StringBuilder();
        out.append("# Range's Fallout Wasteland building loot\n")
                .append("# Each building type lists the loot TABLES it can roll. Every refill chooses a table again.\n")
                .append("# Item entries are: item_id = min_stack, max_stack, weight\n")
                .append("# Containers refill only when empty and the respawn timer has elapsed.\n")
                .append("respawn_minutes = 30\n")
                .append("min_items = 1\nmax_items = 5\n\n")
                .append("[building.residential]\ntables = food, water, seeds, saplings, medical, tools, materials, ammo, weapons, junk\n\n")
                .append("[building.commercial]\ntables = food, water, seeds, saplings, medical, tools, materials, ammo, weapons, junk\n\n")
                .append("[building.industrial]\ntables = food, water, seeds, saplings, medical, tools, materials, ammo, weapons, junk\n\n")
                .append("[building.camp]\ntables = food, water, seeds, saplings, medical, tools, materials, ammo, weapons, junk\n\n");

        // Each map's insertion order is the order its entries are written.
        LinkedHashMap<String, String> weapons = new LinkedHashMap<>();
        // End-game ammo/weapons are much rarer in normal containers
        weapons.put("rangesfalloutwasteland:pistol", "1, 1, 20");
        weapons.put("rangesfalloutwasteland:knife", "1, 1, 18");
        weapons.put("rangesfalloutwasteland:baseball_bat", "1, 1, 16");
        weapons.put("rangesfalloutwasteland:crowbar", "1, 1, 14");
        weapons.put("rangesfalloutwasteland:shotgun", "1, 1, 10");
        weapons.put("rangesfalloutwasteland:micro_smg", "1, 1, 8");
        weapons.put("rangesfalloutwasteland:assault_rifle", "1, 1, 6");
        weapons.put("rangesfalloutwasteland:grenade", "1, 2, 5");
        weapons.put("rangesfalloutwasteland:molotov_cocktail", "1, 2, 5");
        weapons.put("rangesfalloutwasteland:flashbang", "1, 2, 4");
        weapons.put("rangesfalloutwasteland:smoke_grenade", "1, 2, 4");
        weapons.put("rangesfalloutwasteland:land_mine", "1, 1, 3");
        weapons.put("rangesfalloutwasteland:sniper_rifle", "1, 1, 3");
        weapons.put("rangesfalloutwasteland:flamethrower", "1, 1, 2");
        weapons.put("rangesfalloutwasteland:katana", "1, 1, 2");
        weapons.put("rangesfalloutwasteland:minigun", "1, 1, 1");
        weapons.put("rangesfalloutwasteland:rpg", "1, 1, 1");
        weapons.put("rangesfalloutwasteland:mini_nuke_launcher", "1, 1, 1");
        appendTable(out, "weapons", weapons);

        LinkedHashMap<String, String> ammo = new LinkedHashMap<>();
        ammo.put("minecraft:gunpowder", "1, 6, 10");
        ammo.put("rangesfalloutwasteland:ammo_10mm", "4, 18, 10");
        ammo.put("rangesfalloutwasteland:shotgun_shell", "2, 10, 8");
        ammo.put("rangesfalloutwasteland:ammo_556", "4, 20, 9");
        ammo.put("rangesfalloutwasteland:ammo_308", "2, 8, 6");
        ammo.put("rangesfalloutwasteland:rocket", "1, 2, 2");
        ammo.put("rangesfalloutwasteland:mini_nuke", "1, 1, 1");
        ammo.put("rangesfalloutwasteland:flamethrower_fuel", "1, 3, 4");
        appendTable(out, "ammo", ammo);

        LinkedHashMap<String, String> seeds = new LinkedHashMap<>();
        LinkedHashMap<String, String> saplings = new LinkedHashMap<>();
        LinkedHashMap<String, String> food = new LinkedHashMap<>();
        LinkedHashMap<String, String> tools = new LinkedHashMap<>();
        Set<ResourceLocation> seen = new LinkedHashSet<>();
        // Each registry item is checked against all four classifiers independently, so one item
        // can land in several tables, for example a food whose path ends in "_seeds". seen keeps
        // any id from being handled twice.
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null || !seen.add(id)) continue;
            String path = id.getPath().toLowerCase(Locale.ROOT);
            // Any item whose default stack carries a FOOD component counts as food.
            ItemStack sample = item.getDefaultInstance();
            if (sample.has(DataComponents.FOOD)) {
                food.put(id.toString(), "1, 4, 8");
            }
            if (looksLikePlantingItem(path)) {
                seeds.put(id.toString(), "1, 4, 8");
            }
            if (looksLikeSapling(path)) {
                saplings.put(id.toString(), "1, 2, 8");
            }
            // Only axes, pickaxes, shovels and hoes get a value. Vanilla tools other than iron,
            // diamond and netherite get null and are left out.
            String toolLoot = toolLootValue(id, item);
            if (toolLoot != null) {
                tools.put(id.toString(), toolLoot);
            }
        }
        appendTable(out, "food", food);
        appendTable(out, "seeds", seeds);
        appendTable(out, "saplings", saplings);
        // The water and medical tables are written inline because each holds one fixed entry.
        out.append("[table.water]\n")
                .append("special:water_bottle = 1, 2, 12\n\n");
        out.append("[table.medical]\n")
                .append("rangesfalloutwasteland:stimpak = 1, 2, 10\n\n");
        appendTable(out, "tools", tools);

        LinkedHashMap<String, String> materials = new LinkedHashMap<>();
        materials.put("rangesfalloutwasteland:scrap_metal", "1, 8, 12");
        materials.put("rangesfalloutwasteland:biofuel_can", "1, 2, 4");
        materials.put("minecraft:iron_ingot", "1, 4, 6");
        materials.put("minecraft:copper_ingot", "1, 4, 6");
        materials.put("minecraft:coal", "1, 6, 7");
        materials.put("minecraft:redstone", "1, 6, 5");
        appendTable(out, "materials", materials);

        LinkedHashMap<String, String> junk = new LinkedHashMap<>();
        junk.put("minecraft:string", "1, 5, 8");
        junk.put("minecraft:paper", "1, 6, 7");
        junk.put("minecraft:bone", "1, 5, 6");
        junk.put("minecraft:leather", "1, 4, 5");
        junk.put("rangesfalloutwasteland:scrap_metal", "1, 4, 9");
        appendTable(out, "junk", junk);
        // writeString replaces any existing file content.
        Files.writeString(PATH, out.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Migrates an existing config and appends loot found in the item registry that it does not list yet.
     * The file is only rewritten when something changed.
     */
    private static void mergeDiscoveredLoot(List<String> existingLines) throws IOException {
        // Works on a copy. Each step edits it in place and reports whether it changed anything,
        // and the non-short-circuit |= runs every step even after one reports a change. The tool
        // migration runs before the merge, so the merge sees canonical tool lines and adds only
        // ids still missing.
        List<String> lines = new ArrayList<>(existingLines);
        boolean changed = removeKnownInvalidAutoSeeds(lines);
        changed |= removeLegacyFuelEntries(lines);
        changed |= migrateOldEqualWeaponWeights(lines);
        changed |= migrateVanillaToolLoot(lines);
        // Discovery covers only food, seeds, saplings, tools and materials, so the other tables
        // are never extended here.
        Map<String, LinkedHashMap<String, String>> discovered = discoverDynamicLoot();
        for (Map.Entry<String, LinkedHashMap<String, String>> table : discovered.entrySet()) {
            changed |= mergeTable(lines, table.getKey(), table.getValue());
        }
        if (changed) {
            Files.write(PATH, lines, StandardCharsets.UTF_8);
        }
    }

    /**
     * Removes gasoline_can and diesel_can lines in any section, matching by prefix on the trimmed,
     * lowercased line. The index advances only when nothing was removed, because a removal shifts
     * the next line into position i.
     */
    private static boolean removeLegacyFuelEntries(List<String> lines) {
        boolean changed = false;
        int i = 0;
        while (i < lines.size()) {
            String t = lines.get(i).trim().toLowerCase(Locale.ROOT);
            if (t.startsWith("rangesfalloutwasteland:gasoline_can") || t.startsWith("rangesfalloutwasteland:diesel_can")) {
                lines.remove(i);
                changed = true;
            } else {
                i++;
            }
        }
        return changed;
    }

    /**
     * Rewrites weapon lines still holding "1, 1, 3" to the tiered weights that writeDefaults uses,
     * and leaves any other value unchanged. Spaces are stripped before comparing, so "1,1,3" also
     * matches. Example: "rangesfalloutwasteland:pistol = 1, 1, 3" becomes
     * "rangesfalloutwasteland:pistol = 1, 1, 20".
     */
    private static boolean migrateOldEqualWeaponWeights(List<String> lines) {
        Map<String, String> defaults = new LinkedHashMap<>();
        defaults.put("rangesfalloutwasteland:pistol", "1, 1, 20");
        defaults.put("rangesfalloutwasteland:knife", "1, 1, 18");
        defaults.put("rangesfalloutwasteland:baseball_bat", "1, 1, 16");
        defaults.put("rangesfalloutwasteland:crowbar", "1, 1, 14");
        defaults.put("rangesfalloutwasteland:shotgun", "1, 1, 10");
        defaults.put("rangesfalloutwasteland:micro_smg", "1, 1, 8");
        defaults.put("rangesfalloutwasteland:assault_rifle", "1, 1, 6");
        defaults.put("rangesfalloutwasteland:grenade", "1, 2, 5");
        defaults.put("rangesfalloutwasteland:molotov_cocktail", "1, 2, 5");
        defaults.put("rangesfalloutwasteland:flashbang", "1, 2, 4");
        defaults.put("rangesfalloutwasteland:smoke_grenade", "1, 2, 4");
        defaults.put("rangesfalloutwasteland:land_mine", "1, 1, 3");
        defaults.put("rangesfalloutwasteland:sniper_rifle", "1, 1, 3");
        defaults.put("rangesfalloutwasteland:flamethrower", "1, 1, 2");
        defaults.put("rangesfalloutwasteland:katana", "1, 1, 2");
        defaults.put("rangesfalloutwasteland:minigun", "1, 1, 1");
        defaults.put("rangesfalloutwasteland:rpg", "1, 1, 1");
        defaults.put("rangesfalloutwasteland:mini_nuke_launcher", "1, 1, 1");
        boolean inWeapons = false;
        boolean changed = false;
        for (int i = 0; i < lines.size(); i++) {
            String raw = lines.get(i);
            String t = raw.trim();
            // Every header resets the flag, so only lines under [table.weapons], matched in any
            // case, are considered.
            if (t.startsWith("[") && t.endsWith("]")) {
                inWeapons = t.equalsIgnoreCase("[table.weapons]");
                continue;
            }
            if (!inWeapons) continue;
            int eq = t.indexOf('=');
            // eq <= 0 also skips lines that start with '=' and so carry no id.
            if (eq <= 0) continue;
            String id = t.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = t.substring(eq + 1).trim().replace(" ", "");
            if (defaults.containsKey(id) && value.equals("1,1,3")) {
                lines.set(i, id + " = " + defaults.get(id));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Deletes minecraft: ids containing "copper_bulb" from the seeds table only. Sections are
     * tracked as in the weapons migration, using the lowercased line.
     */
    private static boolean removeKnownInvalidAutoSeeds(List<String> lines) {
        boolean inSeeds = false;
        boolean changed = false;
        int i = 0;
        while (i < lines.size()) {
            String t = lines.get(i).trim().toLowerCase(Locale.ROOT);
            if (t.startsWith("[") && t.endsWith("]")) {
                inSeeds = t.equals("[table.seeds]");
                // i is advanced by hand here, because removals below must not advance it.
                i++;
                continue;
            }
            if (inSeeds) {
                int eq = t.indexOf('=');
                String id = eq > 0 ? t.substring(0, eq).trim() : "";
                if (id.startsWith("minecraft:") && id.contains("copper_bulb")) {
                    lines.remove(i);
                    changed = true;
                    // i stays put, since the following line has moved into index i.
                    continue;
                }
            }
            i++;
        }
        return changed;
    }

    /**
     * Runs the same registry scan as writeDefaults, but returns each table name mapped to its
     * entries instead of text. materials is seeded with biofuel_can, so a file lacking it gets it
     * appended. Empty maps are ignored later by mergeTable.
     */
    private static Map<String, LinkedHashMap<String, String>> discoverDynamicLoot() {
        Map<String, LinkedHashMap<String, String>> result = new LinkedHashMap<>();
        LinkedHashMap<String, String> food = new LinkedHashMap<>();
        LinkedHashMap<String, String> seeds = new LinkedHashMap<>();
        LinkedHashMap<String, String> saplings = new LinkedHashMap<>();
        LinkedHashMap<String, String> tools = new LinkedHashMap<>();
        LinkedHashMap<String, String> materials = new LinkedHashMap<>();
        materials.put("rangesfalloutwasteland:biofuel_can", "1, 2, 4");
        Set<ResourceLocation> seen = new LinkedHashSet<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null || !seen.add(id)) {
                continue;
            }
            String path = id.getPath().toLowerCase(Locale.ROOT);
            // Any item whose default stack carries a FOOD component counts as food.
            ItemStack sample = item.getDefaultInstance();
            if (sample.has(DataComponents.FOOD)) {
                food.put(id.toString(), "1, 4, 8");
            }
            if (looksLikePlantingItem(path)) {
                seeds.put(id.toString(), "1, 4, 8");
            }
            if (looksLikeSapling(path)) {
                saplings.put(id.toString(), "1, 2, 8");
            }
            String toolLoot = toolLootValue(id, item);
            if (toolLoot != null) {
                tools.put(id.toString(), toolLoot);
            }
        }
        result.put("food", food);
        result.put("seeds", seeds);
        result.put("saplings", saplings);
        result.put("tools", tools);
        result.put("materials", materials);
        return result;
    }

    /**
     * Returns a "min, max, weight" value string for tool items, or null. Examples:
     * minecraft:iron_shovel gives "1, 1, 10", minecraft:golden_hoe gives null, and an AxeItem from
     * any other namespace gives "1, 1, 5".
     */
    private static String toolLootValue(ResourceLocation id, Item item) {
        boolean tool = item instanceof AxeItem
                || item instanceof PickaxeItem
                || item instanceof ShovelItem
                || item instanceof HoeItem;
        if (!tool) {
            return null;
        }
        if (!id.getNamespace().equals("minecraft")) {
            return "1, 1, 5";
        }
        String path = id.getPath().toLowerCase(Locale.ROOT);
        if (path.startsWith("iron_")) {
            return "1, 1, 10";
        }
        if (path.startsWith("diamond_") || path.startsWith("netherite_")) {
            return "1, 1, 1";
        }
        return null;
    }

    /**
     * Upgrades existing older config files without touching mod-added/unknown entries.
     * Vanilla tool loot should be iron everywhere, with diamond and netherite as the rarest loot.
     */
    private static boolean migrateVanillaToolLoot(List<String> lines) {
        // The section runs from the first [table.tools] header to the next header or the end of
        // the file.
        String header = "[table.tools]";
        int start = -1;
        int end = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().equalsIgnoreCase(header)) {
                start = i;
                break;
            }
        }
        if (start < 0) return false;
        for (int i = start + 1; i < lines.size(); i++) {
            String t = lines.get(i).trim();
            if (t.startsWith("[") && t.endsWith("]")) {
                end = i;
                break;
            }
        }

        LinkedHashMap<String, String> desired = new LinkedHashMap<>();
        // Vanilla tools not listed here, such as stone ones, are removed from the table.
        desired.put("minecraft:iron_pickaxe", "1, 1, 10");
        desired.put("minecraft:iron_axe", "1, 1, 10");
        desired.put("minecraft:iron_shovel", "1, 1, 10");
        desired.put("minecraft:iron_hoe", "1, 1, 8");
        desired.put("minecraft:diamond_pickaxe", "1, 1, 1");
        desired.put("minecraft:diamond_axe", "1, 1, 1");
        desired.put("minecraft:diamond_shovel", "1, 1, 1");
        desired.put("minecraft:diamond_hoe", "1, 1, 1");
        desired.put("minecraft:netherite_pickaxe", "1, 1, 1");
        desired.put("minecraft:netherite_axe", "1, 1, 1");
        desired.put("minecraft:netherite_shovel", "1, 1, 1");
        desired.put("minecraft:netherite_hoe", "1, 1, 1");

        boolean changed = false;
        Set<String> seen = new LinkedHashSet<>();
        // Only vanilla ids whose path ends in a tool suffix are touched; modded entries, comments
        // and blank lines are stepped over. Vanilla tools not in desired are deleted, and end is
        // decremented so it still marks the section's end. Listed tools are rewritten to "id =
        // value" unless they already match ignoring case: "minecraft:iron_axe=1,1,3" becomes
        // "minecraft:iron_axe = 1, 1, 10".
        for (int i = start + 1; i < end; ) {
            String t = lines.get(i).trim();
            if (t.isEmpty() || t.startsWith("#")) { i++; continue; }
            int eq = t.indexOf('=');
            if (eq <= 0) { i++; continue; }
            String id = t.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            if (!id.startsWith("minecraft:")) { i++; continue; }
            String path = id.substring("minecraft:".length());
            boolean vanillaTool = path.endsWith("_pickaxe")
                    || path.endsWith("_axe")
                    || path.endsWith("_shovel")
                    || path.endsWith("_hoe");
            if (!vanillaTool) { i++; continue; }
            String wanted = desired.get(id);
            if (wanted == null) {
                lines.remove(i);
                end--;
                changed = true;
                // i is not advanced, because the removal shifted the next line into i.
                continue;
            }
            seen.add(id);
            String canonical = id + " = " + wanted;
            if (!t.equalsIgnoreCase(canonical)) {
                lines.set(i, canonical);
                changed = true;
            }
            i++;
        }

        // New lines go before the section's trailing blank lines, so the blank separator stays
        // before the next header. A section holding only blank lines gets its additions right
        // after the header.
        int insertAt = end;
        while (insertAt > start + 1 && lines.get(insertAt - 1).trim().isEmpty()) {
            insertAt--;
        }
        List<String> additions = new ArrayList<>();
        // Each desired id not seen in the section is added, so an empty tools section gains all
        // twelve entries.
        for (Map.Entry<String, String> e : desired.entrySet()) {
            if (!seen.contains(e.getKey())) {
                additions.add(e.getKey() + " = " + e.getValue());
            }
        }
        if (!additions.isEmpty()) {
            lines.addAll(insertAt, additions);
            changed = true;
        }
        return changed;
    }

    /**
     * Guesses from the registry path alone: seed, spore, kernel, tuber and rhizome forms as
     * suffixes, plus seed and spore prefixes and infixes. Example: "beetroot_seeds" and
     * "seed_pouch" match, while "seedling" does not.
     */
    private static boolean looksLikePlantingItem(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.equals("wheat_seeds")
                || p.endsWith("_seed") || p.endsWith("_seeds")
                || p.startsWith("seed_") || p.contains("_seed_")
                || p.endsWith("_spore") || p.endsWith("_spores")
                || p.startsWith("spore_") || p.contains("_spore_")
                || p.endsWith("_kernel") || p.endsWith("_kernels")
                || p.endsWith("_tuber") || p.endsWith("_tubers")
                || p.endsWith("_rhizome") || p.endsWith("_rhizomes");
    }

    /**
     * Example: "oak_sapling" and "mangrove_propagule" match, while "sapling_bundle" does not.
     */
    private static boolean looksLikeSapling(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith("_sapling") || p.endsWith("_saplings")
                || p.endsWith("_propagule") || p.endsWith("_propagules");
    }

    /**
     * Adds the discovered ids missing from one table section and reports whether any lines
     * changed. Ids are compared lowercased, and only non-comment lines with an id before '=' count
     * as present. So an id that was deleted or commented out is appended again on the next load.
     * Existing values are never altered.
     */
    private static boolean mergeTable(List<String> lines, String tableName, LinkedHashMap<String, String> discovered) {
        if (discovered.isEmpty()) {
            return false;
        }
        String header = "[table." + tableName.toLowerCase(Locale.ROOT) + "]";
        int start = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().equalsIgnoreCase(header)) {
                start = i;
                break;
            }
        }
        // When the section is missing, it is appended at the end, after a blank line if the last
        // line is not empty, and followed by a blank line.
        if (start < 0) {
            if (!lines.isEmpty() && !lines.get(lines.size() - 1).isEmpty()) {
                lines.add("");
            }
            lines.add(header);
            for (Map.Entry<String, String> e : discovered.entrySet()) {
                lines.add(e.getKey() + " = " + e.getValue());
            }
            lines.add("");
            return true;
        }

        int end = lines.size();
        Set<String> existingIds = new LinkedHashSet<>();
        for (int i = start + 1; i < lines.size(); i++) {
            String trimmed = lines.get(i).trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                end = i;
                break;
            }
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            int eq = trimmed.indexOf('=');
            if (eq > 0) {
                existingIds.add(trimmed.substring(0, eq).trim().toLowerCase(Locale.ROOT));
            }
        }
        List<String> additions = new ArrayList<>();
        for (Map.Entry<String, String> e : discovered.entrySet()) {
            if (!existingIds.contains(e.getKey().toLowerCase(Locale.ROOT))) {
                additions.add(e.getKey() + " = " + e.getValue());
            }
        }
        if (additions.isEmpty()) {
            return false;
        }
        // Same placement as in migrateVanillaToolLoot: additions go after the section's last
        // non-blank line.
        int insertAt = end;
        while (insertAt > start + 1 && lines.get(insertAt - 1).trim().isEmpty()) {
            insertAt--;
        }
        lines.addAll(insertAt, additions);
        return true;
    }

    /**
     * Writes one section in the format parse reads: a header, one "id = value" line per entry in
     * map order, then a blank line.
     */
    private static void appendTable(StringBuilder out, String name, Map<String, String> entries) {
        out.append("[table.").append(name).append("]\n");
        for (Map.Entry<String, String> e : entries.entrySet()) {
            out.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        out.append('\n');
    }

    /**
     * For the water pseudo-id, item is null and special is "water_bottle"; otherwise special is
     * "". Entries from resolveEntry have min <= max, and those from parse also have all three
     * numbers at least 1.
     */
    public record LootEntry(Item item, String special, int min, int max, int weight) {
    }
}

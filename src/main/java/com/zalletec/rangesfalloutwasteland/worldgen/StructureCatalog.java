/*
 * Keeps a fixed whitelist of city structures, each with a hard-coded footprint and category, and
 * tracks which of them were registered during the current run. The static block fills APPROVED
 * (normal city pieces) and FACTION_BASES (controlled but kept out of the city lists). initialize()
 * lazily seeds ENTRIES from APPROVED. beginRegistryPass() clears every active flag, and register()
 * sets the flag for each whitelisted id it sees, so normalApproved() and specialApproved() return
 * only structures found in this pass. flush() rewrites a text catalog in the config directory, and
 * shouldUseInNormalCity() makes a repeatable per-chunk choice by category.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.config.CityStructureConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public final class StructureCatalog {
    /**
     * Catalog file in the game config directory; writeCatalog replaces its contents on every
     * flush.
     */
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("rangesfalloutwasteland-structure-catalog.txt");
    /**
     * Per-structure state keyed by normalized id; the methods that read or change it are all
     * synchronized.
     */
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();
    /**
     * Set before loadExisting runs, so ENTRIES is seeded at most once for each class load.
     */
    private static boolean initialized;

    private StructureCatalog() {}

    public enum Category { TALL, MIDRISE, SMALL, LANDMARK, EXCLUDED, UNMEASURED }

    /**
     * special decides whether an entry appears in normalApproved or specialApproved; factionBase
     * always sets it true.
     */
    public record ApprovedStructure(String id, int width, int depth, int height, Category category, boolean special) {}

    /**
     * Keys must already be trimmed and lower-case, because every lookup normalizes the id before
     * calling get.
     */
    private static final Map<String, ApprovedStructure> APPROVED = new LinkedHashMap<>();
    private static final Map<String, ApprovedStructure> FACTION_BASES = new LinkedHashMap<>();

    static {
        // Every call here passes special=false, so each of these structures can only appear in
        // normalApproved.
        approve("big_lost_city:blackskyscraper", 64, 41, 108, Category.TALL, false);
        approve("big_lost_city:redskyscraper", 64, 41, 104, Category.TALL, false);
        approve("big_lost_city:ruindedredskyscraper", 41, 64, 104, Category.TALL, false);
        approve("big_lost_city:ruinedblackskyscraper", 41, 64, 108, Category.TALL, false);
        approve("big_lost_city:ruinedskyscraper", 47, 55, 147, Category.TALL, false);
        approve("big_lost_city:tallskyscraper", 38, 39, 159, Category.TALL, false);
        approve("big_lost_city:store_1", 46, 27, 24, Category.SMALL, false);

        // These ids are controlled and resolvable through approved(), but normalApproved and
        // specialApproved iterate only APPROVED, so they never show up in either list.
        factionBase("the_lost_city:survivorscamp", 37, 48, 18, Category.SMALL);
        factionBase("the_lost_city:villages_city", 93, 93, 30, Category.MIDRISE);
        factionBase("the_lost_city:city", 148, 233, 37, Category.MIDRISE);
    }

    private static void factionBase(String id, int width, int depth, int height, Category category) {
        FACTION_BASES.put(id, new ApprovedStructure(id, width, depth, height, category, true));
    }

    private static void approve(String id, int width, int depth, int height, Category category, boolean special) {
        APPROVED.put(id, new ApprovedStructure(id, width, depth, height, category, special));
    }

    public static boolean isApproved(String id) { return APPROVED.containsKey(normalize(id)); }
    public static boolean isFactionBaseOnly(String id) { return FACTION_BASES.containsKey(normalize(id)); }
    public static boolean isControlledStructure(String id) { String n = normalize(id); return APPROVED.containsKey(n) || FACTION_BASES.containsKey(n); }
    /**
     * APPROVED is checked first and FACTION_BASES second; returns null for an id found in neither.
     */
    public static ApprovedStructure approved(String id) { String n = normalize(id); ApprovedStructure value = APPROVED.get(n); return value != null ? value : FACTION_BASES.get(n); }

    /**
     * An approved entry is listed only if its Entry is active; right after initialize no flag is
     * set yet, so the list stays empty until register marks structures.
     */
    public static synchronized List<ApprovedStructure> normalApproved() {
        initialize();
        return APPROVED.values().stream().filter(a -> !a.special()).filter(a -> {
            Entry entry = ENTRIES.get(a.id());
            return entry != null && entry.activeThisRun;
        }).toList();
    }

    public static synchronized List<ApprovedStructure> specialApproved() {
        initialize();
        return APPROVED.values().stream().filter(ApprovedStructure::special).filter(a -> {
            Entry entry = ENTRIES.get(a.id());
            return entry != null && entry.activeThisRun;
        }).toList();
    }

    /**
     * Safe to call repeatedly; every public synchronized method calls it first so ENTRIES is
     * seeded before use.
     */
    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        loadExisting();
    }

    /**
     * Clears the active flags on all existing entries so that only structures registered after
     * this call count as active.
     */
    public static synchronized void beginRegistryPass() {
        initialize();
        for (Entry entry : ENTRIES.values()) entry.activeThisRun = false;
    }

    /**
     * Ids that are not whitelisted are ignored. Sizes are copied from the whitelist, and faction
     * bases get a new Entry here because loadExisting seeds only APPROVED.
     */
    public static synchronized void register(String structureName, String structureSetName) {
        initialize();
        String id = normalize(structureName);
        ApprovedStructure approved = approved(id);
        if (approved == null) return;
        Entry entry = ENTRIES.computeIfAbsent(id, Entry::new);
        entry.structureSet = id;
        entry.activeThisRun = true;
        entry.width = approved.width();
        entry.depth = approved.depth();
        entry.height = approved.height();
        entry.measured = true;
        entry.category = approved.category();
    }

    /**
     * The width, depth, height and activeness are not changed from the whitelist by this call;
     * stored sizes come from it, and unlisted ids return EXCLUDED without creating an entry.
     */
    public static synchronized Category observe(String structureName, int width, int depth, int height, boolean nameLooksLandmark) {
        initialize();
        String id = normalize(structureName);
        ApprovedStructure approved = approved(id);
        if (approved == null) return Category.EXCLUDED;
        Entry entry = ENTRIES.computeIfAbsent(id, Entry::new);
        entry.width = approved.width();
        entry.depth = approved.depth();
        entry.height = approved.height();
        entry.measured = true;
        entry.autoLandmark = nameLooksLandmark;
        entry.category = approved.category();
        entry.structureSet = id;
        return entry.category;
    }

    /**
     * Returns UNMEASURED when no entry exists; otherwise applyManualRule re-derives the category
     * from the whitelist before it is returned.
     */
    public static synchronized Category knownCategory(String structureName) {
        initialize();
        Entry entry = ENTRIES.get(normalize(structureName));
        if (entry == null) return Category.UNMEASURED;
        applyManualRule(entry);
        return entry.category;
    }

    public static synchronized void flush() {
        initialize();
        writeCatalog();
    }

    /**
     * Results are repeatable for a given seed and chunk. TALL and UNMEASURED are always allowed,
     * LANDMARK and EXCLUDED never, and MIDRISE and SMALL depend on a percent roll.
     */
    public static boolean shouldUseInNormalCity(Category category, long seed, int chunkX, int chunkZ) {
        return switch (category) {
            case TALL -> true;
            // Each category XORs the seed with its own constant, so the MIDRISE and SMALL rolls
            // for the same chunk are independent of each other.
            case MIDRISE -> chance(seed ^ 0x62a9d9ed799705f5L, chunkX, chunkZ, CityStructureConfig.midriseChancePercent);
            case SMALL -> chance(seed ^ 0xcb24d0a5c88c35b3L, chunkX, chunkZ, CityStructureConfig.smallChancePercent);
            case LANDMARK, EXCLUDED -> false;
            case UNMEASURED -> true;
        };
    }

    public static boolean shouldUseInLandmarkBlock(Category category) {
        return category == Category.LANDMARK;
    }

    /**
     * Only the whitelist lookup decides the result; the size and landmark arguments are not read.
     */
    private static Category classify(String id, int width, int depth, int height, boolean nameLooksLandmark) {
        String normalized = normalize(id);
        ApprovedStructure approved = approved(normalized);
        if (approved == null) return Category.EXCLUDED;
        return approved.category();
    }

    /**
     * An id that has dropped off the whitelist becomes EXCLUDED. Sizes are filled from the
     * whitelist only if the entry was never measured.
     */
    private static void applyManualRule(Entry entry) {
        ApprovedStructure approved = approved(entry.id);
        if (approved == null) {
            entry.category = Category.EXCLUDED;
            return;
        }
        entry.category = approved.category();
        if (!entry.measured) {
            entry.width = approved.width();
            entry.depth = approved.depth();
            entry.height = approved.height();
            entry.measured = true;
        }
    }

    // Deterministic per-position roll: mixes seed and coordinates into a hash, then compares against percent.
    private static boolean chance(long seed, int x, int z, int percent) {
        // Percent values of 0 or below never pass and values of 100 or above always pass, so the
        // hash is skipped in both cases.
        if (percent <= 0) return false;
        if (percent >= 100) return true;
        // Each coordinate is multiplied by a large odd constant, so neighbouring chunks start from
        // different values before the mixing below.
        long v = seed ^ ((long)x * 7146057691288625177L) ^ ((long)z * -7046029288634856825L);
        // These shift-xor and multiply rounds spread every input bit across the whole word.
        v = (v ^ (v >>> 30)) * -4658895280553007687L;
        v = (v ^ (v >>> 27)) * -7723592293110705685L;
        v = v ^ (v >>> 31);
        // floorMod keeps the result in 0..99 even when v is negative; with percent 30, exactly the
        // residues 0 through 29 pass.
        return Math.floorMod(v, 100L) < percent;
    }

    /**
     * Plain substring tests on the normalized id. A null id becomes "unknown", which matches none
     * of these patterns.
     */
    public static boolean looksLikeNonBuildingId(String id) {
        String n = normalize(id);
        return n.contains("car_") || n.endsWith("_car") || n.contains("vehicle") || n.contains("truck") ||
            n.contains("bus_") || n.endsWith("_bus") || n.contains("road_") || n.endsWith("_road") ||
            n.contains("street_") || n.endsWith("_street") || n.contains("asphalt") || n.contains("crosswalk") ||
            n.contains("sidewalk") || n.contains("traffic_light") || n.contains("trafficlight") ||
            n.contains("streetlight") || n.contains("street_light") || n.contains("lamp_post") ||
            n.contains("lamppost") || n.contains("barrier") || n.contains("parking_lot") ||
            n.contains("parkinglot") || n.contains("road_sign") || n.contains("roadsign") ||
            n.contains("rail_piece") || n.contains("railway_piece");
    }

    /**
     * Substring matches are broad; for example, any id containing "wheel" counts as a landmark.
     */
    private static boolean looksLikeLandmarkId(String id) {
        String n = normalize(id);
        return n.contains("ferris") || n.contains("wheel") || n.contains("rollercoaster") || n.contains("roller_coaster") ||
            n.contains("theme_park") || n.contains("amusement") || n.contains("stadium") || n.contains("arena") ||
            n.contains("monument") || n.contains("landmark");
    }

    /**
     * A null id maps to "unknown". Locale.ROOT keeps lower-casing the same under every default
     * locale, such as the Turkish dotted i.
     */
    private static String normalize(String id) { return id == null ? "unknown" : id.trim().toLowerCase(Locale.ROOT); }

    /**
     * Reads nothing from disk; it rebuilds ENTRIES from APPROVED using the whitelist sizes, and
     * every activeThisRun flag is left false.
     */
    private static void loadExisting() {
        ENTRIES.clear();
        for (ApprovedStructure approved : APPROVED.values()) {
            Entry entry = new Entry(approved.id());
            entry.structureSet = approved.id();
            entry.width = approved.width();
            entry.depth = approved.depth();
            entry.height = approved.height();
            entry.measured = true;
            entry.category = approved.category();
            ENTRIES.put(entry.id, entry);
        }
    }

    /**
     * Writes one line per APPROVED structure in insertion order; faction bases are not written. An
     * IOException is logged as a warning and is not rethrown.
     */
    private static void writeCatalog() {
        try {
            Files.createDirectories(PATH.getParent());
            StringBuilder out = new StringBuilder();
            out.append("# Range's Fallout Wasteland approved city structure catalog\n");
            out.append("# Only these structures are permitted in normal Range's city generation.\n");
            out.append("# X x Z x Y = width x depth x height. Dimensions below are authoritative.\n\n");
            for (ApprovedStructure approved : APPROVED.values()) {
                Entry entry = ENTRIES.get(approved.id());
                boolean active = entry != null && entry.activeThisRun;
                // The set field repeats the id, and the size is always taken from the whitelist
                // rather than from the Entry.
                out.append(approved.id()).append(" | set=").append(approved.id()).append(" | size=")
                    .append(approved.width()).append('x').append(approved.depth()).append('x').append(approved.height())
                    .append(" | category=").append(approved.category());
                // Inactive structures carry no active field at all, not active=false.
                if (active) out.append(" | active=true");
                out.append('\n');
            }
            Files.writeString(PATH, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RangesFalloutWasteland.LOGGER.warn("Could not write wasteland structure catalog.", e);
        }
    }

    /**
     * Mutable per-structure record that is read and written only under the class lock. The
     * category starts as UNMEASURED until register, observe, loadExisting or applyManualRule sets
     * it.
     */
    private static final class Entry {
        final String id;
        String structureSet = "unknown";
        int width;
        int depth;
        int height;
        boolean measured;
        boolean autoLandmark;
        boolean activeThisRun;
        Category category = Category.UNMEASURED;
        Entry(String id) { this.id = id; }
    }
}

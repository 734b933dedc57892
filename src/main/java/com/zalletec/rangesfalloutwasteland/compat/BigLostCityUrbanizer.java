/*
 * Connects structure sets from the listed city namespaces to the wasteland city and faction-base
 * planners. registerStructureSets rebuilds the shared static registry of placements, structures
 * and names, and refreshes the catalog and planner state. After that, shouldPlace decides per
 * chunk whether a registered placement may fire. fitIntoReservedParcel then measures the generated
 * start, moves its pieces onto a faction-base site or a city parcel, and records the result. Until
 * a registration pass has run, shouldPlace returns false and fitIntoReservedParcel hands starts
 * back unchanged, so registration must come first; the remaining static helpers answer urban,
 * parcel and palette queries from the same plans.
 */
package com.zalletec.rangesfalloutwasteland.compat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.worldgen.CityClusterPlan;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;
import com.zalletec.rangesfalloutwasteland.worldgen.StructureCatalog;
import com.zalletec.rangesfalloutwasteland.worldgen.WastelandMetroPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class BigLostCityUrbanizer {
    /**
     * A structure counts as a city structure when its registry key's namespace is exactly one of
     * these strings; holders without a key never match.
     */
    private static final Set<String> CITY_NAMESPACES = Set.of(
            "big_lost_city", "biglostcity", "biglostcitystructures", "the_lost_city", "thelostcity", "lost_city", "lostcity", "tlcl"
    );

    // Size of one city region, in chunks.
    public static final int CITY_REGION_CHUNKS = 32;
    /**
     * Within this class the value only feeds the summary log; whether a region is urban is decided
     * by WastelandMetroPlan.
     */
    public static final int URBAN_COVERAGE_PERCENT = 43;

    /**
     * Keyed by identity, so two placements that are equal but distinct objects stay separate;
     * several sets sharing one placement object share one PlacementInfo.
     */
    private static final Map<StructurePlacement, PlacementInfo> PLACEMENTS = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Holds entries in registration order, so each entry's index equals its position in this list.
     */
    private static final List<PlacementInfo> PLACEMENT_LIST = Collections.synchronizedList(new ArrayList<>());
    /**
     * Identity set of every city-namespace structure found in a controlled set, including ones the
     * catalog does not control; STRUCTURE_NAMES maps the same objects to their registry ids.
     */
    private static final Set<Structure> STRUCTURES = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static final Map<Structure, String> STRUCTURE_NAMES = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Counters that throttle debug logging: rejections log the first 30 and then every 200th, and
     * acceptances log the first 40 and then every 100th.
     */
    private static final AtomicInteger REJECTIONS = new AtomicInteger();
    private static final AtomicInteger ACCEPTED = new AtomicInteger();
    /**
     * Keys built by parcelKey for parcels that received a moved structure; cleared on every
     * registry rebuild.
     */
    private static final Set<String> PLACED_PARCELS = ConcurrentHashMap.newKeySet();
    /**
     * Written only while the PLACEMENTS lock is held during a rebuild.
     */
    private static int lastLoggedPlacementCount = -1;

    private BigLostCityUrbanizer() {
    }

    /**
     * Returns true at the first entry whose keyed structure is in a city namespace; an empty set
     * gives false.
     */
    public static boolean isCityStructureSet(StructureSet structureSet) {
        for (StructureSet.StructureSelectionEntry entry : structureSet.structures()) {
            if (isCityStructureHolder(entry.structure())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExternalCityNamespaceSet(StructureSet structureSet) {
        for (StructureSet.StructureSelectionEntry entry : structureSet.structures()) {
            if (entry.structure().unwrapKey().map(key -> isCityNamespace(key.location())).orElse(false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the namespace checks, this asks the catalog whether any entry's id is controlled;
     * unkeyed entries are checked under the name "unknown".
     */
    public static boolean isBigLostCitySet(StructureSet structureSet) {
        for (StructureSet.StructureSelectionEntry entry : structureSet.structures()) {
            String name = entry.structure().unwrapKey().map(key -> key.location().toString()).orElse("unknown");
            if (StructureCatalog.isControlledStructure(name)) return true;
        }
        return false;
    }

    public static boolean isBigLostCitySet(Holder<StructureSet> structureSet) {
        return isBigLostCitySet(structureSet.value());
    }

    /**
     * Rebuilds all shared state from the controlled sets. Sets in which no city-namespace
     * structure is controlled are skipped, and only controlled ids join a placement's structureIds
     * and the catalog. If no input set qualifies, the method returns before clearing anything, so
     * the previous registry stays in force.
     */
    public static void registerStructureSets(List<Holder<StructureSet>> sets) {
        List<Holder<StructureSet>> cityInputs = new ArrayList<>();
        for (Holder<StructureSet> set : sets) {
            if (isBigLostCitySet(set)) cityInputs.add(set);
        }
        // Sorting by stable name makes the order, and therefore each PlacementInfo index, the same
        // across runs, whatever order the input list had.
        cityInputs.sort(Comparator.comparing(BigLostCityUrbanizer::stableSetName));
        if (cityInputs.isEmpty()) return;
        // Locking the synchronized wrapper also blocks its own get and containsKey calls, so
        // controls and shouldPlace wait until the rebuild has finished.
        synchronized (PLACEMENTS) {
            StructureCatalog.beginRegistryPass();
            FactionBasePlan.resetPlacementRegistry();
            PLACEMENTS.clear();
            PLACEMENT_LIST.clear();
            STRUCTURES.clear();
            STRUCTURE_NAMES.clear();
            PLACED_PARCELS.clear();
            lastLoggedPlacementCount = -1;
            for (Holder<StructureSet> holder : cityInputs) {
                String setName = stableSetName(holder);
                StructureSet structureSet = holder.value();
                List<Holder<Structure>> cityStructures = new ArrayList<>();
                boolean hasControlledStructure = false;
                for (StructureSet.StructureSelectionEntry entry : structureSet.structures()) {
                    Holder<Structure> structure = entry.structure();
                    if (!isCityStructureHolder(structure)) continue;
                    cityStructures.add(structure);
                    String id = structure.unwrapKey().map(key -> key.location().toString()).orElse("unknown");
                    if (StructureCatalog.isControlledStructure(id)) hasControlledStructure = true;
                }
                // A set may pass isBigLostCitySet through an id outside the city namespaces; this
                // check requires a controlled id among the city-namespace structures themselves.
                if (!hasControlledStructure) continue;

                StructurePlacement placement = structureSet.placement();
                PlacementInfo info = PLACEMENTS.get(placement);
                if (info == null) {
                    // The hint is inferred from the first set name seen for this placement; later
                    // sets that share the placement only add ids.
                    info = new PlacementInfo(PLACEMENT_LIST.size(), setName, inferHint(setName), new HashSet<>());
                    PLACEMENTS.put(placement, info);
                    PLACEMENT_LIST.add(info);
                }
                for (Holder<Structure> structureHolder : cityStructures) {
                    Structure structure = structureHolder.value();
                    String id = structureHolder.unwrapKey().map(key -> key.location().toString()).orElse("unknown");
                    STRUCTURES.add(structure);
                    STRUCTURE_NAMES.put(structure, id);
                    if (StructureCatalog.isControlledStructure(id)) {
                        info.structureIds().add(id.toLowerCase(Locale.ROOT));
                        StructureCatalog.register(id, setName);
                    }
                }
                // Called once for each set, so a shared placement is passed its accumulated id set
                // again each time.
                FactionBasePlan.registerPlacement(placement, info.structureIds());
            }
            StructureCatalog.flush();
            CityClusterPlan.resetForStructureRegistry();
            // Because the count was reset to -1 above, this summary is logged after every rebuild
            // that gets this far.
            if (PLACEMENTS.size() != lastLoggedPlacementCount) {
                lastLoggedPlacementCount = PLACEMENTS.size();
                RangesFalloutWasteland.LOGGER.info("Wasteland multi-city metro active: {} external city sets / {} approved structures, about {}% urban coverage. Huge separated cities use the existing dense street plan; trunk roads cross the open wasteland between cities.", PLACEMENTS.size(), STRUCTURES.size(), URBAN_COVERAGE_PERCENT);
            }
        }
    }

    public static boolean controls(StructurePlacement placement) {
        return PLACEMENTS.containsKey(placement);
    }

    public static boolean isTrackedBigLostCityStructure(Structure structure) {
        return STRUCTURES.contains(structure);
    }

    public static boolean isFactionBaseOnlyStructure(Structure structure) {
        return StructureCatalog.isFactionBaseOnly(STRUCTURE_NAMES.getOrDefault(structure, "unknown"));
    }

    /**
     * Faction-base proposals are checked first and win outright. Otherwise the chunk must lie in
     * an urban region and have a proposal parcel whose planned id is one of this placement's
     * controlled ids, compared in lower case. Unregistered placements return false.
     */
    public static boolean shouldPlace(StructurePlacement placement, long seed, int chunkX, int chunkZ) {
        PlacementInfo info = PLACEMENTS.get(placement);
        if (info == null) return false;
        // Faction-base proposals take precedence over city parcels.
        if (FactionBasePlan.preparePlacementProposals(
                seed, placement, info.structureIds(), chunkX, chunkZ
        )) {
            return true;
        }
        if (!isUrbanChunk(seed, chunkX, chunkZ)) return false;
        CityClusterPlan.Parcel parcel = CityClusterPlan.proposalParcel(seed, chunkX, chunkZ);
        if (parcel == null) return false;
        return info.structureIds().contains(parcel.plannedStructureId().toLowerCase(Locale.ROOT));
    }

    public static FactionBasePlan.BaseSite factionBaseSiteFor(
            Structure structure,
            long seed,
            ChunkPos proposalChunk
    ) {
        // Untracked structures are looked up as "unknown".
        String name = STRUCTURE_NAMES.getOrDefault(structure, "unknown").toLowerCase(Locale.ROOT);
        return FactionBasePlan.siteAtProposal(
                seed, proposalChunk.x, proposalChunk.z, name
        );
    }

    /**
     * Untracked structures and null or invalid starts come back unchanged; every other failure
     * returns INVALID_START. A faction site at the proposal chunk takes priority over any city
     * parcel. Moving pieces shifts each piece's own bounds in place before a new start is built
     * from them.
     */
    public static StructureStart fitIntoReservedParcel(
            Structure structure, StructureStart start, long seed, ChunkPos proposalChunk
    ) {
        if (!isTrackedBigLostCityStructure(structure) || start == null || !start.isValid()) return start;
        String name = STRUCTURE_NAMES.getOrDefault(structure, "unknown").toLowerCase(Locale.ROOT);
        List<StructurePiece> sourcePieces = new ArrayList<>(start.getPieces());
        if (sourcePieces.isEmpty()) return StructureStart.INVALID_START;
        // Spans are inclusive block counts, so a box from x 10 to 19 has a width of 10.
        BoundingBox source = new PiecesContainer(sourcePieces).calculateBoundingBox();
        int actualWidth = source.getXSpan();
        int actualDepth = source.getZSpan();
        int actualHeight = source.getYSpan();

        FactionBasePlan.BaseSite factionSite = FactionBasePlan.siteAtProposal(
                seed, proposalChunk.x, proposalChunk.z, name
        );
        if (factionSite != null) {
            StructureCatalog.ApprovedStructure approved = StructureCatalog.approved(name);
            if (approved == null) return StructureStart.INVALID_START;
            // The measured footprint may exceed the approved one by up to 8 blocks per axis in
            // either orientation; approved 20x30 accepts 28x36 directly, because 28 <= 28 and 36
            // <= 38.
            boolean fitsApproved = (actualWidth <= approved.width() + 8
                    && actualDepth <= approved.depth() + 8)
                    || (actualWidth <= approved.depth() + 8
                    && actualDepth <= approved.width() + 8);
            if (!fitsApproved) return StructureStart.INVALID_START;

            // Centres the box on the site: a width of 10 and a centerX of 100 give minX 95,
            // spanning 95 to 104.
            int factionTargetMinX = factionSite.centerX() - actualWidth / 2;
            int factionTargetMinZ = factionSite.centerZ() - actualDepth / 2;
            int factionMoveX = factionTargetMinX - source.minX();
            int factionMoveZ = factionTargetMinZ - source.minZ();
            if (factionMoveX != 0 || factionMoveZ != 0) {
                for (StructurePiece piece : sourcePieces) {
                    piece.move(factionMoveX, 0, factionMoveZ);
                }
            }
            StructureStart factionStart = new StructureStart(
                    structure, start.getChunkPos(), start.getReferences(),
                    new PiecesContainer(List.copyOf(sourcePieces))
            );
            // Records the final box, which is what generatedContaining later finds for
            // paletteIndexForBlock.
            FactionBasePlan.registerGenerated(
                    seed, factionSite, factionStart.getBoundingBox()
            );
            RangesFalloutWasteland.LOGGER.debug(
                    "Placed {} faction base {} at {},{}.",
                    factionSite.faction().displayName, name,
                    factionSite.centerX(), factionSite.centerZ()
            );
            return factionStart;
        }

        // Reached only when there is no faction site; a missing parcel rejects silently, without
        // counting a rejection.
        CityClusterPlan.Parcel parcel = CityClusterPlan.proposalParcel(seed, proposalChunk.x, proposalChunk.z);
        if (parcel == null) return StructureStart.INVALID_START;
        if (StructureCatalog.isFactionBaseOnly(name)) {
            reject(name, actualWidth, actualDepth, parcel, "reserved exclusively for faction-base generation");
            return StructureStart.INVALID_START;
        }
        // The category comes from the measured size and the landmark name test; EXCLUDED, or an id
        // the catalog has not approved, is rejected.
        StructureCatalog.Category category = StructureCatalog.observe(
                name, actualWidth, actualDepth, actualHeight, isLandmarkName(name));
        if (category == StructureCatalog.Category.EXCLUDED || !StructureCatalog.isApproved(name)) {
            reject(name, actualWidth, actualDepth, parcel, "not on the hard city whitelist");
            return StructureStart.INVALID_START;
        }

        int availableWidth = parcel.width();
        int availableDepth = parcel.depth();
        // Either orientation is accepted, but the pieces are only translated below, never rotated,
        // and the offsets use the unrotated width and depth.
        boolean direct = actualWidth <= availableWidth && actualDepth <= availableDepth;
        boolean rotated = actualWidth <= availableDepth && actualDepth <= availableWidth;
        if (!direct && !rotated) {
            reject(name, actualWidth, actualDepth, parcel, "does not fit approved footprint in either orientation " + parcel.width() + "x" + parcel.depth());
            return StructureStart.INVALID_START;
        }

        int parcelCenterX = parcel.centerX();
        int parcelCenterZ = parcel.centerZ();
        // With a width of 10, offsetX is 4, so a parcel centerX of 100 gives minX 96, spanning 96
        // to 105.
        int offsetX = (actualWidth - 1) / 2;
        int offsetZ = (actualDepth - 1) / 2;
        int targetMinX = parcelCenterX - offsetX;
        int targetMinZ = parcelCenterZ - offsetZ;
        // Frontage pins one edge: NORTH aligns minZ with the parcel's minZ; SOUTH with a maxZ of
        // 120 and a depth of 10 gives minZ 111, so the structure ends at 120. The other axis stays
        // centred.
        switch (parcel.frontage()) {
            case NORTH -> targetMinZ = parcel.minZ();
            case SOUTH -> targetMinZ = parcel.maxZ() - actualDepth + 1;
            case WEST -> targetMinX = parcel.minX();
            case EAST -> targetMinX = parcel.maxX() - actualWidth + 1;
            default -> {
            }
        }

        // Only x and z change; the pieces keep their generated heights.
        int moveX = targetMinX - source.minX();
        int moveZ = targetMinZ - source.minZ();
        if (moveX != 0 || moveZ != 0) {
            for (StructurePiece piece : sourcePieces) piece.move(moveX, 0, moveZ);
        }
        StructureStart moved = new StructureStart(structure, start.getChunkPos(), start.getReferences(), new PiecesContainer(List.copyOf(sourcePieces)));
        BoundingBox actualBox = moved.getBoundingBox();
        // Registers the box after the move, not the parcel bounds, so the planner sees the true
        // footprint.
        CityClusterPlan.registerActualFootprint(
                seed, parcel, actualBox.minX(), actualBox.minZ(), actualBox.maxX(), actualBox.maxZ()
        );
        // Marks the parcel as built so that isPlacedParcel and isPlacedBuildingAt report it.
        PLACED_PARCELS.add(parcelKey(seed, parcel));
        int accepted = ACCEPTED.incrementAndGet();
        if (accepted <= 40 || accepted % 100 == 0) {
            RangesFalloutWasteland.LOGGER.debug(
                    "Placed grouped city structure {} {}x{}x{} {} in group {} pad {} at [{},{} -> {},{}] (#{}).",
                    name, actualWidth, actualDepth, actualHeight, category,
                    parcel.groupIndex(), parcel.parcelIndex(),
                    parcel.minX(), parcel.minZ(), parcel.maxX(), parcel.maxZ(), accepted
            );
        }
        return moved;
    }

    public static boolean isPlacedParcel(long seed, CityClusterPlan.Parcel parcel) {
        return parcel != null && PLACED_PARCELS.contains(parcelKey(seed, parcel));
    }

    public static boolean isPlacedBuildingAt(long seed, int blockX, int blockZ) {
        CityClusterPlan.Parcel parcel = CityClusterPlan.parcelContaining(seed, blockX, blockZ);
        return isPlacedParcel(seed, parcel);
    }

    /**
     * The seed is part of the key, so the same parcel indices under different seeds stay distinct.
     */
    private static String parcelKey(long seed, CityClusterPlan.Parcel parcel) {
        return seed + ":" + parcel.regionX() + ":" + parcel.regionZ() + ":" + parcel.groupIndex() + ":" + parcel.parcelIndex();
    }

    private static void reject(String name, int width, int depth, CityClusterPlan.Parcel parcel, String reason) {
        int rejected = REJECTIONS.incrementAndGet();
        if (rejected <= 30 || rejected % 200 == 0) {
            RangesFalloutWasteland.LOGGER.debug(
                    "City structure rejected: {} {}x{} ({}) for group {} pad {} {}x{} in region {},{} (#{}).",
                    name, width, depth, reason, parcel.groupIndex(), parcel.parcelIndex(), parcel.width(), parcel.depth(), parcel.regionX(), parcel.regionZ(), rejected
            );
        }
    }

    public static boolean isPackedBuildingServiceArea(long seed, int blockX, int blockZ, int requestedClearance) {
        return CityClusterPlan.isServiceArea(seed, blockX, blockZ, requestedClearance);
    }

    /**
     * Returns 1 when any parcel contains the block and 0 otherwise, whether or not anything was
     * placed there.
     */
    public static int packedBuildingCount(long seed, int blockX, int blockZ) {
        return CityClusterPlan.parcelContaining(seed, blockX, blockZ) == null ? 0 : 1;
    }

    public static boolean isUrbanBlock(long seed, int blockX, int blockZ) {
        // floorDiv keeps negative blocks in the right chunk: block -1 maps to chunk -1, not 0.
        return isUrbanChunk(seed, Math.floorDiv(blockX, 16), Math.floorDiv(blockZ, 16));
    }

    public static boolean isUrbanChunkPublic(long seed, int chunkX, int chunkZ) {
        return isUrbanChunk(seed, chunkX, chunkZ);
    }

    public static boolean isDevelopedCityChunkPublic(long seed, int chunkX, int chunkZ) {
        return isUrbanChunk(seed, chunkX, chunkZ)
                && CityClusterPlan.isDevelopedChunk(seed, chunkX, chunkZ);
    }

    /**
     * Faction bases are checked first, then parcels, and then fixed 32-block cells, so every block
     * of one base, parcel or cell gets the same palette.
     */
    public static int paletteIndexForBlock(long seed, int blockX, int blockZ) {
        FactionBasePlan.GeneratedBase factionBase = FactionBasePlan.generatedContaining(
                seed, blockX, blockZ
        );
        if (factionBase != null) {
            FactionBasePlan.BaseSite site = factionBase.site();
            return paletteFor(seed, site.centerX(), site.centerZ());
        }

        CityClusterPlan.Parcel parcel = CityClusterPlan.parcelContaining(seed, blockX, blockZ);
        if (parcel != null) return paletteFor(seed, parcel.centerX(), parcel.centerZ());
        // Snaps to the cell's corner: blockX 70 gives 64, and blockX -1 gives -32.
        int cellX = Math.floorDiv(blockX, 32) * 32;
        int cellZ = Math.floorDiv(blockZ, 32) * 32;
        return paletteFor(seed, cellX, cellZ);
    }

    public static boolean isUrbanRegion(long seed, int regionX, int regionZ) {
        return WastelandMetroPlan.isUrbanRegion(seed, regionX, regionZ);
    }

    private static boolean isUrbanChunk(long seed, int chunkX, int chunkZ) {
        // Regions are 32 chunks wide: chunks 0 to 31 map to region 0, chunk 32 to region 1, and
        // chunk -1 to region -1.
        return isUrbanRegion(seed, Math.floorDiv(chunkX, CITY_REGION_CHUNKS), Math.floorDiv(chunkZ, CITY_REGION_CHUNKS));
    }

    /**
     * Returns a snapshot of every entry except LANDMARK ones, copied while holding the list lock.
     */
    private static List<PlacementInfo> normalPlacements() {
        List<PlacementInfo> result = new ArrayList<>();
        synchronized (PLACEMENT_LIST) {
            for (PlacementInfo info : PLACEMENT_LIST) {
                if (info.initialHint != SizeHint.LANDMARK) result.add(info);
            }
        }
        return result;
    }

    /**
     * Band 0 and band 1 each take SMALL and UNKNOWN entries, a band of 2 or more takes LARGE and
     * UNKNOWN ones, and a negative band yields an empty list; LANDMARK entries are always skipped.
     */
    private static List<PlacementInfo> preferredPlacements(int sizeBand) {
        List<PlacementInfo> result = new ArrayList<>();
        synchronized (PLACEMENT_LIST) {
            for (PlacementInfo info : PLACEMENT_LIST) {
                if (info.initialHint == SizeHint.LANDMARK) continue;
                if (sizeBand == 0 && (info.initialHint == SizeHint.SMALL || info.initialHint == SizeHint.UNKNOWN)) result.add(info);
                else if (sizeBand == 1 && info.initialHint != SizeHint.LARGE) result.add(info);
                else if (sizeBand >= 2 && (info.initialHint == SizeHint.LARGE || info.initialHint == SizeHint.UNKNOWN)) result.add(info);
            }
        }
        return result;
    }

    /**
     * Takes every entry except SMALL ones.
     */
    private static List<PlacementInfo> landmarkPlacements() {
        List<PlacementInfo> result = new ArrayList<>();
        synchronized (PLACEMENT_LIST) {
            for (PlacementInfo info : PLACEMENT_LIST) {
                if (info.initialHint == SizeHint.LANDMARK || info.initialHint == SizeHint.LARGE
                        || info.initialHint == SizeHint.UNKNOWN) result.add(info);
            }
        }
        return result;
    }

    private static int paletteFor(long seed, int x, int z) {
        // floorMod keeps the result in 0 to 9 even when the hash is negative.
        return (int) Math.floorMod(hash(seed ^ 0xA24BAED4963EE407L, x, z), 10L);
    }

    /**
     * The landmark test runs first, so a name such as "city_stadium" becomes LANDMARK even though
     * "stadium" is also a LARGE token. Tokens match as substrings, and "unknown" is the fallback.
     */
    private static SizeHint inferHint(String rawName) {
        String name = rawName.toLowerCase(Locale.ROOT);
        if (isLandmarkName(name)) return SizeHint.LANDMARK;
        if (containsAny(name, "skyscraper", "highrise", "high_rise", "tower", "stadium", "arena", "hospital", "hotel", "mall", "factory", "warehouse", "apartment", "complex", "school")) return SizeHint.LARGE;
        if (containsAny(name, "house", "home", "shop", "store", "diner", "cafe", "garage", "gas_station", "gasstation", "small", "hut", "shed")) return SizeHint.SMALL;
        return SizeHint.UNKNOWN;
    }

    private static boolean containsAny(String value, String... tokens) {
        for (String token : tokens) if (value.contains(token)) return true;
        return false;
    }

    private static boolean isLandmarkName(String name) {
        return containsAny(name, "ferris", "wheel", "rollercoaster", "roller_coaster", "theme_park", "amusement", "stadium", "arena", "monument", "landmark");
    }

    private static boolean isCityStructureHolder(Holder<Structure> structure) {
        return structure.unwrapKey().map(key -> isCityNamespace(key.location())).orElse(false);
    }

    private static boolean isCityNamespace(ResourceLocation location) {
        return CITY_NAMESPACES.contains(location.getNamespace());
    }

    /**
     * Uses the set's key when present; otherwise it takes the lexicographically smallest structure
     * id, with "direct" for unkeyed structures and "unknown" for a set with no entries.
     */
    private static String stableSetName(Holder<StructureSet> holder) {
        return holder.unwrapKey().map(key -> key.location().toString()).orElseGet(() -> holder.value().structures().stream()
                .map(StructureSet.StructureSelectionEntry::structure)
                .map(s -> s.unwrapKey().map(k -> k.location().toString()).orElse("direct"))
                .sorted().findFirst().orElse("unknown"));
    }

    /**
     * Multiplies each coordinate by its own constant and folds both into the seed, then runs three
     * xor-shift and multiply rounds so that neighbouring coordinates give unrelated values.
     */
    private static long hash(long seed, int x, int z) {
        long value = seed ^ ((long) x * 7146057691288625177L) ^ ((long) z * -7046029288634856825L);
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    private enum SizeHint { SMALL, LARGE, LANDMARK, UNKNOWN }

    /**
     * structureIds holds lower-cased controlled ids and is the same set passed to
     * FactionBasePlan.registerPlacement.
     */
    private record PlacementInfo(
            int index,
            String name,
            SizeHint initialHint,
            Set<String> structureIds
    ) {
    }
}

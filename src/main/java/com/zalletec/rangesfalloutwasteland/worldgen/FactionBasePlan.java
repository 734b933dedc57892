/*
 * Plans faction base sites on a square map centred on the origin and paves access roads to the
 * bases that get built. Candidate chunks lie on a per-faction grid, and buildSite drops footprints
 * that cross the map margin or touch urban or intercity-road ground. computeSelectedSites then
 * ranks the survivors by trunk-road distance and a seeded hash, and picks up to three per faction,
 * home-biome sites first. Shared concurrent maps hold proposals, generated bases, populated
 * markers and cached road targets. siteAtProposal only returns what preparePlacementProposals
 * stored, and the footprint, locate and road methods only see bases passed to registerGenerated.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class FactionBasePlan {
	/**
	 * Keyed by seed, chunk and lower-cased structure id; written by preparePlacementProposals and
	 * read by siteAtProposal.
	 */
	private static final Map<String, BaseSite> PROPOSALS = new ConcurrentHashMap<>();
	/**
	 * Keyed by seed and chunk only, so a later registerGenerated at the same chunk replaces the
	 * earlier entry whatever its structure.
	 */
	private static final Map<String, GeneratedBase> GENERATED = new ConcurrentHashMap<>();
	/**
	 * Holds the seed:chunk keys already claimed, which lets markPopulated report true once per
	 * base.
	 */
	private static final Set<String> POPULATED = ConcurrentHashMap.newKeySet();
	/**
	 * Caches each base's road target, so later calls to buildAccessRoad skip the ring search;
	 * findNearestIntercityRoad never returns null, so every first lookup is stored.
	 */
	private static final Map<String, BlockPos> ROAD_TARGETS = new ConcurrentHashMap<>();

	// Half the side length of the finite square map, centred on the origin.
	public static final int PLAYABLE_HALF_SIZE_BLOCKS = 5000;
	// Number of base sites selected per faction.
	public static final int BASES_PER_FACTION = 3;
	// Spacing of the per-faction candidate chunk grid.
	private static final int CANDIDATE_SPACING_CHUNKS = 12;
	// Distance kept between a base candidate and the map edge.
	private static final int BASE_EDGE_PADDING = 48;
	// Sites within this distance of a trunk road are preferred.
	private static final int PREFERRED_ROAD_DISTANCE = 720;
	// Spacing tried first between bases of the same faction.
	private static final int MIN_SAME_FACTION_BASE_SPACING = 1400;

	/**
	 * Selection cache keyed by seed, faction name and biome source identity; its values are
	 * immutable copies.
	 */
	private static final Map<String, List<BaseSite>> SELECTED_SITES = new ConcurrentHashMap<>();
	/**
	 * A plain EnumMap, so every access to it goes through the synchronized methods.
	 */
	private static final Map<FactionManager.Faction, List<StructurePlacement>> LOCATOR_PLACEMENTS = new EnumMap<>(FactionManager.Faction.class);

	private FactionBasePlan() {}

	/**
	 * resetPlacementRegistry leaves generated bases, populated markers and road targets in place,
	 * so built bases survive a reset.
	 */
	public static synchronized void resetPlacementRegistry() {
		LOCATOR_PLACEMENTS.clear();
		SELECTED_SITES.clear();
		PROPOSALS.clear();
	}

	/**
	 * Adds the placement for each faction whose exact structure id is in the set; duplicates are
	 * found by reference, so one instance registered twice is stored once, but two equal instances
	 * are both kept.
	 */
	public static synchronized void registerPlacement(StructurePlacement placement, Set<String> structureIds) {
		if (placement == null || structureIds == null || structureIds.isEmpty()) {
			return;
		}
		for (FactionManager.Faction faction : FactionManager.Faction.values()) {
			if (!structureIds.contains(structureFor(faction))) {
				continue;
			}
			List<StructurePlacement> list = LOCATOR_PLACEMENTS.computeIfAbsent(faction, ignored -> new ArrayList<>());
			boolean exists = false;
			for (StructurePlacement existing : list) {
				if (existing == placement) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				list.add(placement);
			}
		}
	}

	/**
	 * The switch covers every faction, so adding a faction without a case here fails to compile.
	 */
	public static String structureFor(FactionManager.Faction faction) {
		return switch (faction) {
			case VERDANT_UNION -> "the_lost_city:city";
			case WAYFARERS -> "the_lost_city:villages_city";
			case IRON_COMPACT -> "the_lost_city:survivorscamp";
		};
	}

	/**
	 * Matches case-insensitively and returns null for a null or unknown id.
	 */
	private static FactionManager.Faction factionForStructure(String structureId) {
		if (structureId == null) {
			return null;
		}
		String id = structureId.toLowerCase(Locale.ROOT);
		for (FactionManager.Faction faction : FactionManager.Faction.values()) {
			if (structureFor(faction).equals(id)) {
				return faction;
			}
		}
		return null;
	}

	/**
	 * Stores a proposal for each listed faction whose chunk is a grid candidate with a buildable
	 * site, and returns true if at least one was stored; whether a proposal is finally used is
	 * decided separately by isSelectedSite.
	 */
	public static boolean preparePlacementProposals(long seed, StructurePlacement placement, Set<String> structureIds, int chunkX, int chunkZ) {
		if (placement == null || structureIds == null || structureIds.isEmpty()) {
			return false;
		}
		boolean any = false;
		for (FactionManager.Faction faction : FactionManager.Faction.values()) {
			String structureId = structureFor(faction);
			if (!structureIds.contains(structureId)) {
				continue;
			}
			if (!isFiniteMapCandidate(seed, faction, chunkX, chunkZ)) {
				continue;
			}
			BaseSite site = buildSite(seed, chunkX, chunkZ, faction, structureId);
			if (site == null) {
				continue;
			}
			PROPOSALS.put(proposalKey(seed, chunkX, chunkZ, structureId), site);
			any = true;
		}
		return any;
	}

	// Candidates lie on a chunk grid with a seed- and faction-dependent offset.
	private static boolean isFiniteMapCandidate(long seed, FactionManager.Faction faction, int chunkX, int chunkZ) {
		// Chunk centre in blocks, e.g. chunk 3 gives 56 and chunk -1 gives -8.
		int centerX = chunkX * 16 + 8;
		int centerZ = chunkZ * 16 + 8;
		// The usable limit is 5000 - 48 = 4952, so chunk 308 (centre 4936) passes and chunk 309
		// (centre 4952) is rejected.
		if (Math.abs(centerX) >= PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING || Math.abs(centerZ) >= PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING) {
			return false;
		}
		// Mixing the faction ordinal into the seed gives each faction its own grid offset for the
		// same world seed.
		long h = mix(seed ^ (0x5f3759dfL * (faction.ordinal() + 1L)), faction.ordinal() * 97 + 11, faction.ordinal() * 193 + 29);
		// The low and high 32 bits give independent offsets in 0..11 for X and Z.
		int offsetX = Math.floorMod((int) h, CANDIDATE_SPACING_CHUNKS);
		int offsetZ = Math.floorMod((int) (h >>> 32), CANDIDATE_SPACING_CHUNKS);
		// floorMod keeps negative chunks on the grid: with offset 5, chunk -7 gives floorMod(-12,
		// 12) = 0 and is a candidate.
		return Math.floorMod(chunkX - offsetX, CANDIDATE_SPACING_CHUNKS) == 0
				&& Math.floorMod(chunkZ - offsetZ, CANDIDATE_SPACING_CHUNKS) == 0;
	}

	private static BaseSite buildSite(long seed, int chunkX, int chunkZ, FactionManager.Faction faction, String structureId) {
		// Structures without a catalog entry never produce a site.
		StructureCatalog.ApprovedStructure approved = StructureCatalog.approved(structureId);
		if (approved == null) {
			return null;
		}
		int centerX = chunkX * 16 + 8;
		int centerZ = chunkZ * 16 + 8;
		// 12-block terrain margin beyond the structure's half size.
		int halfX = (approved.width() / 2) + 12;
		int halfZ = (approved.depth() / 2) + 12;
		// The padded footprint must fit inside ±4952 on both axes, which is stricter than the
		// centre-only test in isFiniteMapCandidate.
		if (centerX - halfX < -(PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING)
				|| centerX + halfX > PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING
				|| centerZ - halfZ < -(PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING)
				|| centerZ + halfZ > PLAYABLE_HALF_SIZE_BLOCKS - BASE_EDGE_PADDING) {
			return null;
		}
		// Samples the padded footprint every 8 blocks; with width 40 the half size is 32, so
		// samples run from centre-32 to centre+32 and land exactly on both edges.
		for (int x = centerX - halfX; x <= centerX + halfX; x += 8) {
			for (int z = centerZ - halfZ; z <= centerZ + halfZ; z += 8) {
				if (WastelandMetroPlan.isUrbanBlock(seed, x, z) || WastelandMetroPlan.isIntercityRoadBlock(seed, x, z)) {
					return null;
				}
			}
		}
		// Also reject if any of the four corners of the footprint lands
		// on urban/intercity ground, since the 8-block grid may skip the
		// far edges.
		int[] edgeX = {centerX - halfX, centerX + halfX};
		int[] edgeZ = {centerZ - halfZ, centerZ + halfZ};
		for (int x : edgeX) {
			for (int z : edgeZ) {
				if (WastelandMetroPlan.isUrbanBlock(seed, x, z) || WastelandMetroPlan.isIntercityRoadBlock(seed, x, z)) {
					return null;
				}
			}
		}
		// Width and depth are stored unpadded, as the catalog gives them.
		return new BaseSite(faction, structureId, chunkX, chunkZ, centerX, centerZ, approved.width(), approved.depth());
	}

	/**
	 * Returns null unless a proposal was stored under the same seed, chunk and case-insensitive
	 * structure id.
	 */
	public static BaseSite siteAtProposal(long seed, int chunkX, int chunkZ, String structureId) {
		return PROPOSALS.get(proposalKey(seed, chunkX, chunkZ, structureId));
	}

	private static String proposalKey(long seed, int chunkX, int chunkZ, String structureId) {
		return seed + ":" + chunkX + ":" + chunkZ + ":" + structureId.toLowerCase(Locale.ROOT);
	}

	/**
	 * The key leaves out the structure id, so at most one generated base is kept per chunk and
	 * seed.
	 */
	public static void registerGenerated(long seed, BaseSite site, BoundingBox bounds) {
		if (site == null || bounds == null) {
			return;
		}
		GENERATED.put(key(seed, site.chunkX, site.chunkZ), new GeneratedBase(seed, site, bounds));
	}

	public static GeneratedBase generatedAtProposal(long seed, int chunkX, int chunkZ) {
		return GENERATED.get(key(seed, chunkX, chunkZ));
	}

	/**
	 * Finds the nearest selected site for the faction within the given radius, measured from
	 * planned centres; if a base of the same faction was generated at that chunk, its site is
	 * reported with generated=true. The first call may run the full selection scan.
	 */
	public static LocatedBase locateNearest(ServerLevel level, FactionManager.Faction faction, BlockPos origin, int maxDistanceBlocks) {
		if (level == null || faction == null || origin == null) {
			return null;
		}
		ChunkGenerator generator = level.getChunkSource().getGenerator();
		RandomState randomState = level.getChunkSource().randomState();
		List<BaseSite> sites = selectedSites(level.getSeed(), faction, generator.getBiomeSource(), generator, randomState);
		if (sites.isEmpty()) {
			return null;
		}
		// Enforces a 256-block minimum search radius: a request for 100 searches 256, compared as
		// 65536 squared.
		double maxDist = Math.max(256, maxDistanceBlocks);
		double maxDist2 = maxDist * maxDist;
		LocatedBase best = null;
		for (BaseSite site : sites) {
			double dx = site.centerX() - origin.getX();
			double dz = site.centerZ() - origin.getZ();
			double dist2 = dx * dx + dz * dz;
			if (dist2 > maxDist2) {
				continue;
			}
			GeneratedBase generated = GENERATED.get(key(level.getSeed(), site.chunkX(), site.chunkZ()));
			boolean real = generated != null && generated.site().faction() == faction;
			BaseSite reported = real ? generated.site() : site;
			// A strict comparison keeps the earlier site in selection order when distances tie.
			if (best == null || dist2 < best.distanceSquared()) {
				best = new LocatedBase(reported, real, dist2);
			}
		}
		return best;
	}

	/**
	 * Sites are compared by chunk only, so the proposal's faction decides which selection list is
	 * searched.
	 */
	public static boolean isSelectedSite(long seed, BaseSite proposal, BiomeSource biomeSource, ChunkGenerator generator, RandomState randomState) {
		if (proposal == null || biomeSource == null || generator == null || randomState == null) {
			return false;
		}
		for (BaseSite selected : selectedSites(seed, proposal.faction(), biomeSource, generator, randomState)) {
			if (selected.chunkX() == proposal.chunkX() && selected.chunkZ() == proposal.chunkZ()) {
				return true;
			}
		}
		return false;
	}

	public static List<BaseSite> selectedSites(long seed, FactionManager.Faction faction, BiomeSource biomeSource, ChunkGenerator generator, RandomState randomState) {
		// The generator and random state are not part of the key, so the first call for a seed,
		// faction and biome source fixes the result; computeIfAbsent runs the computation at most
		// once per key.
		String cacheKey = seed + ":" + faction.name() + ":" + System.identityHashCode(biomeSource);
		return SELECTED_SITES.computeIfAbsent(cacheKey, ignored -> List.copyOf(computeSelectedSites(seed, faction, biomeSource, generator, randomState)));
	}

	private static List<BaseSite> computeSelectedSites(long seed, FactionManager.Faction faction, BiomeSource biomeSource, ChunkGenerator generator, RandomState randomState) {
		List<RankedSite> home = new ArrayList<>();
		List<RankedSite> fallback = new ArrayList<>();
		// floorDiv(-5000, 16) = -313 and floorDiv(4999, 16) = 312, so every chunk touching the map
		// is scanned; isFiniteMapCandidate trims the edge.
		int minChunk = Math.floorDiv(-PLAYABLE_HALF_SIZE_BLOCKS, 16);
		int maxChunk = Math.floorDiv(PLAYABLE_HALF_SIZE_BLOCKS - 1, 16);
		String structureId = structureFor(faction);
		for (int chunkX = minChunk; chunkX <= maxChunk; chunkX++) {
			for (int chunkZ = minChunk; chunkZ <= maxChunk; chunkZ++) {
				if (!isFiniteMapCandidate(seed, faction, chunkX, chunkZ)) {
					continue;
				}
				BaseSite site = buildSite(seed, chunkX, chunkZ, faction, structureId);
				if (site == null) {
					continue;
				}
				int roadDistance = estimatedRoadDistance(site.centerX(), site.centerZ());
				// A seeded hash that gives a reproducible pseudo-random order; the faction terms
				// shift the inputs so each faction orders its candidates differently.
				long rank = mix(seed ^ 0xd1b54a32d192ed03L, chunkX + faction.ordinal() * 8191, chunkZ - faction.ordinal() * 4099);
				RankedSite ranked = new RankedSite(site, roadDistance, rank);
				// Every buildable site goes into fallback and home sites go into both lists, so
				// fallback passes can still pick home sites that an earlier spacing pass rejected.
				fallback.add(ranked);
				if (isHomeBiome(biomeSource, generator, randomState, site)) {
					home.add(ranked);
				}
			}
		}
		sortCandidates(home);
		sortCandidates(fallback);

		// Home-biome sites first with shrinking spacing, then any site.
		List<BaseSite> selected = new ArrayList<>(BASES_PER_FACTION);
		// Each pass only appends, and spacing is checked against all sites already picked,
		// including those from earlier passes.
		addSpaced(selected, home, MIN_SAME_FACTION_BASE_SPACING);
		if (selected.size() < BASES_PER_FACTION) {
			addSpaced(selected, home, 900);
		}
		if (selected.size() < BASES_PER_FACTION) {
			addSpaced(selected, home, 480);
		}
		if (selected.size() < BASES_PER_FACTION) {
			addAny(selected, home);
		}
		if (selected.size() < BASES_PER_FACTION) {
			addSpaced(selected, fallback, MIN_SAME_FACTION_BASE_SPACING);
		}
		if (selected.size() < BASES_PER_FACTION) {
			addSpaced(selected, fallback, 900);
		}
		if (selected.size() < BASES_PER_FACTION) {
			addAny(selected, fallback);
		}
		if (selected.size() > BASES_PER_FACTION) {
			selected = new ArrayList<>(selected.subList(0, BASES_PER_FACTION));
		}
		// Logs the map width in thousands of blocks, here 10000 / 1000 = 10.
		RangesFalloutWasteland.LOGGER.info("Finite-map faction plan: {} has {} base site(s) inside the {}k map: {}", faction.displayName, selected.size(), (PLAYABLE_HALF_SIZE_BLOCKS * 2) / 1000, selected.stream().map(site -> site.centerX() + "," + site.centerZ()).toList());
		return selected;
	}

	// Sites near a trunk road come first, ordered by rank; the rest by road
	// distance, then rank.
	private static void sortCandidates(List<RankedSite> sites) {
		// Two sites at road distances 100 and 700 share bucket 0 and are ordered only by rank;
		// sites at 800 and 1000 are ordered 800 first, whatever their ranks.
		sites.sort((first, second) -> {
			int firstBucket = first.roadDistance() <= PREFERRED_ROAD_DISTANCE ? 0 : 1;
			int secondBucket = second.roadDistance() <= PREFERRED_ROAD_DISTANCE ? 0 : 1;
			int cmp = Integer.compare(firstBucket, secondBucket);
			if (cmp != 0) {
				return cmp;
			}
			if (firstBucket != 0) {
				cmp = Integer.compare(first.roadDistance(), second.roadDistance());
				if (cmp != 0) {
					return cmp;
				}
			}
			// Ranks compare as unsigned, so hashes with the top bit set sort after all the others.
			return Long.compareUnsigned(first.rank(), second.rank());
		});
	}

	/**
	 * Walks candidates in sorted order and takes each one at least spacing blocks from every site
	 * already picked, stopping at three.
	 */
	private static void addSpaced(List<BaseSite> selected, List<RankedSite> candidates, int spacing) {
		if (selected.size() >= BASES_PER_FACTION) {
			return;
		}
		// Squared distances in long avoid a square root and int overflow; at spacing 1400 the
		// limit is 1,960,000, so a site 1000 blocks away on each axis (2,000,000) is far enough.
		long spacing2 = (long) spacing * spacing;
		for (RankedSite candidate : candidates) {
			BaseSite site = candidate.site();
			if (containsSite(selected, site)) {
				continue;
			}
			boolean farEnough = true;
			for (BaseSite existing : selected) {
				long dx = (long) existing.centerX() - site.centerX();
				long dz = (long) existing.centerZ() - site.centerZ();
				if (dx * dx + dz * dz < spacing2) {
					farEnough = false;
					break;
				}
			}
			if (farEnough) {
				selected.add(site);
				if (selected.size() >= BASES_PER_FACTION) {
					return;
				}
			}
		}
	}

	/**
	 * Ignores spacing entirely; the size check follows each candidate, so it stops as soon as
	 * three are held.
	 */
	private static void addAny(List<BaseSite> selected, List<RankedSite> candidates) {
		for (RankedSite candidate : candidates) {
			if (!containsSite(selected, candidate.site())) {
				selected.add(candidate.site());
			}
			if (selected.size() >= BASES_PER_FACTION) {
				return;
			}
		}
	}

	/**
	 * Sites match by chunk alone; faction and structure are not compared.
	 */
	private static boolean containsSite(List<BaseSite> sites, BaseSite target) {
		for (BaseSite site : sites) {
			if (site.chunkX() == target.chunkX() && site.chunkZ() == target.chunkZ()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Samples the noise biome at the site centre and sea level in quart coordinates (block / 4); a
	 * biome with no registry key counts as not home.
	 */
	private static boolean isHomeBiome(BiomeSource biomeSource, ChunkGenerator generator, RandomState randomState, BaseSite site) {
		Holder<Biome> biome = biomeSource.getNoiseBiome(
				QuartPos.fromBlock(site.centerX()),
				QuartPos.fromBlock(generator.getSeaLevel()),
				QuartPos.fromBlock(site.centerZ()),
				randomState.sampler()
		);
		return biome.unwrapKey().map(key -> key.location().getNamespace().equals("rangesfalloutwasteland")
				&& key.location().getPath().equals(site.faction().homeBiome)).orElse(false);
	}

	/**
	 * A site counts as near a road if either axis is close to a trunk line; a coordinate of 1280
	 * lies on a trunk line and gives distance 0.
	 */
	private static int estimatedRoadDistance(int x, int z) {
		return Math.min(Math.abs(x - nearestTrunkCoordinate(x)), Math.abs(z - nearestTrunkCoordinate(z)));
	}

	/**
	 * Pairs a site with the sort keys sortCandidates uses.
	 */
	private record RankedSite(BaseSite site, int roadDistance, long rank) {}

	/**
	 * Bounds are inclusive and Y is ignored; when boxes overlap, the first match in the map's
	 * unspecified iteration order is returned.
	 */
	public static GeneratedBase generatedContaining(long seed, int x, int z) {
		for (GeneratedBase generated : GENERATED.values()) {
			if (generated.seed() != seed) {
				continue;
			}
			BoundingBox box = generated.bounds();
			if (x >= box.minX() && x <= box.maxX() && z >= box.minZ() && z <= box.maxZ()) {
				return generated;
			}
		}
		return null;
	}

	/**
	 * Returns a new list, so callers can change it without touching the registry.
	 */
	public static Collection<GeneratedBase> generatedBases(long seed) {
		List<GeneratedBase> out = new ArrayList<>();
		for (GeneratedBase generated : GENERATED.values()) {
			if (generated.seed() == seed) {
				out.add(generated);
			}
		}
		return out;
	}

	/**
	 * Negative padding is treated as zero; padding 8 widens each box by 8 blocks on all four
	 * horizontal sides.
	 */
	public static boolean isGeneratedFootprint(long seed, int x, int z, int padding) {
		int pad = Math.max(0, padding);
		for (GeneratedBase generated : GENERATED.values()) {
			if (generated.seed() != seed) {
				continue;
			}
			BoundingBox box = generated.bounds();
			if (x >= box.minX() - pad && x <= box.maxX() + pad && z >= box.minZ() - pad && z <= box.maxZ() + pad) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null site gives false; otherwise only the first call per seed and chunk returns true.
	 */
	public static boolean markPopulated(long seed, BaseSite site) {
		return site != null && POPULATED.add(key(seed, site.chunkX, site.chunkZ));
	}

	public static void buildAccessRoad(ServerLevel level, GeneratedBase generated) {
		if (level == null || generated == null) {
			return;
		}
		// Single-sided L-road: from the base's facing edge to its nearest
		// intercity road, then a short cross at the junction.
		BaseSite site = generated.site();
		BoundingBox box = generated.bounds();
		// Only the first call for a base runs the ring search; later calls reuse the cached
		// target.
		BlockPos target = ROAD_TARGETS.computeIfAbsent(key(generated.seed(), site.chunkX, site.chunkZ),
				key -> findNearestIntercityRoad(generated.seed(), site.centerX(), site.centerZ()));
		if (target == null) {
			return;
		}
		int tx = target.getX();
		int tz = target.getZ();
		int cx = site.centerX();
		int cz = site.centerZ();
		// Build an L starting at the bounding box edge nearest the road:
		//   leg A - horizontal, from the start point toward tx
		//   leg B - vertical, from there to the road
		int sx;
		int sz;
		// An equal distance on both axes is treated as east or west.
		if (Math.abs(tx - cx) >= Math.abs(tz - cz)) {
			// target is E/W of the site: leave on the nearer side, aligned
			// with the target's Z where the box allows.
			sx = (tx < cx) ? box.minX() - 3 : box.maxX() + 3;
			sz = Math.max(box.minZ() + 2, Math.min(box.maxZ() - 2, tz));
		} else {
			// target is N/S of the site: leave on the nearer side, aligned
			// with the target's X where the box allows.
			sz = (tz < cz) ? box.minZ() - 3 : box.maxZ() + 3;
			sx = Math.max(box.minX() + 2, Math.min(box.maxX() - 2, tx));
		}
		// Leg A runs along X on row sz from sx to tx, and leg B runs along Z on column tx, so the
		// two meet at (tx, sz); min and max are needed because paintRoadRun only counts upward.
		paintRoadRun(level, Math.min(sx, tx), Math.max(sx, tx), sz, true);
		paintRoadRun(level, Math.min(sz, tz), Math.max(sz, tz), tx, false);
		// Short cross at the target so the spur joins the road.
		paintRoadRun(level, tx - 6, tx + 6, tz, true);
		paintRoadRun(level, tz - 6, tz + 6, tx, false);
	}

	/**
	 * Concentric-square search outward from the site for the nearest
	 * intercity-road block. Returns a BlockPos on the closest road block
	 * found; if none lies within 768 blocks, falls back to the nearest
	 * trunk lane so the spur always has a target.
	 */
	private static BlockPos findNearestIntercityRoad(long seed, int cx, int cz) {
		// Rings grow by 16 blocks and are probed every 4 blocks; the first hit is returned,
		// checking the bottom and top rows before the sides, and the side loop skips the corners
		// the rows already covered.
		final int maxRadius = 768;
		final int step = 4;
		for (int r = 0; r <= maxRadius; r += 16) {
			int minX = cx - r;
			int maxX = cx + r;
			int minZ = cz - r;
			int maxZ = cz + r;
			for (int x = minX; x <= maxX; x += step) {
				if (WastelandMetroPlan.isIntercityRoadBlock(seed, x, minZ)) return new BlockPos(x, 0, minZ);
				if (WastelandMetroPlan.isIntercityRoadBlock(seed, x, maxZ)) return new BlockPos(x, 0, maxZ);
			}
			for (int z = minZ + step; z < maxZ; z += step) {
				if (WastelandMetroPlan.isIntercityRoadBlock(seed, minX, z)) return new BlockPos(minX, 0, z);
				if (WastelandMetroPlan.isIntercityRoadBlock(seed, maxX, z)) return new BlockPos(maxX, 0, z);
			}
		}
		// Fallback: point at the closest trunk so the spur still exists
		// even if no intercity lane was found.
		int trunkX = nearestTrunkCoordinate(cx);
		int trunkZ = nearestTrunkCoordinate(cz);
		// Takes the closer trunk axis, with ties going to the X trunk; Y is 0 because only X and Z
		// are read.
		return (Math.abs(cx - trunkX) <= Math.abs(cz - trunkZ))
				? new BlockPos(trunkX, 0, cz)
				: new BlockPos(cx, 0, trunkZ);
	}

	/**
	 * Re-paves the access road of every generated base that has at least
	 * one player within 640 blocks.
	 */
	public static void refreshAccessRoadsNearPlayers(ServerLevel level) {
		// Skipping at once when no players are online avoids scanning the registry.
		if (level == null || level.players().isEmpty()) {
			return;
		}
		long seed = level.getSeed();
		for (GeneratedBase generated : GENERATED.values()) {
			if (generated.seed() != seed) {
				continue;
			}
			int x = generated.site().centerX();
			int z = generated.site().centerZ();
			// Horizontal distance only, compared squared against 640 * 640 = 409600.
			boolean near = level.players().stream().anyMatch(player -> {
				double dx = player.getX() - x;
				double dz = player.getZ() - z;
				return dx * dx + dz * dz <= 640.0 * 640.0;
			});
			if (near) {
				// Roads are repainted on every call for every nearby base; only the target is
				// cached, not the painting.
				buildAccessRoad(level, generated);
			}
		}
	}

	/**
	 * Paints a 9-wide run of pavement at the given fixed coordinate
	 * across the {@code [start, end]} interval. {@code horizontal=true}
	 * means the run varies along X (the lateral coordinate is Z);
	 * {@code false} runs the lateral along X (varies along Z).
	 */
	private static void paintRoadRun(ServerLevel level, int start, int end, int fixed, boolean horizontal) {
		// Lateral -4..4 gives nine blocks: gravel at ±4, white lines at ±3, the yellow centre at 0
		// and plain asphalt at ±1 and ±2.
		for (int along = start; along <= end; along++) {
			for (int lateral = -4; lateral <= 4; lateral++) {
				int x = horizontal ? along : (fixed + lateral);
				int z = horizontal ? (fixed + lateral) : along;
				BlockPos probe = new BlockPos(x, level.getSeaLevel(), z);
				// Columns in chunks that are not loaded are skipped, so painting never loads
				// chunks.
				if (!level.hasChunkAt(probe)) {
					continue;
				}
				int y = roadSurfaceY(level, x, z);
				// This also filters out the Integer.MIN_VALUE that roadSurfaceY returns when no
				// ground is found.
				if (y <= level.getMinBuildHeight()) {
					continue;
				}
				BlockPos p = new BlockPos(x, y, z);
				BlockState road;
				if (Math.abs(lateral) == 4) {
					road = Blocks.GRAVEL.defaultBlockState();
				} else if (lateral == 0) {
					// Double-yellow centre line; the rotated variant is
					// used for X-running roads.
					road = horizontal
							? RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW_ROTATED.get().defaultBlockState()
							: RangesFalloutWasteland.ASPHALT_DOUBLE_YELLOW.get().defaultBlockState();
				} else if (Math.abs(lateral) == 3) {
					// Solid white edge lines, oriented the same way.
					road = horizontal
							? RangesFalloutWasteland.ASPHALT_SOLID_WHITE_ROTATED.get().defaultBlockState()
							: RangesFalloutWasteland.ASPHALT_SOLID_WHITE.get().defaultBlockState();
				} else {
					road = RangesFalloutWasteland.ASPHALT.get().defaultBlockState();
				}
				// Replaces the ground block itself, so the road sits flush with the terrain.
				level.setBlock(p, road, Block.UPDATE_ALL);
				// Clears up to six blocks above the road of replaceable blocks, fluids, logs and
				// leaves; other solid blocks stay, and air does not end the scan.
				for (int dy = 1; dy <= 6; dy++) {
					BlockPos above = p.above(dy);
					BlockState aboveState = level.getBlockState(above);
					if (aboveState.isAir()) continue;
					if (aboveState.canBeReplaced()
							|| !aboveState.getFluidState().isEmpty()
							|| aboveState.is(BlockTags.LOGS)
							|| aboveState.is(BlockTags.LEAVES)) {
						level.setBlock(above, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
					}
				}
			}
		}
	}

	private static int roadSurfaceY(ServerLevel level, int x, int z) {
		// The heightmap gives the first free Y above the top non-leaf blocking block, so
		// subtracting 1 gives that block; from top 80 the search runs down to 62.
		int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
		int floor = Math.max(level.getMinBuildHeight() + 1, top - 18);
		for (int y = top; y >= floor; y--) {
			BlockState state = level.getBlockState(new BlockPos(x, y, z));
			if (replaceableRoadGround(state)) {
				return y;
			}
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Columns whose top 19 blocks contain none of these ground types get no road.
	 */
	private static boolean replaceableRoadGround(BlockState state) {
		return state.is(Blocks.DIRT)
				|| state.is(Blocks.COARSE_DIRT)
				|| state.is(Blocks.ROOTED_DIRT)
				|| state.is(Blocks.GRASS_BLOCK)
				|| state.is(Blocks.PODZOL)
				|| state.is(Blocks.STONE)
				|| state.is(Blocks.GRAVEL)
				|| state.is(Blocks.SAND)
				|| state.is(Blocks.RED_SAND)
				|| state.is(Blocks.CLAY)
				|| state.is(Blocks.TERRACOTTA)
				|| state.is(Blocks.BROWN_TERRACOTTA)
				|| state.is(Blocks.ORANGE_TERRACOTTA);
	}

	// Trunk roads run every 2048 blocks, offset by 1280.
	private static int nearestTrunkCoordinate(int blockCoord) {
		// Ties between the two trunks go to the lower one.
		int offset = 1280;
		int zone = Math.floorDiv(blockCoord - offset, WastelandMetroPlan.ZONE_BLOCKS);
		int lowerTrunk = zone * WastelandMetroPlan.ZONE_BLOCKS + offset;
		int upperTrunk = (zone + 1) * WastelandMetroPlan.ZONE_BLOCKS + offset;
		return Math.abs(blockCoord - lowerTrunk) <= Math.abs(blockCoord - upperTrunk) ? lowerTrunk : upperTrunk;
	}

	/**
	 * A structure-free key shared by GENERATED, POPULATED and ROAD_TARGETS.
	 */
	private static String key(long seed, int chunkX, int chunkZ) {
		return seed + ":" + chunkX + ":" + chunkZ;
	}

	/**
	 * Deterministic 64-bit hash of a seed and two ints using xor-shift and multiply rounds; equal
	 * inputs always give equal output, which keeps offsets and ranks reproducible for each seed.
	 */
	private static long mix(long seed, int x, int z) {
		long value = seed ^ ((long) x * 7146057691288625177L) ^ ((long) z * -7046029288634856825L);
		value = (value ^ (value >>> 30)) * -4658895280553007687L;
		value = (value ^ (value >>> 27)) * -7723592293110705685L;
		return value ^ (value >>> 31);
	}

	/**
	 * The centre is the chunk's middle block, and width and depth are the unpadded catalog sizes.
	 */
	public record BaseSite(FactionManager.Faction faction, String structureId, int chunkX, int chunkZ, int centerX, int centerZ, int width, int depth) {}
	public record GeneratedBase(long seed, BaseSite site, BoundingBox bounds) {}
	/**
	 * generated is true only when a base of the same faction was registered at the site's chunk.
	 */
	public record LocatedBase(BaseSite site, boolean generated, double distanceSquared) {}
}

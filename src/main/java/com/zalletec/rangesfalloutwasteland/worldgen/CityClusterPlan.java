/*
 * Lays out a deterministic city plan for each 512-block region from a world seed. It puts streets
 * along the region borders, then recursively cuts the interior with more streets. Each resulting
 * block gets a row of structure plots along its north edge and another along its south edge;
 * alleys, parking gaps and a central strip are kept as service zones. Plans are built lazily and
 * cached per seed and region. Each public query gathers the plan of the point's region, plus
 * neighbouring plans near a border, and scans their roads, parcels and zones. Callers may register
 * the footprint a structure really took, and coverage tests then use it instead of the planned
 * rectangle.
 */
package com.zalletec.rangesfalloutwasteland.worldgen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CityClusterPlan {
   /**
    * Side of the square region that gets one plan. A region's east road covers the same blocks as
    * its eastern neighbour's west road, so adjacent regions share the streets along their common
    * edge.
    */
   public static final int REGION_BLOCKS = 512;
   /**
    * Street cross-section: an 11-block street (twice HALF_STREET plus one) is a 7-block roadway
    * between two 2-block sidewalks, matching the ROAD test in sample.
    */
   public static final int SIDEWALK_WIDTH = 2;
   public static final int ROAD_WIDTH = 7;
   public static final int STREET_GAP = 11;
   private static final int HALF_STREET = 5;
   /**
    * Each cut lands at least MIN_CHILD from both sides of the block, so a side must reach 183
    * (2*86+11) before it can be cut; blocks at most TARGET_MAX on both sides stop splitting.
    */
   private static final int MIN_CHILD = 86;
   private static final int TARGET_MAX = 174;
   private static final int MAX_RECURSION = 7;
   /**
    * Percent chance, against a 0..99 roll, that a leaf is left without buildings; at 0 every leaf
    * is offered for development.
    */
   private static final int OPEN_PERCENT = 0;
   private static final int SETTLEMENT_RESERVE_SIZE = 150;
   private static final int SETTLEMENT_RESERVE_GRID = 1024;
   /**
    * Widths of the optional gaps between frontage structures, recorded as service zones.
    */
   private static final int ALLEY_GAP = 3;
   private static final int PARKING_GAP = 8;
   /**
    * Region plans keyed by seed and region. build is deterministic, so a plan rebuilt after
    * clearing comes out the same unless the structure catalog changed.
    */
   private static final ConcurrentHashMap<RegionKey, RegionPlan> CACHE = new ConcurrentHashMap<>();
   /**
    * Footprints reported through registerActualFootprint, keyed by seed and parcel identity; when
    * present they replace the planned parcel rectangle in every coverage test.
    */
   private static final ConcurrentHashMap<ParcelKey, CityClusterPlan.Rect> ACTUAL_FOOTPRINTS = new ConcurrentHashMap<>();

   private CityClusterPlan() {
   }

   /**
    * Clears both maps together. Cached plans hold structure ids and sizes read from the catalog
    * when they were built, and stored footprints are keyed by group and parcel indices that a
    * rebuilt plan could give to different parcels.
    */
   public static void resetForStructureRegistry() {
      CACHE.clear();
      ACTUAL_FOOTPRINTS.clear();
   }

   /**
    * Finds the parcel whose proposal chunk is this chunk, or null. The chunk centre lies 8 blocks
    * into its chunk, never inside the border bands of nearbyPlans, so only the chunk's own region
    * is searched; parcels lie inside their region's buildable area, so that is enough. If two
    * parcels share a chunk, the first in group and parcel order wins.
    */
   public static CityClusterPlan.Parcel proposalParcel(long seed, int chunkX, int chunkZ) {
      int x = chunkX * 16 + 8;
      int z = chunkZ * 16 + 8;

      for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, x, z)) {
         for (CityClusterPlan.Group g : plan.groups) {
            for (CityClusterPlan.Parcel p : g.parcels) {
               if (p.proposalChunkX == chunkX && p.proposalChunkZ == chunkZ) {
                  return p;
               }
            }
         }
      }

      return null;
   }

   /**
    * Returns the first parcel, in region, group and parcel order, whose footprint (registered or
    * planned) holds the point; null when none does.
    */
   public static CityClusterPlan.Parcel parcelContaining(long seed, int x, int z) {
      for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, x, z)) {
         for (CityClusterPlan.Group g : plan.groups) {
            for (CityClusterPlan.Parcel p : g.parcels) {
               if (actualRect(seed, p).contains(x, z)) {
                  return p;
               }
            }
         }
      }

      return null;
   }

   /**
    * Stores an override for this parcel under this seed, with inclusive bounds. A later call
    * replaces the earlier one, and a null parcel is ignored.
    */
   public static void registerActualFootprint(long seed, CityClusterPlan.Parcel parcel, int minX, int minZ, int maxX, int maxZ) {
      if (parcel != null) {
         ACTUAL_FOOTPRINTS.put(parcelKey(seed, parcel), new CityClusterPlan.Rect(minX, minZ, maxX, maxZ));
      }
   }

   public static void rememberParcelGrade(long seed, CityClusterPlan.Parcel parcel, int groundY) {
   }

   public static int parcelGrade(long seed, CityClusterPlan.Parcel parcel, int fallback) {
      return fallback;
   }

   /**
    * True when any road, parcel footprint or service zone overlaps the chunk's 16x16 square.
    * Neighbours are looked up from the chunk centre, whose local offset is 8 mod 16, so only the
    * chunk's own region is consulted; that region's border roads still reach its edge chunks.
    */
   public static boolean isDevelopedChunk(long seed, int chunkX, int chunkZ) {
      int minX = chunkX * 16;
      int minZ = chunkZ * 16;
      int maxX = minX + 15;
      int maxZ = minZ + 15;
      int cx = minX + 8;
      int cz = minZ + 8;

      for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, cx, cz)) {
         for (CityClusterPlan.RoadRect r : plan.roads) {
            if (r.rect.intersects(minX, minZ, maxX, maxZ)) {
               return true;
            }
         }

         for (CityClusterPlan.Group g : plan.groups) {
            for (CityClusterPlan.Parcel p : g.parcels) {
               if (actualRect(seed, p).intersects(minX, minZ, maxX, maxZ)) {
                  return true;
               }
            }

            for (CityClusterPlan.Rect r : g.serviceZones) {
               if (r.intersects(minX, minZ, maxX, maxZ)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Classifies one column: roads first, then parcels and service zones. Each road whose rectangle
    * holds the point contributes; when both a horizontal and a vertical road hold it, the result
    * is a CORNER.
    */
   public static CityClusterPlan.SurfaceSample sample(long seed, int x, int z) {
      boolean horizontal = false;
      boolean vertical = false;
      boolean coreRoad = false;
      CityClusterPlan.SurfaceSample best = CityClusterPlan.SurfaceSample.NONE;
      int bestEdge = Integer.MAX_VALUE;

      for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, x, z)) {
         for (CityClusterPlan.RoadRect road : plan.roads) {
            if (road.rect.contains(x, z)) {
               // cross is the 0-based offset across the road (x for a north-south road, z for an
               // east-west one), and width is the road's size in that direction.
               int cross = road.orientation == CityClusterPlan.Orientation.VERTICAL ? x - road.rect.minX : z - road.rect.minZ;
               int width = road.orientation == CityClusterPlan.Orientation.VERTICAL ? road.rect.width() : road.rect.depth();
               int fromNear = cross + 1;
               // For an 11-wide road, cross 0 or 1 gives fromNear 1 or 2 and sidewalk; cross 2..8
               // gives 3..9 and roadway; cross 9 or 10 gives 10 or 11 and sidewalk again.
               CityClusterPlan.SurfaceKind kind = fromNear > SIDEWALK_WIDTH && fromNear <= width - SIDEWALK_WIDTH
                  ? CityClusterPlan.SurfaceKind.ROAD
                  : CityClusterPlan.SurfaceKind.SIDEWALK;
               if (road.orientation == CityClusterPlan.Orientation.HORIZONTAL) {
                  horizontal = true;
               } else {
                  vertical = true;
               }

               coreRoad |= kind == CityClusterPlan.SurfaceKind.ROAD;
               // Distance to the nearer edge, 1 on the outermost row: cross 9 of 11 gives min(10,
               // 2) = 2.
               bestEdge = Math.min(bestEdge, Math.min(fromNear, width - fromNear + 1));
               // Road surface takes precedence over sidewalk when roads overlap
               if (best.kind == CityClusterPlan.SurfaceKind.NONE
                  || kind == CityClusterPlan.SurfaceKind.ROAD && best.kind != CityClusterPlan.SurfaceKind.ROAD) {
                  best = new CityClusterPlan.SurfaceSample(kind, road.orientation, -1, fromNear, x, z);
               }
            }
         }
      }

      // A border road appears once per region plan that holds it, but the copies share an
      // orientation, so only perpendicular roads overlapping at a crossing make a corner. The
      // corner is ROAD if any road put the point on roadway, and it carries the smallest edge
      // distance seen.
      if (best.kind != CityClusterPlan.SurfaceKind.NONE) {
         return horizontal && vertical
            ? new CityClusterPlan.SurfaceSample(
               coreRoad ? CityClusterPlan.SurfaceKind.ROAD : CityClusterPlan.SurfaceKind.SIDEWALK,
               CityClusterPlan.Orientation.CORNER,
               -1,
               bestEdge,
               x,
               z
            )
            : best;
      } else {
         // With no road here, the first parcel footprint or service zone holding the point yields
         // SERVICE with the group's index and distance 0. Parcel ground is reported as SERVICE
         // too.
         for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, x, z)) {
            for (CityClusterPlan.Group g : plan.groups) {
               for (CityClusterPlan.Parcel p : g.parcels) {
                  if (actualRect(seed, p).contains(x, z)) {
                     return new CityClusterPlan.SurfaceSample(
                        CityClusterPlan.SurfaceKind.SERVICE, CityClusterPlan.Orientation.CORNER, g.index, 0, x, z
                     );
                  }
               }

               for (CityClusterPlan.Rect r : g.serviceZones) {
                  if (r.contains(x, z)) {
                     return new CityClusterPlan.SurfaceSample(
                        CityClusterPlan.SurfaceKind.SERVICE, CityClusterPlan.Orientation.CORNER, g.index, 0, x, z
                     );
                  }
               }
            }
         }

         return CityClusterPlan.SurfaceSample.NONE;
      }
   }

   /**
    * Tests parcel footprints and service zones grown by padding on every side, without testing
    * roads. Negative padding counts as 0.
    */
   public static boolean isServiceArea(long seed, int x, int z, int padding) {
      int pad = Math.max(0, padding);

      for (CityClusterPlan.RegionPlan plan : nearbyPlans(seed, x, z)) {
         for (CityClusterPlan.Group g : plan.groups) {
            for (CityClusterPlan.Parcel p : g.parcels) {
               if (actualRect(seed, p).containsPadded(x, z, pad)) {
                  return true;
               }
            }

            for (CityClusterPlan.Rect r : g.serviceZones) {
               if (r.containsPadded(x, z, pad)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public static boolean isSettlementReserve(long seed, int x, int z) {
      return false;
   }

   private static boolean intersectsSettlementReserve(long seed, CityClusterPlan.Rect rect) {
      return false;
   }

   private static CityClusterPlan.Rect settlementReserve(long seed, int zoneX, int zoneZ) {
      int baseX = zoneX * SETTLEMENT_RESERVE_GRID;
      int baseZ = zoneZ * SETTLEMENT_RESERVE_GRID;
      long h = hash(seed ^ 0x51d7348d31a9c5e7L, zoneX, zoneZ);
      int jitterX = (int)Math.floorMod(h, 241L) - 120;
      int jitterZ = (int)Math.floorMod(h >>> 24, 241L) - 120;
      int cx = baseX + 512 + jitterX;
      int cz = baseZ + 512 + jitterZ;
      int minX = cx - 75;
      int minZ = cz - 75;
      return new CityClusterPlan.Rect(minX, minZ, minX + SETTLEMENT_RESERVE_SIZE - 1, minZ + SETTLEMENT_RESERVE_SIZE - 1);
   }

   // Includes neighbouring regions when the point lies within a half street of a region border
   private static List<CityClusterPlan.RegionPlan> nearbyPlans(long seed, int x, int z) {
      // floorDiv and floorMod keep negative coordinates in the right region with local offsets
      // 0..511; x = -1 gives region -1 and local 511.
      int rx = Math.floorDiv(x, REGION_BLOCKS);
      int rz = Math.floorDiv(z, REGION_BLOCKS);
      int localX = Math.floorMod(x, REGION_BLOCKS);
      int localZ = Math.floorMod(z, REGION_BLOCKS);
      boolean west = localX <= HALF_STREET;
      // 506 is REGION_BLOCKS - HALF_STREET - 1. West and east cannot both hold, nor north and
      // south, so at most four plans return, with the point's own region first.
      boolean east = localX >= 506;
      boolean north = localZ <= HALF_STREET;
      boolean south = localZ >= 506;
      List<CityClusterPlan.RegionPlan> result = new ArrayList<>(4);
      result.add(plan(seed, rx, rz));
      if (west) {
         result.add(plan(seed, rx - 1, rz));
      }

      if (east) {
         result.add(plan(seed, rx + 1, rz));
      }

      if (north) {
         result.add(plan(seed, rx, rz - 1));
      }

      if (south) {
         result.add(plan(seed, rx, rz + 1));
      }

      if (west && north) {
         result.add(plan(seed, rx - 1, rz - 1));
      }

      if (west && south) {
         result.add(plan(seed, rx - 1, rz + 1));
      }

      if (east && north) {
         result.add(plan(seed, rx + 1, rz - 1));
      }

      if (east && south) {
         result.add(plan(seed, rx + 1, rz + 1));
      }

      return result;
   }

   private static CityClusterPlan.RegionPlan plan(long seed, int rx, int rz) {
      // computeIfAbsent builds each key at most once and hands every caller the same plan.
      return CACHE.computeIfAbsent(new RegionKey(seed, rx, rz), k -> build(seed, rx, rz));
   }

   private static CityClusterPlan.RegionPlan build(long seed, int rx, int rz) {
      int minX = rx * REGION_BLOCKS;
      int minZ = rz * REGION_BLOCKS;
      int maxX = minX + REGION_BLOCKS - 1;
      int maxZ = minZ + REGION_BLOCKS - 1;
      List<CityClusterPlan.RoadRect> roads = new ArrayList<>();
      // Four border streets are centred on the region edges, each running HALF_STREET past the
      // corners so the perpendicular streets overlap at the four intersections. The east and south
      // streets are shifted by one so they coincide with the next region's west and north streets.
      roads.add(new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(minX - HALF_STREET, minZ - HALF_STREET, minX + HALF_STREET, maxZ + HALF_STREET), CityClusterPlan.Orientation.VERTICAL));
      roads.add(
         new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(maxX - HALF_STREET + 1, minZ - HALF_STREET, maxX + HALF_STREET + 1, maxZ + HALF_STREET), CityClusterPlan.Orientation.VERTICAL)
      );
      roads.add(new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(minX - HALF_STREET, minZ - HALF_STREET, maxX + HALF_STREET, minZ + HALF_STREET), CityClusterPlan.Orientation.HORIZONTAL));
      roads.add(
         new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(minX - HALF_STREET, maxZ - HALF_STREET + 1, maxX + HALF_STREET, maxZ + HALF_STREET + 1), CityClusterPlan.Orientation.HORIZONTAL)
      );
      // Interior left between the border streets: 501 blocks per side (512 minus 11), from minX+6
      // to maxX-5.
      CityClusterPlan.Rect buildable = new CityClusterPlan.Rect(minX + HALF_STREET + 1, minZ + HALF_STREET + 1, maxX - HALF_STREET, maxZ - HALF_STREET);
      List<CityClusterPlan.Rect> leaves = new ArrayList<>();
      subdivide(seed, buildable, 0, roads, leaves);
      List<CityClusterPlan.Group> groups = new ArrayList<>();
      int index = 0;

      for (CityClusterPlan.Rect leaf : leaves) {
         // Hash of the leaf centre. It decides whether the leaf stays open and seeds every
         // structure and gap choice in its block.
         long h = hash(seed ^ 0x164d7b7ae0d9a84fL, leaf.centerX(), leaf.centerZ());
         if (Math.floorMod(h, 100L) < OPEN_PERCENT) {
            // The index advances even for skipped leaves and for blocks that yield no group, so a
            // group's index is its leaf position and indices may have gaps.
            index++;
         } else {
            CityClusterPlan.Group g = makeDevelopmentBlock(rx, rz, index++, leaf, h);
            if (g != null && !g.parcels.isEmpty()) {
               groups.add(g);
            }
         }
      }

      return new CityClusterPlan.RegionPlan(List.copyOf(groups), List.copyOf(roads));
   }

   // Recursively splits the block with streets until pieces are small enough or the depth limit is hit
   private static void subdivide(long seed, CityClusterPlan.Rect rect, int depth, List<CityClusterPlan.RoadRect> roads, List<CityClusterPlan.Rect> leaves) {
      int w = rect.width();
      int d = rect.depth();
      // 183 = 2*MIN_CHILD + 11, enough for two pieces plus a street.
      boolean canV = w >= 183;
      boolean canH = d >= 183;
      // Becomes a leaf at depth 7, when no side is long enough to cut, or when both sides are at
      // most 174. A 200 by 150 rect is still cut, and the cut is vertical because only its width
      // reaches 183.
      if (depth >= MAX_RECURSION || !canV && !canH || w <= TARGET_MAX && d <= TARGET_MAX) {
         leaves.add(rect);
      } else {
         // Depth shifts the coordinates fed to the hash, so the same centre at different depths
         // gives different bits.
         long h = hash(seed ^ 0xa0761d6478bd642fL, rect.centerX() + depth * 101, rect.centerZ() - depth * 53);
         boolean vertical;
         // A vertical street splits the width. The cut runs across whichever side is more than 20%
         // longer; otherwise the low hash bit decides.
         if (!canH) {
            vertical = true;
         } else if (!canV) {
            vertical = false;
         } else if (w > d * 1.2) {
            vertical = true;
         } else if (d > w * 1.2) {
            vertical = false;
         } else {
            vertical = (h & 1L) == 0L;
         }

         if (vertical) {
            int lo = rect.minX + MIN_CHILD;
            int hi = rect.maxX - MIN_CHILD;
            int middle = rect.centerX();
            // Jitter moves the street up to 34 blocks off centre. For the 501-wide root, hi - lo =
            // 328, so jitterRange is 34 and split falls between minX+216 and minX+284; clamp keeps
            // it within lo..hi.
            int jitterRange = Math.max(1, Math.min(34, (hi - lo) / 3));
            int split = clamp(middle + (int)Math.floorMod(h >>> 8, jitterRange * 2L + 1L) - jitterRange, lo, hi);
            // The street takes split-5..split+5 and the children exclude it, so a split at lo
            // leaves an 81-wide west child.
            int r0 = split - HALF_STREET;
            int r1 = split + HALF_STREET;
            // The street runs HALF_STREET past the block in z, into the cross streets that bound
            // the block.
            roads.add(new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(r0, rect.minZ - HALF_STREET, r1, rect.maxZ + HALF_STREET), CityClusterPlan.Orientation.VERTICAL));
            // The west or north child recurses first, so leaves, and with them group indices,
            // follow depth-first order.
            subdivide(seed, new CityClusterPlan.Rect(rect.minX, rect.minZ, r0 - 1, rect.maxZ), depth + 1, roads, leaves);
            subdivide(seed, new CityClusterPlan.Rect(r1 + 1, rect.minZ, rect.maxX, rect.maxZ), depth + 1, roads, leaves);
         } else {
            int lo = rect.minZ + MIN_CHILD;
            int hi = rect.maxZ - MIN_CHILD;
            int middle = rect.centerZ();
            int jitterRange = Math.max(1, Math.min(34, (hi - lo) / 3));
            int split = clamp(middle + (int)Math.floorMod(h >>> 9, jitterRange * 2L + 1L) - jitterRange, lo, hi);
            int r0 = split - HALF_STREET;
            int r1 = split + HALF_STREET;
            roads.add(new CityClusterPlan.RoadRect(new CityClusterPlan.Rect(rect.minX - HALF_STREET, r0, rect.maxX + HALF_STREET, r1), CityClusterPlan.Orientation.HORIZONTAL));
            subdivide(seed, new CityClusterPlan.Rect(rect.minX, rect.minZ, rect.maxX, r0 - 1), depth + 1, roads, leaves);
            subdivide(seed, new CityClusterPlan.Rect(rect.minX, r1 + 1, rect.maxX, rect.maxZ), depth + 1, roads, leaves);
         }
      }
   }

   /**
    * Blocks under 40 on either side get no group. Each row may use up to rowDepth rows. Whatever
    * lies between the deepest north and south structures becomes a service strip, inset 2 blocks
    * east and west, if it is at least 3 rows deep.
    */
   private static CityClusterPlan.Group makeDevelopmentBlock(int rx, int rz, int index, CityClusterPlan.Rect block, long h) {
      if (block.width() >= 40 && block.depth() >= 40) {
         List<CityClusterPlan.PlannedRect> plans = new ArrayList<>();
         List<CityClusterPlan.Rect> zones = new ArrayList<>();
         Set<String> recent = new LinkedHashSet<>();
         // Depth 100 gives max(30, 48) = 48. A 40-deep block still allows 30 per row, so south
         // picks can overlap north ones; packHorizontal rejects those.
         int rowDepth = Math.max(30, (block.depth() - 3) / 2);
         // Both rows share plans, for overlap checks, and recent, so the south row avoids ids used
         // last in the north row; a different hash keeps it from mirroring the north.
         int north = packHorizontal(h, block.minX, block.minZ, block.width(), rowDepth, true, plans, zones, recent);
         int south = packHorizontal(h ^ 0x9e3779b97f4a7c15L, block.minX, block.maxZ, block.width(), rowDepth, false, plans, zones, recent);
         // For a 100-deep block with a 40-deep north row and a 30-deep south row, the strip runs
         // from minZ+40 to minZ+69, which is 30 rows. A side with nothing placed counts as depth
         // 0.
         int centerTop = block.minZ + north;
         int centerBottom = block.maxZ - south;
         if (centerBottom - centerTop + 1 >= 3) {
            zones.add(new CityClusterPlan.Rect(block.minX + 2, centerTop, block.maxX - 2, centerBottom));
         }

         if (plans.isEmpty()) {
            return null;
         } else {
            return groupFromPlans(rx, rz, index, plans, zones);
         }
      } else {
         return null;
      }
   }

   /**
    * Fills one block edge from west to east and returns the deepest structure placed, or 0. Each
    * step anchors a fitting structure to the edge: top at edgeZ for the north row, bottom at edgeZ
    * for the south row. It is added unless it overlaps an earlier plan. The loop ends when the
    * cursor passes the east edge or nothing fits.
    */
   private static int packHorizontal(
      long h,
      int minX,
      int edgeZ,
      int width,
      int maxDepth,
      boolean north,
      List<CityClusterPlan.PlannedRect> plans,
      List<CityClusterPlan.Rect> zones,
      Set<String> recent
   ) {
      List<CityClusterPlan.OrientedStructure> pool = frontagePool();
      int cursor = minX;
      int end = minX + width - 1;
      int maxUsedDepth = 0;
      int salt = 0;

      while (cursor <= end) {
         int remaining = end - cursor + 1;
         // salt grows on every pick, so repeated picks for the same remaining width still hash
         // differently.
         CityClusterPlan.OrientedStructure s = chooseFitting(pool, h, salt++, remaining, maxDepth, recent);
         if (s == null) {
            break;
         }

         int z0 = north ? edgeZ : edgeZ - s.depth + 1;
         CityClusterPlan.Rect rect = new CityClusterPlan.Rect(cursor, z0, cursor + s.width - 1, z0 + s.depth - 1);
         // A pick that overlaps is not added, but the cursor still moves past its width and the
         // gap step still runs.
         if (!intersectsAny(rect, plans)) {
            plans.add(new CityClusterPlan.PlannedRect(rect, s.structure.id(), north ? CityClusterPlan.Frontage.NORTH : CityClusterPlan.Frontage.SOUTH));
            recent.add(s.structure.id());
            // recent keeps insertion order and is capped at 7, so the oldest id is evicted first;
            // re-adding an id already present keeps its old position.
            if (recent.size() > 7) {
               String first = recent.iterator().next();
               recent.remove(first);
            }

            maxUsedDepth = Math.max(maxUsedDepth, s.depth);
         }

         cursor = rect.maxX + 1;
         if (cursor <= end) {
            int gap = chosenGap(h, salt, end - cursor + 1);
            if (gap > 0) {
               // The gap zone spans the gap's columns and the just-chosen structure's rows,
               // clipped at the block's east edge.
               zones.add(new CityClusterPlan.Rect(cursor, z0, Math.min(end, cursor + gap - 1), z0 + s.depth - 1));
               cursor += gap;
            }
         }
      }

      return maxUsedDepth;
   }

   /**
    * A roll of 0..4 (5%) asks for an 8-block parking gap and 5..14 (10%) for a 3-block alley;
    * otherwise no gap. A gap is kept only when at least 28 blocks remain after it: remaining 40
    * allows parking (40 >= 36), while remaining 30 refuses even an alley (30 < 31).
    */
   private static int chosenGap(long h, int salt, int remaining) {
      long g = hash(h ^ 0xe7037ed1a0b428dbL, salt, remaining);
      int roll = (int)Math.floorMod(g, 100L);
      int gap = roll < 5 ? PARKING_GAP : (roll < 15 ? ALLEY_GAP : 0);
      return gap > 0 && remaining >= gap + 28 ? gap : 0;
   }

   /**
    * Reserves a square of each approved structure's larger side, so the plot holds it in either
    * rotation. The catalog is read anew on each packHorizontal call.
    */
   private static List<CityClusterPlan.OrientedStructure> frontagePool() {
      List<CityClusterPlan.OrientedStructure> out = new ArrayList<>();

      for (StructureCatalog.ApprovedStructure s : StructureCatalog.normalApproved()) {
         int safe = Math.max(s.width(), s.depth());
         out.add(new CityClusterPlan.OrientedStructure(s, safe, safe));
      }

      return out;
   }

   /**
    * Returns null when nothing fits both the frontage and the row depth. Ids not in recent are
    * preferred, falling back to all fits when each is recent. The pick hashes block hash, salt,
    * frontage and depth, so the same inputs and catalog order always give the same structure.
    */
   private static CityClusterPlan.OrientedStructure chooseFitting(
      List<CityClusterPlan.OrientedStructure> pool, long h, int salt, int frontage, int maxDepth, Set<String> recent
   ) {
      List<CityClusterPlan.OrientedStructure> candidates = new ArrayList<>();

      for (CityClusterPlan.OrientedStructure c : pool) {
         if (c.width <= frontage && c.depth <= maxDepth) {
            candidates.add(c);
         }
      }

      if (candidates.isEmpty()) {
         return null;
      } else {
         List<CityClusterPlan.OrientedStructure> fresh = new ArrayList<>();

         for (CityClusterPlan.OrientedStructure c : candidates) {
            if (!recent.contains(c.structure.id())) {
               fresh.add(c);
            }
         }

         List<CityClusterPlan.OrientedStructure> picks = fresh.isEmpty() ? candidates : fresh;
         long r = hash(h ^ 0x8ebc6af09c88c6e3L, salt * 37 + frontage, maxDepth);
         return picks.get(Math.floorMod(r, picks.size()));
      }
   }

   private static boolean intersectsAny(CityClusterPlan.Rect r, List<CityClusterPlan.PlannedRect> plans) {
      for (CityClusterPlan.PlannedRect p : plans) {
         if (r.intersects(p.rect)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Expects a non-empty plans list. Each parcel gets a proposal chunk inside its rectangle that
    * differs from those of earlier parcels in this group; other groups' chunks are not checked.
    */
   private static CityClusterPlan.Group groupFromPlans(
      int rx, int rz, int index, List<CityClusterPlan.PlannedRect> plans, List<CityClusterPlan.Rect> service
   ) {
      // bounds grows to the union of every parcel and service rectangle.
      CityClusterPlan.Rect bounds = plans.get(0).rect;

      for (int i = 1; i < plans.size(); i++) {
         bounds = bounds.union(plans.get(i).rect);
      }

      for (CityClusterPlan.Rect r : service) {
         bounds = bounds.union(r);
      }

      List<CityClusterPlan.Parcel> parcels = new ArrayList<>(plans.size());
      Set<Long> usedChunks = new HashSet<>();

      for (int ix = 0; ix < plans.size(); ix++) {
         CityClusterPlan.PlannedRect pr = plans.get(ix);
         CityClusterPlan.Rect r = pr.rect;
         int[] proposal = proposalChunkInside(r, usedChunks);
         int pcx = proposal[0];
         int pcz = proposal[1];
         usedChunks.add(chunkKey(pcx, pcz));
         parcels.add(new CityClusterPlan.Parcel(rx, rz, index, ix, r.minX, r.minZ, r.maxX, r.maxZ, pcx, pcz, pr.structureId, pr.frontage));
      }

      return new CityClusterPlan.Group(index, List.copyOf(parcels), List.copyOf(service), bounds);
   }

   // Searches outward from the parcel's center chunk for a chunk inside the parcel not yet used by another parcel
   private static int[] proposalChunkInside(CityClusterPlan.Rect r, Set<Long> usedChunks) {
      int centerX = Math.floorDiv(r.centerX(), 16);
      int centerZ = Math.floorDiv(r.centerZ(), 16);
      int minChunkX = Math.floorDiv(r.minX, 16);
      int maxChunkX = Math.floorDiv(r.maxX, 16);
      int minChunkZ = Math.floorDiv(r.minZ, 16);
      int maxChunkZ = Math.floorDiv(r.maxZ, 16);
      // A radius one past the widest chunk span reaches every chunk of the rect from the centre
      // chunk. A rect from x 100 to 140 spans chunks 6..8, with centre chunk 7 (120/16).
      int maxRadius = Math.max(maxChunkX - minChunkX, maxChunkZ - minChunkZ) + 1;

      for (int radius = 0; radius <= maxRadius; radius++) {
         for (int ox = -radius; ox <= radius; ox++) {
            for (int oz = -radius; oz <= radius; oz++) {
               // Visits only the ring at this Chebyshev radius, centre first; within a ring, lower
               // x and then lower z come first.
               if (radius <= 0 || Math.max(Math.abs(ox), Math.abs(oz)) == radius) {
                  int cx = centerX + ox;
                  int cz = centerZ + oz;
                  if (cx >= minChunkX && cx <= maxChunkX && cz >= minChunkZ && cz <= maxChunkZ && !usedChunks.contains(chunkKey(cx, cz))) {
                     return new int[]{cx, cz};
                  }
               }
            }
         }
      }

      // When every chunk is taken, falls back to the centre chunk even though it is in use.
      return new int[]{centerX, centerZ};
   }

   /**
    * Registered footprint when present, else the planned rectangle.
    */
   private static CityClusterPlan.Rect actualRect(long seed, CityClusterPlan.Parcel p) {
      return ACTUAL_FOOTPRINTS.getOrDefault(parcelKey(seed, p), new CityClusterPlan.Rect(p.minX, p.minZ, p.maxX, p.maxZ));
   }

   private static CityClusterPlan.ParcelKey parcelKey(long seed, CityClusterPlan.Parcel p) {
      return new CityClusterPlan.ParcelKey(seed, p.regionX, p.regionZ, p.groupIndex, p.parcelIndex);
   }

   private static long chunkKey(int x, int z) {
      // x fills the high 32 bits and z the low 32; the mask stops a negative z from sign-extending
      // over x, so (0,-1) and (-1,-1) get different keys.
      return (long)x << 32 ^ (long)z & 4294967295L;
   }

   private static int clamp(int v, int min, int max) {
      return Math.max(min, Math.min(max, v));
   }

   // Deterministic 64-bit mix of seed and coordinates
   private static long hash(long seed, int x, int z) {
      // The int coordinates widen to long before multiplying, then two xor-shift-multiply rounds
      // and a final xor-shift spread every input bit across the result.
      long v = seed ^ x * 7146057691288625177L ^ z * -7046029288634856825L;
      v = (v ^ v >>> 30) * -4658895280553007687L;
      v = (v ^ v >>> 27) * -7723592293110705685L;
      return v ^ v >>> 31;
   }

   /**
    * Block edge a parcel's row was packed against; the planner assigns NORTH or SOUTH.
    */
   public static enum Frontage {
      NORTH,
      SOUTH,
      WEST,
      EAST;
   }

   /**
    * CORNER marks points where perpendicular roads overlap and is also the orientation given to
    * non-road samples.
    */
   public static enum Orientation {
      HORIZONTAL,
      VERTICAL,
      CORNER;
   }

   /**
    * Planned plot with inclusive bounds. Its region, group and parcel indices identify it for
    * footprint lookup, and proposalParcel finds it by its proposal chunk.
    */
   public static record Parcel(
      int regionX,
      int regionZ,
      int groupIndex,
      int parcelIndex,
      int minX,
      int minZ,
      int maxX,
      int maxZ,
      int proposalChunkX,
      int proposalChunkZ,
      String plannedStructureId,
      CityClusterPlan.Frontage frontage
   ) {
      public int width() {
         return this.maxX - this.minX + 1;
      }

      public int depth() {
         return this.maxZ - this.minZ + 1;
      }

      /**
       * Integer division rounds toward zero, so (-3 + 0) / 2 gives -1, not -2.
       */
      public int centerX() {
         return (this.minX + this.maxX) / 2;
      }

      public int centerZ() {
         return (this.minZ + this.maxZ) / 2;
      }

      public boolean contains(int x, int z) {
         return x >= this.minX && x <= this.maxX && z >= this.minZ && z <= this.maxZ;
      }
   }

   /**
    * distance is 1-based from the nearer road edge on roads and 0 on service ground; groupIndex is
    * -1 on roads.
    */
   public static record SurfaceSample(
      CityClusterPlan.SurfaceKind kind,
      CityClusterPlan.Orientation orientation,
      int groupIndex,
      int distance,
      int terrainSampleX,
      int terrainSampleZ
   ) {
      /**
       * Result with no surface: kind NONE, distance Integer.MAX_VALUE, origin coordinates.
       */
      public static final CityClusterPlan.SurfaceSample NONE = new CityClusterPlan.SurfaceSample(
         CityClusterPlan.SurfaceKind.NONE, CityClusterPlan.Orientation.CORNER, -1, Integer.MAX_VALUE, 0, 0
      );
   }

   public static enum SurfaceKind {
      NONE,
      SERVICE,
      SIDEWALK,
      ROAD;
   }

   /**
    * width and depth are the reserved plot size, which can be larger than the structure's own.
    */
   private record OrientedStructure(StructureCatalog.ApprovedStructure structure, int width, int depth) {
   }

   /**
    * Identifies a parcel by its place in the deterministic plan, not by object, so a footprint
    * still applies after the plan is rebuilt with the same catalog.
    */
   private record ParcelKey(long seed, int rx, int rz, int group, int parcel) {
   }

   private record PlannedRect(CityClusterPlan.Rect rect, String structureId, CityClusterPlan.Frontage frontage) {
   }

   private record RegionKey(long seed, int rx, int rz) {
   }

   private record RegionPlan(List<CityClusterPlan.Group> groups, List<CityClusterPlan.RoadRect> roads) {
   }

   /**
    * index is the leaf position from build; bounds covers all parcels and service zones.
    */
   private record Group(int index, List<CityClusterPlan.Parcel> parcels, List<CityClusterPlan.Rect> serviceZones, CityClusterPlan.Rect bounds) {
   }

   private record RoadRect(CityClusterPlan.Rect rect, CityClusterPlan.Orientation orientation) {
   }

   /**
    * Inclusive block bounds on both axes, so a single block has width 1.
    */
   private static record Rect(int minX, int minZ, int maxX, int maxZ) {
      int width() {
         return this.maxX - this.minX + 1;
      }

      int depth() {
         return this.maxZ - this.minZ + 1;
      }

      int centerX() {
         return (this.minX + this.maxX) / 2;
      }

      int centerZ() {
         return (this.minZ + this.maxZ) / 2;
      }

      boolean contains(int x, int z) {
         return x >= this.minX && x <= this.maxX && z >= this.minZ && z <= this.maxZ;
      }

      boolean containsPadded(int x, int z, int p) {
         return x >= this.minX - p && x <= this.maxX + p && z >= this.minZ - p && z <= this.maxZ + p;
      }

      boolean intersects(CityClusterPlan.Rect o) {
         return this.intersects(o.minX, o.minZ, o.maxX, o.maxZ);
      }

      /**
       * Two rects intersect when they share at least one block; rects that merely abut (maxX 10
       * beside minX 11) do not.
       */
      boolean intersects(int aMinX, int aMinZ, int aMaxX, int aMaxZ) {
         return this.maxX >= aMinX && this.minX <= aMaxX && this.maxZ >= aMinZ && this.minZ <= aMaxZ;
      }

      CityClusterPlan.Rect union(CityClusterPlan.Rect o) {
         return new CityClusterPlan.Rect(
            Math.min(this.minX, o.minX), Math.min(this.minZ, o.minZ), Math.max(this.maxX, o.maxX), Math.max(this.maxZ, o.maxZ)
         );
      }
   }
}

/*
 * Places short-lived cobwebs around an impact point and later restores the block each one
 * replaced. placeImpactWebs computes one expiry on the server tick counter and places up to three
 * webs. tryPlace records each web in two maps sharing the same key, guarded by the EXPIRES lock.
 * The server tick handler removes expired entries and puts the old block back.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class TemporaryWebManager {
    /**
     * The dimension is part of the key, so the same coordinates in two dimensions are tracked
     * separately.
     */
    private record Key(ResourceKey<Level> dimension, BlockPos pos) {}
    private static final Map<Key, Integer> EXPIRES = new HashMap<>();
    // What each web took the place of (air, grass, water), put back when it expires.
    private static final Map<Key, BlockState> REPLACED = new HashMap<>();

    private TemporaryWebManager() {}

    public static void placeImpactWebs(ServerLevel level, Vec3 at) {
        // For example, a 10 second lifetime set at server tick 1000 expires at tick 1200.
        int expireAt = level.getServer().getTickCount()
                + WastelandGameplayConfig.spiderWebLifetimeSeconds * 20;
        BlockPos center = BlockPos.containing(at);
        tryPlace(level, center, expireAt);
        // The centre web is always tried, a random horizontal neighbour half the time, and the
        // block above 30% of the time.
        if (level.random.nextBoolean()) {
            tryPlace(level, center.relative(Direction.from2DDataValue(level.random.nextInt(4))), expireAt);
        }
        if (level.random.nextFloat() < 0.3f) tryPlace(level, center.above(), expireAt);
    }

    private static void tryPlace(ServerLevel level, BlockPos raw, int expireAt) {
        BlockPos pos = raw;
        // If the hit block is solid, the first replaceable neighbour in Direction.values() order
        // is used; if none is replaceable, nothing is placed.
        if (!level.getBlockState(pos).canBeReplaced()) {
            for (Direction dir : Direction.values()) {
                BlockPos adjacent = raw.relative(dir);
                if (level.getBlockState(adjacent).canBeReplaced()) { pos = adjacent; break; }
            }
        }
        if (!level.getBlockState(pos).canBeReplaced()) return;
        BlockState replaced = level.getBlockState(pos);
        level.setBlock(pos, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_ALL);
        Key key = new Key(level.dimension(), pos.immutable());
        synchronized (EXPIRES) { EXPIRES.put(key, expireAt); REPLACED.put(key, replaced); }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        int now = event.getServer().getTickCount();
        // Both maps are updated only while holding this lock, so an expiry entry and its saved
        // block are removed together.
        synchronized (EXPIRES) {
            Iterator<Map.Entry<Key, Integer>> it = EXPIRES.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                if (now < entry.getValue()) continue;
                ServerLevel level = event.getServer().getLevel(entry.getKey().dimension());
                BlockState replaced = REPLACED.remove(entry.getKey());
                // The block is restored only if the cobweb is still there, so a broken or
                // built-over web is left alone. The entry is dropped either way, including when
                // the level is absent.
                if (level != null && level.getBlockState(entry.getKey().pos()).is(Blocks.COBWEB)) {
                    level.setBlock(entry.getKey().pos(), replaced, Block.UPDATE_ALL);
                }
                it.remove();
            }
        }
    }
}

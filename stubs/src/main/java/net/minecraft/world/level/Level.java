// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

// A flat world: blocks set explicitly live in a map; elsewhere stone/dirt/grass up to y=63, air above.
public abstract class Level implements LevelAccessor, LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int SEA_SURFACE_Y = 63;
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Nullable
    public MinecraftServer getServer() {
        // Always null here on both sides, whereas in Minecraft a server level returns its server.
        return null;
    }

    public RegistryAccess registryAccess() {
        // No registries at all here, while Minecraft's level gives the world's full registry
        // access, such as biomes and damage types.
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new net.minecraft.world.DifficultyInstance();
    }

    public int getSeaLevel() {
        return SEA_SURFACE_Y;
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public int getMaxBuildHeight() {
        return MIN_Y + HEIGHT;
    }

    private boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    // Every chunk of the flat world is present.
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    // ---- blocks ----

    private BlockState generatedState(int y) {
        if (y < getMinBuildHeight() || y > SEA_SURFACE_Y) return Blocks.AIR.defaultBlockState();
        if (y == SEA_SURFACE_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y >= SEA_SURFACE_Y - 3) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generatedState(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored, so no neighbour or shape updates or change notifications follow,
     * whereas Minecraft acts on them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        blocks.put(key, state);
        columnTops.merge(column(key.getX(), key.getZ()), key.getY(), Math::max);
        if (!isClientSide) {
            old.onRemove(this, key, state, false);
        }
        if (old.getBlock() != state.getBlock() && blockEntities.containsKey(key)) {
            removeBlockEntity(key);
        }
        if (!isClientSide) {
            state.onPlace(this, key, old, false);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockState(key) == state) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(key, created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air here, while Minecraft leaves the block's fluid behind, so a waterlogged block
        // becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // y of the first block above the highest one that matches the heightmap type.
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(SEA_SURFACE_Y, columnTops.getOrDefault(column(x, z), SEA_SURFACE_Y));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = Math.min(top, getMaxBuildHeight() - 1); y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entity.setLevel(this);
        // Cancelling the event has no effect here and the entity is still added, whereas in
        // NeoForge a cancelled join keeps it out of the level.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false));
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    // Steps along the ray (0.1 block) and stops at the first block that blocks motion.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.1D));
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (getBlockState(pos).blocksMotion()) {
                // The face is the one opposite the ray's main axis, not the face it crossed. For
                // example, a ray going mostly east that enters a block through its top still
                // reports WEST.
                return new BlockHitResult(point, facing(delta.scale(-1.0D)), pos, false);
            }
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, facing(delta), BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction facing(Vec3 d) {
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        if (ay >= ax && ay >= az) return d.y > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return d.x > 0 ? Direction.EAST : Direction.WEST;
        return d.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- effects ----

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        // No explosion events are posted here, whereas NeoForge posts ExplosionEvent.Start, which
        // can cancel the blast, and ExplosionEvent.Detonate.
        if (!isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion();
        }
        return explosion;
    }

    // The stand-in plays no audio.
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public enum ExplosionInteraction {
        NONE,
        TNT
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * Keeps chunks in a map that only grows and runs one fixed tick loop; unlike the game's
 * ServerLevel, it reads no gamerules, so day time and random ticks always advance.
 */
public class ServerLevel extends Level implements ServerLevelAccessor, WorldGenLevel {
    private static final int RANDOM_TICK_SPEED = 3;
    private static final int BLOCKS_PER_SECTION = 4096;

    // The stand-in world's seed (there is no level.dat).
    private static final long SEED = 0x5EEDL;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    // Chunks within this many chunks of a player are loaded each tick.
    private static final int PLAYER_LOAD_RADIUS = 2;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private int clearWeatherTime;
    private int rainTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    public long getSeed() {
        return SEED;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Samples the generator's noise biome at the position's 4-block cell directly, so block x
        // 10 gives cell 2; the game reads stored chunk biomes with a seeded blur at cell borders.
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(QuartPos.fromBlock(pos.getX()),
                QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()), chunkSource.randomState().sampler());
    }

    // Touching a chunk loads it; the first load of a chunk is a new (freshly generated) chunk.
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ), blockEntities);
            chunks.put(key, chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    private void loadChunksAroundPlayers() {
        for (ServerPlayer player : players()) {
            int cx = player.getBlockX() >> 4;
            int cz = player.getBlockZ() >> 4;
            // A fixed 5 by 5 chunk square around each player, not the server's view distance.
            for (int dx = -PLAYER_LOAD_RADIUS; dx <= PLAYER_LOAD_RADIUS; dx++) {
                for (int dz = -PLAYER_LOAD_RADIUS; dz <= PLAYER_LOAD_RADIUS; dz++) {
                    getChunk(cx + dx, cz + dz);
                }
            }
        }
    }

    // Entities count as ticking in the chunks loaded so far (a loaded chunk stays loaded).
    public boolean isPositionEntityTicking(BlockPos pos) {
        return chunks.containsKey(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    // Returns how many players were close enough to be sent the particles.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        double range = type.getType().getOverrideLimiter() ? 512.0D : 32.0D;
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < range * range) {
                player.receiveParticles(type.getType(), count);
                sent++;
            }
        }
        return sent;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // Only stores the values; nothing here counts them down or starts rain, unlike the game.
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public void tick() {
        gameTime++;
        dayTime++;
        loadChunksAroundPlayers();
        // Every entity ticks wherever it is, even outside loaded chunks, unlike the game.
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tickBlockEntity(blockEntity, blockEntity.getType());
            }
        }
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(blocks.entrySet())) {
            BlockState state = entry.getValue();
            // Each randomly ticking block ticks with chance 3 in 4096 per tick, the game's default
            // rate but without its random picks per section. On average that is once in about 1365
            // ticks.
            if (state.isRandomlyTicking() && random.nextInt(BLOCKS_PER_SECTION) < RANDOM_TICK_SPEED) {
                state.randomTick(this, entry.getKey(), random);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntity blockEntity, BlockEntityType<T> type) {
        BlockState state = blockEntity.getBlockState();
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, type);
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, (T) blockEntity);
            }
        }
    }
}

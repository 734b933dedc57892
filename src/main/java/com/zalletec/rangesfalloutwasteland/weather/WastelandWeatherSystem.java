/*
 * Runs a custom overworld weather cycle on a server tick. The tick method holds clear weather
 * through a startup grace period, then picks a weighted random state whenever the scheduled change
 * tick passes. Each change sets the matching vanilla rain and thunder flags, sends the state to
 * every overworld player and shows a message. Each tick then runs the per-state effects, such as
 * lightning bursts or particle clouds around players. Per-server state lives in a map keyed by
 * server, so the manual force and clear calls and the automatic cycle all share one schedule.
 */
package com.zalletec.rangesfalloutwasteland.weather;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.network.WeatherStatePayload;

import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WastelandWeatherSystem {
    /**
     * One WeatherData per server, held weakly so an entry can be dropped once its server is no
     * longer referenced; created lazily by tick, force or clear.
     */
    private static final WeakHashMap<MinecraftServer, WeatherData> DATA = new WeakHashMap<>();

    private WastelandWeatherSystem() {
    }

    /**
     * Meant to run once per server tick; when custom weather is disabled in config it does
     * nothing, and vanilla weather is left untouched.
     */
    public static void tick(MinecraftServer server) {
        if (!WastelandGameplayConfig.customWeatherEnabled) {
            return;
        }

        ServerLevel level = server.overworld();
        WeatherData data = DATA.computeIfAbsent(server, ignored -> new WeatherData());
        long now = level.getGameTime();

        if (!data.initialized) {
            // Config minutes to ticks: 20 ticks per second, 60 seconds per minute, so a grace of 5
            // minutes is 6000 ticks; negative config values count as zero.
            long graceTicks = Math.max(0, WastelandGameplayConfig.weatherStartupGraceMinutes) * 20L * 60L;
            if (now < graceTicks) {
                long remaining = Math.max(1L, graceTicks - now);
                data.state = WeatherState.CLEAR;
                // The first roll happens when game time reaches the grace end; vanilla clear
                // weather is set for the remaining ticks, capped to fit the int parameter.
                data.nextChangeTick = graceTicks;
                data.initialized = true;
                level.setWeatherParameters((int) Math.min(Integer.MAX_VALUE, remaining), 0, false, false);
                sync(level, WeatherState.CLEAR);
            }
        }

        // Also reached on the first tick after the grace period has passed (still uninitialized),
        // so a world older than the grace window gets a rolled state straight away.
        if (!data.initialized || now >= data.nextChangeTick) {
            WeatherState next = choose(level, data.state);
            int min = Math.max(1, WastelandGameplayConfig.weatherMinMinutes);
            int max = Math.max(min, WastelandGameplayConfig.weatherMaxMinutes);
            // Whole minutes in [min, max]; with min 5 and max 10, nextInt(6) gives 0..5 and the
            // duration is 5 to 10 minutes. A max below min collapses to min.
            int minutes = min + level.random.nextInt((max - min) + 1);
            setState(server, data, next, minutes * 60, true);
        }

        // Resent once per second so players who join or change dimension mid-storm still receive
        // the current state.
        if (now % 20L == 0L) {
            sync(level, data.state);
        }

        // CLEAR, RAIN and THUNDERSTORM have no custom effects; they rely on the vanilla layer set
        // in setState.
        switch (data.state) {
            case ELECTRICAL_STORM -> tickElectrical(level, now);
            case DUST_STORM -> tickDust(level, now);
            case ASH_STORM -> tickAsh(level, now);
            case RAD_STORM -> tickRad(level, now);
            case FOG -> tickFog(level, now);
            default -> {
            }
        }
    }

    /**
     * Returns CLEAR for a server that has never ticked or been forced.
     */
    public static WeatherState current(MinecraftServer server) {
        WeatherData data = DATA.get(server);
        return data == null ? WeatherState.CLEAR : data.state;
    }

    /**
     * Manual override: the duration is clamped to at least one second and then counts from now,
     * replacing whatever change tick was scheduled.
     */
    public static void force(MinecraftServer server, WeatherState state, int durationSeconds) {
        WeatherData data = DATA.computeIfAbsent(server, ignored -> new WeatherData());
        setState(server, data, state, Math.max(1, durationSeconds), true);
    }

    public static void clear(MinecraftServer server, int durationSeconds) {
        WeatherData data = DATA.computeIfAbsent(server, ignored -> new WeatherData());
        setState(server, data, WeatherState.CLEAR, Math.max(1, durationSeconds), true);
    }

    /**
     * Shared by the cycle and the manual commands. Converts seconds to ticks (300 seconds becomes
     * 6000 ticks), sets the next change tick from the current game time and pushes both the
     * vanilla weather and the client payload.
     */
    private static void setState(MinecraftServer server, WeatherData data, WeatherState state, int durationSeconds, boolean announce) {
        ServerLevel level = server.overworld();
        int durationTicks = Math.max(1, durationSeconds) * 20;

        // When leaving a non-clear state, clear weather is applied and synced first, then the new
        // state is applied in the same call.
        if (data.initialized && data.state != WeatherState.CLEAR) {
            data.state = WeatherState.CLEAR;
            level.setWeatherParameters(durationTicks, 0, false, false);
            sync(level, WeatherState.CLEAR);
        }

        data.state = state;
        data.nextChangeTick = level.getGameTime() + durationTicks;
        data.initialized = true;

        applyVanillaLayer(level, state, durationTicks);
        sync(level, state);

        if (announce) {
            announce(level, state);
        }
    }

    /**
     * Sends only to players in the given level (always the overworld here), one packet per player.
     */
    private static void sync(ServerLevel level, WeatherState state) {
        WeatherStatePayload packet = WeatherStatePayload.of(state);
        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, packet);
        }
    }

    /**
     * Weighted pick over the eight config weights. With clear 10 and rain 5, a roll of 12 gives
     * 12-10=2, which is not negative, then 2-5=-3, so RAIN. A weight of zero skips its state. A
     * total of zero or less yields CLEAR.
     */
    private static WeatherState choose(ServerLevel level, WeatherState previous) {
        int clear = WastelandGameplayConfig.clearWeatherWeight;
        int rain = WastelandGameplayConfig.rainWeight;
        int thunder = WastelandGameplayConfig.thunderStormWeight;
        int electrical = WastelandGameplayConfig.electricalStormWeight;
        int dust = WastelandGameplayConfig.dustStormWeight;
        int ash = WastelandGameplayConfig.ashStormWeight;
        int rad = WastelandGameplayConfig.radStormWeight;
        int fog = WastelandGameplayConfig.fogWeight;
        int total = clear + rain + thunder + electrical + dust + ash + rad + fog;
        if (total <= 0) {
            return WeatherState.CLEAR;
        }

        int roll = level.random.nextInt(total);
        WeatherState selected;

        if ((roll -= clear) < 0) {
            selected = WeatherState.CLEAR;
        } else if ((roll -= rain) < 0) {
            selected = WeatherState.RAIN;
        } else if ((roll -= thunder) < 0) {
            selected = WeatherState.THUNDERSTORM;
        } else if ((roll -= electrical) < 0) {
            selected = WeatherState.ELECTRICAL_STORM;
        } else if ((roll -= dust) < 0) {
            selected = WeatherState.DUST_STORM;
        } else if ((roll -= ash) < 0) {
            selected = WeatherState.ASH_STORM;
        } else if ((roll -= rad) < 0) {
            selected = WeatherState.RAD_STORM;
        } else {
            selected = WeatherState.FOG;
        }

        // Never repeat the same storm or fog back-to-back; fall back to clear weather instead.
        if (selected == previous
                && selected != WeatherState.CLEAR
                && selected != WeatherState.RAIN
                && total > 1) {
            return WeatherState.CLEAR;
        }
        return selected;
    }

    /**
     * Maps custom states onto vanilla flags: rain for RAIN, THUNDERSTORM, ELECTRICAL_STORM and
     * RAD_STORM, and thunder for the last three. The duration becomes the rain time when raining,
     * otherwise the clear time.
     */
    private static void applyVanillaLayer(ServerLevel level, WeatherState state, int duration) {
        boolean rain = switch (state) {
            case RAIN, THUNDERSTORM, ELECTRICAL_STORM, RAD_STORM -> true;
            default -> false;
        };
        boolean thunder = state == WeatherState.THUNDERSTORM
                || state == WeatherState.ELECTRICAL_STORM
                || state == WeatherState.RAD_STORM;
        level.setWeatherParameters(rain ? 0 : duration, rain ? duration : 0, rain, thunder);
    }

    /**
     * The switch covers every enum constant, so no default is needed; passing true shows the text
     * above the hotbar instead of in chat.
     */
    private static void announce(ServerLevel level, WeatherState state) {
        String message = switch (state) {
            case CLEAR -> "The wasteland weather clears.";
            case RAIN -> "Rain is moving across the wasteland.";
            case THUNDERSTORM -> "A thunderstorm is moving across the wasteland.";
            case ELECTRICAL_STORM -> "A violent electrical storm is tearing across the wasteland.";
            case DUST_STORM -> "A dust storm is sweeping across the wasteland.";
            case ASH_STORM -> "An ash storm is sweeping across the wasteland.";
            case RAD_STORM -> "A radiation storm is moving across the wasteland.";
            case FOG -> "Heavy wasteland fog is rolling in.";
        };
        for (ServerPlayer player : level.players()) {
            player.displayClientMessage(Component.literal(message), true);
        }
    }

    private static void tickElectrical(ServerLevel level, long now) {
        // The burst interval is at least 2 ticks; bursts fire on game ticks divisible by it.
        int interval = Math.max(2, WastelandGameplayConfig.electricalBurstIntervalTicks);
        if (now % interval != 0L) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            int visual = WastelandGameplayConfig.electricalVisualBoltsPerBurst;
            int real = WastelandGameplayConfig.electricalRealBoltsPerBurst;
            for (int i = 0; i < visual + real; i++) {
                boolean damaging = i >= visual;
                // Offsets are uniform in [-radius, radius]: nextInt(69)-34 gives -34..34 for
                // damaging bolts, and -96..96 for visual ones. Bolts land on the top
                // motion-blocking, non-leaf surface.
                int radius = damaging ? 34 : 96;
                int x = player.getBlockX() + level.random.nextInt(radius * 2 + 1) - radius;
                int z = player.getBlockZ() + level.random.nextInt(radius * 2 + 1) - radius;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

                LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                if (bolt == null) {
                    continue;
                }
                bolt.moveTo(x + 0.5D, y, z + 0.5D);
                // Only damaging bolts are real when fires are enabled; otherwise every bolt is
                // visual only, and damage comes from the manual hurt below.
                if (!WastelandGameplayConfig.electricalLightningStartsFires || !damaging) {
                    bolt.setVisualOnly(true);
                }
                level.addFreshEntity(bolt);
                level.sendParticles(ParticleTypes.FLAME, x + 0.5D, y + 1.5D, z + 0.5D, 22, 1.2D, 4.0D, 1.2D, 0.02D);

                if (damaging && !WastelandGameplayConfig.electricalLightningStartsFires) {
                    // The box is 4 blocks wide, centred on the block centre, and runs from 2 below
                    // to 6 above the strike height; each living entity inside takes 5 lightning
                    // damage per bolt.
                    AABB hit = new AABB(x - 1.5D, y - 2.0D, z - 1.5D, x + 2.5D, y + 6.0D, z + 2.5D);
                    for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, hit, Entity::isAlive)) {
                        living.hurt(level.damageSources().lightningBolt(), 5.0F);
                    }
                }
            }
        }
    }

    private static void tickDust(ServerLevel level, long now) {
        // Dust particles go out on even ticks, and the extra smoke only on ticks divisible by 6.
        if ((now & 1L) != 0L) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            level.sendParticles(ParticleTypes.ASH, player.getX(), player.getY() + 2.0D, player.getZ(), 36, 15.0D, 6.0D, 15.0D, 0.22D);
            if (now % 6L == 0L) {
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, player.getX(), player.getY() + 1.0D, player.getZ(), 8, 14.0D, 4.0D, 14.0D, 0.07D);
            }
        }
    }

    private static void tickAsh(ServerLevel level, long now) {
        // Heavy ash goes out every tick, and white ash only every fourth tick (low two bits zero).
        for (ServerPlayer player : level.players()) {
            level.sendParticles(ParticleTypes.ASH, player.getX(), player.getY() + 7.0D, player.getZ(), 70, 16.0D, 8.0D, 16.0D, 0.06D);
            if ((now & 3L) == 0L) {
                level.sendParticles(ParticleTypes.WHITE_ASH, player.getX(), player.getY() + 6.0D, player.getZ(), 26, 14.0D, 7.0D, 14.0D, 0.035D);
            }
        }
    }

    private static void tickRad(ServerLevel level, long now) {
        // Particles go out on even ticks only.
        if ((now & 1L) == 0L) {
            for (ServerPlayer player : level.players()) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 2.0D, player.getZ(), 12, 11.0D, 5.0D, 11.0D, 0.035D);
                level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, player.getX(), player.getY() + 5.0D, player.getZ(), 18, 12.0D, 6.0D, 12.0D, 0.025D);
            }
        }
    }

    private static void tickFog(ServerLevel level, long now) {
        // Fog clouds are spawned every third tick, low around each player.
        if (now % 3L != 0L) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.8D, player.getZ(), 14, 10.0D, 2.5D, 10.0D, 0.012D);
        }
    }

    public enum WeatherState {
        CLEAR,
        RAIN,
        THUNDERSTORM,
        ELECTRICAL_STORM,
        DUST_STORM,
        ASH_STORM,
        RAD_STORM,
        FOG
    }

    /**
     * Mutable per-server schedule. It starts uninitialized and CLEAR, with nextChangeTick 0, until
     * tick or setState fills it in.
     */
    private static final class WeatherData {
        private WeatherState state = WeatherState.CLEAR;
        private long nextChangeTick;
        private boolean initialized;
    }
}

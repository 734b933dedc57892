/*
 * Registers the mod's chat commands when the server builds its command tree. Player-run commands
 * reload or fire held weapons, open the vehicle menu or faction journal, cycle a settler's job,
 * and send vehicle driving input. The weather and faction-locate roots need permission level 2.
 * The settlement commands act on the nearest settlement beacon. Each handler resolves the
 * executing player or source, checks its preconditions, hands the work to a manager or entity, and
 * returns 1 on success or 0 when a check fails. No state lives in this class; managers are fetched
 * from the server on every call.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.combat.ReloadableWeapon;
import com.zalletec.rangesfalloutwasteland.combat.TriggerableWeapon;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionJournalMenu;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The annotation lets the event bus find the static subscriber method below without any manual
 * registration.
 */
@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class WastelandCommands {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private WastelandCommands() {
    }

    /**
     * Runs once per command registration pass; each dispatcher register call below adds one root
     * literal with its whole subtree.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The main hand wins, and the off hand is checked only when the main-hand item is not
        // reloadable. Success is reported once a reloadable weapon is found, whatever reload
        // itself does.
        event.getDispatcher().register(Commands.literal("rfwreload").executes(context -> {
            // getPlayerOrException throws when the source is not a player, so running this from
            // the console fails before any item is read.
            Player player = context.getSource().getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (!(stack.getItem() instanceof ReloadableWeapon)) {
                stack = player.getOffhandItem();
            }
            if (stack.getItem() instanceof ReloadableWeapon weapon) {
                weapon.reload(player, stack);
                return 1;
            }
            return 0;
        }));
        // Only the main hand is checked, and the command result mirrors the boolean from trigger,
        // so a refused shot returns 0.
        event.getDispatcher().register(Commands.literal("rfwfire").executes(context -> {
            Player player = context.getSource().getPlayerOrException();
            ItemStack stack = player.getMainHandItem();
            if (stack.getItem() instanceof TriggerableWeapon weapon) {
                return weapon.trigger(player, stack) ? 1 : 0;
            }
            return 0;
        }));
        event.getDispatcher().register(Commands.literal("rfwvehiclemenu").executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();
            // Only the first passenger, treated as the driver, may open the menu; other riders and
            // players on other mounts get 0.
            if (player.getVehicle() instanceof WastelandVehicleEntity vehicle && vehicle.getFirstPassenger() == player) {
                vehicle.openVehicleMenu(player);
                return 1;
            }
            return 0;
        }));
        event.getDispatcher().register(Commands.literal("rfwjournal").executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();
            // The journal data is read once here, and the provider lambda captures this array, so
            // the menu is built from the state at the moment the command ran.
            int[] snapshot = FactionManager.get(player.getServer()).journalData(player.getUUID());
            player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> FactionJournalMenu.server(id, inv, snapshot),
                Component.literal("Wasteland Journal")
            ));
            return 1;
        }));
        // The entity argument is a network entity id of at least 0, and the direction is limited
        // to -1, 0 or 1 by the argument type; 0 reapplies the current job.
        event.getDispatcher().register(Commands.literal("rfwsettlerjob")
            .then(Commands.argument("entity", IntegerArgumentType.integer(0))
                .then(Commands.argument("direction", IntegerArgumentType.integer(-1, 1))
                    .executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                // The lookup runs only in the player's own level, so ids from other dimensions
                // resolve to null and fail the check below.
                Entity entity = player.level().getEntity(IntegerArgumentType.getInteger(context, "entity"));
                // The squared distance is compared with 144, which means a reach of 12 blocks
                // without taking a square root.
                if (!(entity instanceof SettlerEntity settler) || player.distanceToSqr(settler) > 12.0 * 12.0) {
                    return 0;
                }
                SettlementManager settlements = SettlementManager.get(player.getServer());
                SettlementManager.Settlement settlement = settlements.settlementForSettler(settler.getUUID());
                // A settler that belongs to no settlement, or one in a settlement the player
                // cannot manage, is left untouched.
                if (settlement == null || !settlements.canManage(settlement, player)) {
                    return 0;
                }
                int direction = IntegerArgumentType.getInteger(context, "direction");
                SettlerEntity.SettlerJob[] jobs = SettlerEntity.SettlerJob.values();
                // floorMod wraps in both directions. With 4 jobs, ordinal 0 and direction -1 give
                // floorMod(-1, 4) = 3, the last job, and ordinal 3 with +1 gives 0. A plain %
                // would yield -1 and fail on the array index.
                int next = Math.floorMod(settler.getSettlementJob().ordinal() + direction, jobs.length);
                settler.setSettlementJob(jobs[next]);
                player.displayClientMessage(Component.literal(settler.getName().getString() + " job: " + jobs[next].displayName), false);
                return 1;
            }))));
        // Throttle and steering arrive as whole percentages from -100 to 100 and brake as 0 or 1,
        // so the input travels as plain integer arguments.
        event.getDispatcher().register(Commands.literal("rfwvehiclecontrol")
            .then(Commands.argument("entity", IntegerArgumentType.integer(0))
                .then(Commands.argument("throttle", IntegerArgumentType.integer(-100, 100))
                    .then(Commands.argument("steering", IntegerArgumentType.integer(-100, 100))
                        .then(Commands.argument("brake", IntegerArgumentType.integer(0, 1))
                            .executes(context -> {
                Player player = context.getSource().getPlayerOrException();
                if (!(player.getVehicle() instanceof WastelandVehicleEntity vehicle)) {
                    return 0;
                }
                int id = IntegerArgumentType.getInteger(context, "entity");
                // The id must match the vehicle the player is actually riding, and the player must
                // be its first passenger, so input aimed at another vehicle or sent by a
                // non-driver is dropped.
                if (vehicle.getId() != id || vehicle.getFirstPassenger() != player) {
                    return 0;
                }
                // Dividing by 100 scales the percentage to the -1 to 1 range, so 75 becomes 0.75F
                // and -100 becomes -1.0F.
                float throttle = IntegerArgumentType.getInteger(context, "throttle") / 100.0F;
                float steering = IntegerArgumentType.getInteger(context, "steering") / 100.0F;
                boolean brake = IntegerArgumentType.getInteger(context, "brake") != 0;
                vehicle.applyDriverInput(throttle, steering, brake);
                return 1;
            }))))));
        // The permission check sits on the root literal, so every weather subcommand added below
        // inherits it.
        var weatherRoot = Commands.literal("weather")
            .requires(source -> source.hasPermission(2));
        registerWeather(weatherRoot, "dust_storm", WastelandWeatherSystem.WeatherState.DUST_STORM);
        registerWeather(weatherRoot, "ash_storm", WastelandWeatherSystem.WeatherState.ASH_STORM);
        registerWeather(weatherRoot, "rad_storm", WastelandWeatherSystem.WeatherState.RAD_STORM);
        registerWeather(weatherRoot, "fog", WastelandWeatherSystem.WeatherState.FOG);
        registerWeather(weatherRoot, "electrical_storm", WastelandWeatherSystem.WeatherState.ELECTRICAL_STORM);
        registerWeather(weatherRoot, "clear", WastelandWeatherSystem.WeatherState.CLEAR);
        registerWeather(weatherRoot, "rain", WastelandWeatherSystem.WeatherState.RAIN);
        registerWeather(weatherRoot, "thunder", WastelandWeatherSystem.WeatherState.THUNDERSTORM);
        event.getDispatcher().register(weatherRoot);

        // Each faction gets three aliases, a digit, "factionN" and its name, and all of them call
        // the same locator; "nearest" compares every faction instead.
        var factionRoot = Commands.literal("faction")
            .requires(source -> source.hasPermission(2));
        var factionLocate = Commands.literal("locate");
        factionLocate.then(Commands.literal("1")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.IRON_COMPACT)));
        factionLocate.then(Commands.literal("faction1")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.IRON_COMPACT)));
        factionLocate.then(Commands.literal("iron_compact")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.IRON_COMPACT)));
        factionLocate.then(Commands.literal("2")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.WAYFARERS)));
        factionLocate.then(Commands.literal("faction2")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.WAYFARERS)));
        factionLocate.then(Commands.literal("wayfarers")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.WAYFARERS)));
        factionLocate.then(Commands.literal("3")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.VERDANT_UNION)));
        factionLocate.then(Commands.literal("faction3")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.VERDANT_UNION)));
        factionLocate.then(Commands.literal("verdant_union")
            .executes(context -> locateFactionBase(context.getSource(), FactionManager.Faction.VERDANT_UNION)));
        factionLocate.then(Commands.literal("nearest")
            .executes(context -> locateNearestFactionBase(context.getSource())));
        factionRoot.then(factionLocate);
        event.getDispatcher().register(factionRoot);

        // Every settlement subcommand looks for the nearest settlement within 512 blocks of the
        // player's block position, in the dimension of the source's level.
        event.getDispatcher().register(Commands.literal("settlement")
            .then(Commands.literal("info").executes(context -> {
                Player player = context.getSource().getPlayerOrException();
                ServerLevel level = context.getSource().getLevel();
                SettlementManager.Settlement settlement = SettlementManager.get(level.getServer())
                    .nearest(level.dimension(), player.blockPosition(), 512);
                if (settlement == null) {
                    context.getSource().sendFailure(Component.literal("No settlement beacon within 512 blocks."));
                    return 0;
                }
                // The message is supplied lazily, and false keeps it from being broadcast to other
                // operators.
                context.getSource().sendSuccess(() -> Component.literal(settlement.summary()), false);
                return 1;
            }))
            .then(Commands.literal("name")
                .then(Commands.argument("name", StringArgumentType.greedyString())
                    .executes(context -> {
                        Player player = context.getSource().getPlayerOrException();
                        ServerLevel level = context.getSource().getLevel();
                        SettlementManager manager = SettlementManager.get(level.getServer());
                        SettlementManager.Settlement settlement = manager.nearest(level.dimension(), player.blockPosition(), 512);
                        if (settlement == null) {
                            context.getSource().sendFailure(Component.literal("No nearby settlement."));
                            return 0;
                        }
                        // Ownership is checked only after a settlement is found, so the two
                        // failures give separate messages.
                        if (!manager.canManage(settlement, player)) {
                            context.getSource().sendFailure(Component.literal("You do not own this settlement."));
                            return 0;
                        }
                        manager.rename(settlement, StringArgumentType.getString(context, "name"));
                        // The reply reads the settlement's name field after rename, not the raw
                        // argument, so it shows whatever rename stored.
                        context.getSource().sendSuccess(() -> Component.literal("Settlement renamed to " + settlement.name), false);
                        return 1;
                    })))
            .then(Commands.literal("recruit").executes(context -> {
                Player player = context.getSource().getPlayerOrException();
                ServerLevel level = context.getSource().getLevel();
                SettlementManager manager = SettlementManager.get(level.getServer());
                SettlementManager.Settlement settlement = manager.nearest(level.dimension(), player.blockPosition(), 512);
                if (settlement == null) {
                    context.getSource().sendFailure(Component.literal("Place a Settlement Beacon first."));
                    return 0;
                }
                if (!manager.canManage(settlement, player)) {
                    context.getSource().sendFailure(Component.literal("You do not own this settlement."));
                    return 0;
                }
                // Entity creation can return null, and in that case the command quietly returns 0
                // without a message.
                SettlerEntity settler = RangesFalloutWasteland.SETTLER.get().create(level);
                if (settler == null) return 0;
                // Adding 0.5 on X and Z centres the settler on the beacon block, and Y + 1 places
                // it on top of the beacon.
                settler.moveTo(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D, 0F, 0F);
                // The name is generated before spawning so that the success message below already
                // has it.
                settler.ensureGeneratedName();
                level.addFreshEntity(settler);
                // The settler is registered with the settlement only after it joins the level, so
                // the UUID recorded is the one of the live entity.
                manager.addSettler(settlement, settler.getUUID());
                context.getSource().sendSuccess(() -> Component.literal("Recruited " + settler.getName().getString() + " to " + settlement.name), false);
                return 1;
            }))
            .then(Commands.literal("relation")
                .then(Commands.argument("player", StringArgumentType.word())
                    .then(Commands.argument("state", StringArgumentType.word()).executes(context -> {
                        Player player = context.getSource().getPlayerOrException();
                        ServerLevel level = context.getSource().getLevel();
                        SettlementManager manager = SettlementManager.get(level.getServer());
                        SettlementManager.Settlement settlement = manager.nearest(level.dimension(), player.blockPosition(), 512);
                        if (settlement == null || !manager.canManage(settlement, player)) {
                            context.getSource().sendFailure(Component.literal("You must be near a settlement you own."));
                            return 0;
                        }
                        String targetName = StringArgumentType.getString(context, "player");
                        // Lookup by name covers only players in the current player list, so
                        // offline players cannot be given a relation.
                        ServerPlayer target = level.getServer().getPlayerList().getPlayerByName(targetName);
                        if (target == null) {
                            context.getSource().sendFailure(Component.literal("That player must be online."));
                            return 0;
                        }
                        String raw = StringArgumentType.getString(context, "state");
                        SettlementManager.Relation relation;
                        try {
                            // Input is uppercased with Locale.ROOT before valueOf, so "ally" maps
                            // to ALLY even on a Turkish-locale server, where default casing would
                            // turn i into a dotted capital. Unknown words throw and are reported
                            // below.
                            relation = SettlementManager.Relation.valueOf(raw.toUpperCase(Locale.ROOT));
                        } catch (IllegalArgumentException ex) {
                            context.getSource().sendFailure(Component.literal("State must be ally, neutral, or enemy."));
                            return 0;
                        }
                        manager.setRelation(settlement, target.getUUID(), relation);
                        context.getSource().sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                            + " is now " + relation.name().toLowerCase(Locale.ROOT) + " to " + settlement.name), false);
                        return 1;
                    }))))
            .then(Commands.literal("resource")
                .then(Commands.argument("type", StringArgumentType.word())
                    .then(Commands.argument("amount", IntegerArgumentType.integer(-9999, 9999)).executes(context -> {
                        Player player = context.getSource().getPlayerOrException();
                        ServerLevel level = context.getSource().getLevel();
                        SettlementManager manager = SettlementManager.get(level.getServer());
                        SettlementManager.Settlement settlement = manager.nearest(level.dimension(), player.blockPosition(), 512);
                        if (settlement == null) { context.getSource().sendFailure(Component.literal("No nearby settlement.")); return 0; }
                        if (!manager.canManage(settlement, player)) { context.getSource().sendFailure(Component.literal("You do not own this settlement.")); return 0; }
                        String type = StringArgumentType.getString(context, "type");
                        int amount = IntegerArgumentType.getInteger(context, "amount");
                        // addResource reports false for an unknown type, and the amount may be
                        // negative, down to -9999, to reduce a stock.
                        if (!manager.addResource(settlement, type, amount)) {
                            context.getSource().sendFailure(Component.literal("Resource must be food, water, power, or defense."));
                            return 0;
                        }
                        context.getSource().sendSuccess(() -> Component.literal(settlement.summary()), false);
                        return 1;
                    })))));
    }

    /**
     * Searches for one faction's base around the source position with a radius of 16000, then
     * reports the site centre and the rounded straight-line distance.
     */
    private static int locateFactionBase(CommandSourceStack source, FactionManager.Faction faction) {
        ServerLevel level = source.getLevel();
        // containing floors each coordinate of the source position into a block position used as
        // the search origin.
        BlockPos origin = BlockPos.containing(source.getPosition());
        FactionBasePlan.LocatedBase found = FactionBasePlan.locateNearest(level, faction, origin, 16_000);
        if (found == null) {
            source.sendFailure(Component.literal("No " + faction.displayName + " faction base site found inside the 10k playable map."));
            return 0;
        }
        int x = found.site().centerX();
        int z = found.site().centerZ();
        // The distance comes back squared, so a distanceSquared of 250000 yields sqrt = 500
        // blocks, rounded to an int.
        int distance = (int) Math.round(Math.sqrt(found.distanceSquared()));
        // The generated flag tells apart a base already built in the world from a site that is
        // only planned.
        String status = found.generated() ? "generated base" : "planned base site";
        source.sendSuccess(() -> Component.literal(faction.displayName + " " + status
            + ": [X " + x + ", Z " + z + "] (about " + distance + " blocks away)"), false);
        return 1;
    }

    /**
     * Runs the same search for every faction and keeps the closest hit; the strict less-than means
     * that on a tie the faction listed earlier in the enum wins.
     */
    private static int locateNearestFactionBase(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        BlockPos origin = BlockPos.containing(source.getPosition());
        FactionBasePlan.LocatedBase nearest = null;
        for (FactionManager.Faction faction : FactionManager.Faction.values()) {
            FactionBasePlan.LocatedBase found = FactionBasePlan.locateNearest(level, faction, origin, 16_000);
            if (found != null && (nearest == null || found.distanceSquared() < nearest.distanceSquared())) {
                nearest = found;
            }
        }
        if (nearest == null) {
            source.sendFailure(Component.literal("No faction base site found inside the 10k playable map."));
            return 0;
        }
        // nearest is reassigned inside the loop, so it is not effectively final and cannot be
        // captured by the message lambda; this final copy can.
        FactionBasePlan.LocatedBase found = nearest;
        int x = found.site().centerX();
        int z = found.site().centerZ();
        int distance = (int) Math.round(Math.sqrt(found.distanceSquared()));
        String status = found.generated() ? "generated base" : "planned base site";
        // The faction name comes from the found site, since no single faction was requested.
        source.sendSuccess(() -> Component.literal(found.site().faction().displayName + " " + status
            + ": [X " + x + ", Z " + z + "] (about " + distance + " blocks away)"), false);
        return 1;
    }

    /**
     * Adds one weather literal under the given root with two forms: a bare one using a default of
     * 300 seconds and one taking a duration between 1 and 1000000 seconds.
     */
    private static void registerWeather(com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> root,
                                        String name, WastelandWeatherSystem.WeatherState state) {
        root.then(Commands.literal(name)
            .executes(context -> {
                // The server, not the level, is passed, so the forced state is applied through the
                // weather system for the whole server.
                WastelandWeatherSystem.force(context.getSource().getServer(), state, 300);
                context.getSource().sendSuccess(() -> Component.literal("Forced " + name + " for 300 seconds."), false);
                return 1;
            })
            .then(Commands.argument("duration", IntegerArgumentType.integer(1, 1_000_000))
                .executes(context -> {
                    // The argument type has already enforced the range, so the value is passed on
                    // without further checks.
                    int seconds = IntegerArgumentType.getInteger(context, "duration");
                    WastelandWeatherSystem.force(context.getSource().getServer(), state, seconds);
                    context.getSource().sendSuccess(() -> Component.literal("Forced " + name + " for " + seconds + " seconds."), false);
                    return 1;
                })));
    }
}

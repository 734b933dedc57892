/*
 * Integration tests that run the mod's chat commands through a host server and check both the
 * reply lines and the game state left behind. Every test works on the overworld near the column X
 * = 7000. setUp resets the one player before each test, and cleanUp removes the beacon, stray
 * entities and items afterwards. ownSettlement places a Settlement Beacon the way a right click
 * would, so that /settlement commands have a settlement owned by the player. host.runCommand
 * returns the messages a command produced, and most assertions compare those lists exactly.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.weather.WastelandWeatherSystem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * Every position in these tests is built from this X, so the cleanup box in cleanUp (X ± 100)
     * covers everything the tests place or spawn.
     */
    private static final int X = 7000;
    /**
     * Two blocks from the player's reset position at Z 2.5, close enough for the nearby-settlement
     * lookups and for the 12-block settler range.
     */
    private static final BlockPos BEACON = new BlockPos(X, 64, 0);
    /**
     * Groups: 1 is the faction name, 2 and 3 are the site's X and Z (which may be negative), and 4
     * is the rounded distance.
     */
    private static final Pattern SITE = Pattern.compile("(.+) planned base site: \\[X (-?\\d+), Z (-?\\d+)\\] \\(about (\\d+) blocks away\\)");

    private final StandInHost host = TestHost.get();
    private final ServerPlayer player = host.player();
    private final ServerLevel level = host.server().overworld();

    @BeforeEach
    void setUp() {
        // Closes any menu, dismounts, empties the inventory, selects hotbar slot 0 and moves the
        // player beside BEACON. Each test then starts from the same place with empty hands, which
        // the silent-refusal checks depend on.
        player.closeContainer();
        player.stopRiding();
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.teleportTo(X + 0.5D, 64.0D, 2.5D);
        // Advances the host one tick after the teleport. The messages that tick returns are not
        // needed here.
        host.tick(1);
    }

    @AfterEach
    void cleanUp() {
        // Reusing setUp brings the player back next to BEACON with an empty hand before the beacon
        // is mined.
        setUp();
        // Mines only when a test actually placed a block at BEACON. Tests that never call
        // ownSettlement leave air there.
        if (!level.getBlockState(BEACON).isAir()) {
            SettlementTest.mine(player, BEACON);
        }
        // The box runs from Z -100 to 700 and over the full build height. It reaches the rival
        // beacon at Z 600 and any settlers spawned at either beacon, so recruited settlers do not
        // carry over between tests.
        level.getEntitiesOfClass(Entity.class, new AABB(X - 100, -64, -100, X + 100, 320, 700),
                e -> !(e instanceof ServerPlayer)).forEach(Entity::discard);
        // Clears the inventory a second time because mining runs after setUp's clear.
        player.getInventory().clearContent();
        host.tick(1);
    }

    /** Uses the item on the top of the block below pos, as the player's right click would. */
    private void useOn(ServerPlayer user, ItemLike item, BlockPos pos) {
        // Puts a fresh one-item stack in the main hand. The hit below targets the UP face of the
        // block under pos, so a placeable item ends up at pos.
        user.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        user.gameMode.useItemOn(user, level, user.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        // Empties the hand again, so later commands such as /rfwreload see nothing held.
        user.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /**
     * The returned Settlement is the object that later assertions read fields from. Tests
     * therefore expect commands to change this same object.
     */
    private SettlementManager.Settlement ownSettlement() {
        useOn(player, RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), BEACON);
        host.tick(1);
        return SettlementManager.get(host.server()).settlementAt(level.dimension(), BEACON);
    }

    @Test
    void reloadFillsTheHeldGunFromTheInventory() {
        ItemStack gun = new ItemStack(RangesFalloutWasteland.PISTOL.get());
        // Damage 5 on the gun stands for missing rounds. Reloading from 3 rounds leaves 5 - 3 = 2,
        // and slot 3 becomes empty.
        gun.setDamageValue(5);
        // The gun goes in the off hand, so the reload must find it there and not only in the main
        // hand.
        player.setItemInHand(InteractionHand.OFF_HAND, gun);
        player.getInventory().setItem(3, new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 3));
        assertEquals(List.of("[action bar] Reloaded (+3)"), host.runCommand("/rfwreload"));
        assertEquals(2, gun.getDamageValue(), "the off-hand gun took the 3 rounds there were");
        assertTrue(player.getInventory().getItem(3).isEmpty());
    }

    @Test
    void settlerJobCyclesTheJobOfYourSettler() {
        ownSettlement();
        host.runCommand("/settlement recruit");
        // /settlement recruit spawns the settler at the beacon, so it is found within 2 blocks of
        // it.
        SettlerEntity settler = level.getEntitiesOfClass(SettlerEntity.class, new AABB(BEACON).inflate(2.0D)).get(0);
        String name = settler.getName().getString();
        // The last argument steps the job forward (1) or backward (-1). Going back from None wraps
        // to Farmer, as the next two lines show.
        assertEquals(List.of(name + " job: Guard"), host.runCommand("/rfwsettlerjob " + settler.getId() + " 1"));
        assertEquals(List.of(name + " job: None"), host.runCommand("/rfwsettlerjob " + settler.getId() + " -1"));
        assertEquals(List.of(name + " job: Farmer"), host.runCommand("/rfwsettlerjob " + settler.getId() + " -1"));
        // At Z 20.5 the player is 18 blocks from the settler, past the 12-block range. The command
        // then says nothing and the job stays Farmer.
        player.teleportTo(X + 0.5D, 64.0D, 20.5D);
        assertEquals(List.of(), host.runCommand("/rfwsettlerjob " + settler.getId() + " 1"), "more than 12 blocks away");
        assertEquals(SettlerEntity.SettlerJob.FARMER, settler.getSettlementJob());
    }

    @Test
    void weatherForcesAWastelandWeatherState() {
        // An explicit duration is echoed back. Without one, as with clear below, the reply shows
        // 300 seconds.
        assertEquals("Forced fog for 60 seconds.", host.runCommand("/weather fog 60").get(0));
        assertEquals(WastelandWeatherSystem.WeatherState.FOG, WastelandWeatherSystem.current(host.server()));
        assertEquals("Forced clear for 300 seconds.", host.runCommand("/weather clear").get(0));
        assertEquals(WastelandWeatherSystem.WeatherState.CLEAR, WastelandWeatherSystem.current(host.server()));
    }

    @Test
    void factionLocateReportsTheNearestSiteOrNone() {
        // A faction can be named by its id or by its index. Index 1 gives exactly the same line as
        // iron_compact, and faction3 resolves to Verdant Union.
        Matcher ironCompact = site(host.runCommand("/faction locate iron_compact"), "Iron Compact");
        assertEquals(ironCompact.group(0), host.runCommand("/faction locate 1").get(0));
        Matcher nearest = site(host.runCommand("/faction locate nearest"), null);
        // The nearest site can be no farther than the Iron Compact site.
        assertTrue(Integer.parseInt(nearest.group(4)) <= Integer.parseInt(ironCompact.group(4)));
        site(host.runCommand("/faction locate faction3"), "Verdant Union");

        // From X 40000 the lookup fails for one faction and for nearest, each with its own
        // message.
        player.teleportTo(40000.5D, 64.0D, 0.5D);
        assertEquals(List.of("No Wayfarers faction base site found inside the 10k playable map."), host.runCommand("/faction locate wayfarers"));
        assertEquals(List.of("No faction base site found inside the 10k playable map."), host.runCommand("/faction locate nearest"));
    }

    /** One site line, for the faction if given, its distance matching its coordinates and inside the 10k map. */
    private Matcher site(List<String> messages, String faction) {
        // Exactly one reply line is expected, and it must match SITE in full.
        assertEquals(1, messages.size(), messages.toString());
        Matcher m = SITE.matcher(messages.get(0));
        assertTrue(m.matches(), messages.get(0));
        if (faction != null) {
            assertEquals(faction, m.group(1));
        }
        int x = Integer.parseInt(m.group(2));
        int z = Integer.parseInt(m.group(3));
        // Both coordinates must lie inside ±5000, the 10k playable map.
        assertTrue(Math.abs(x) < 5000 && Math.abs(z) < 5000);
        // The distance is measured from the player's current position and may differ by 1. For
        // example, a site at X 4000, Z 0 seen from (7000.5, 2.5) gives hypot(-3000.5, -2.5) ≈
        // 3000.5, which rounds to 3001, so 3000 to 3002 passes.
        assertEquals(Math.round(Math.hypot(x - player.getX(), z - player.getZ())), Integer.parseInt(m.group(4)), 1);
        return m;
    }

    @Test
    void settlementInfoShowsTheNearestSettlement() {
        SettlementManager.Settlement settlement = ownSettlement();
        // The info reply is exactly the nearest settlement's summary line.
        assertEquals(List.of(settlement.summary()), host.runCommand("/settlement info"));
    }

    @Test
    void settlementNameRenamesYourSettlement() {
        SettlementManager.Settlement settlement = ownSettlement();
        // The spaces around the name are dropped, but the inner space of "New Reno" is kept.
        assertEquals(List.of("Settlement renamed to New Reno"), host.runCommand("/settlement name   New Reno  "));
        assertEquals("New Reno", settlement.name);
    }

    @Test
    void settlementRecruitSpawnsASettlerAtTheBeacon() {
        SettlementManager.Settlement settlement = ownSettlement();
        List<String> messages = host.runCommand("/settlement recruit");
        // The settler stands on the block above the beacon, found within half a block of it.
        SettlerEntity settler = level.getEntitiesOfClass(SettlerEntity.class, new AABB(BEACON.above()).inflate(0.5D)).get(0);
        assertEquals(List.of("Recruited " + settler.getName().getString() + " to " + settlement.name), messages);
        assertTrue(settlement.settlers.contains(settler.getUUID()));
    }

    @Test
    void settlementRelationSetsAnOnlinePlayersStanding() {
        SettlementManager.Settlement settlement = ownSettlement();
        // Relations only accept players who are online, so a second player is joined 40 blocks
        // away.
        ServerPlayer visitor = join("Visitor", new BlockPos(X, 64, 40));
        try {
            // The player name and the state are both matched without regard to case ("visitor",
            // "ENEMY", "ally").
            assertEquals(List.of("Visitor is now enemy to " + settlement.name), host.runCommand("/settlement relation visitor ENEMY"));
            assertTrue(settlement.enemies.contains(visitor.getUUID()));
            assertEquals(List.of("Visitor is now ally to " + settlement.name), host.runCommand("/settlement relation Visitor ally"));
            // Setting ally also takes the player out of enemies, so a player is never in both
            // sets.
            assertTrue(settlement.allies.contains(visitor.getUUID()) && !settlement.enemies.contains(visitor.getUUID()));
        } finally {
            // Removed in finally so the extra player does not stay on the server after a failure.
            host.server().getPlayerList().remove(visitor);
        }
    }

    @Test
    void settlementResourceAddsToAResource() {
        SettlementManager.Settlement settlement = ownSettlement();
        int water = settlement.water;
        List<String> messages = host.runCommand("/settlement resource water 25");
        // The reply is the summary after the change. A large negative amount clamps water at 0.
        assertEquals(water + 25, settlement.water);
        assertEquals(List.of(settlement.summary()), messages);
        host.runCommand("/settlement resource water -9999");
        assertEquals(0, settlement.water, "never below zero");
    }

    private ServerPlayer join(String name, BlockPos pos) {
        // Joins a player at the centre of pos. Callers must remove it from the player list
        // themselves.
        ServerPlayer other = new ServerPlayer(host.server(), level, name);
        other.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        host.server().getPlayerList().placeNewPlayer(other);
        return other;
    }

    @Test
    void settlementCommandsRefuseWithoutAnOwnedSettlementOrWithBadArguments() {
        // With no beacon placed, each subcommand refuses with its own text. info searches within
        // 512 blocks.
        assertEquals(List.of("No settlement beacon within 512 blocks."), host.runCommand("/settlement info"));
        assertEquals(List.of("No nearby settlement."), host.runCommand("/settlement name Nowhere"));
        assertEquals(List.of("Place a Settlement Beacon first."), host.runCommand("/settlement recruit"));
        assertEquals(List.of("You must be near a settlement you own."), host.runCommand("/settlement relation Dev ally"));
        assertEquals(List.of("No nearby settlement."), host.runCommand("/settlement resource food 5"));

        BlockPos rivalBeacon = new BlockPos(X, 64, 600);
        // The rival stands 2 blocks from its beacon so its own right click can place it.
        ServerPlayer rival = join("Rival", rivalBeacon.offset(0, 0, 2));
        try {
            useOn(rival, RangesFalloutWasteland.SETTLEMENT_BEACON_ITEM.get(), rivalBeacon);
            SettlementManager.Settlement theirs = SettlementManager.get(host.server()).settlementAt(level.dimension(), rivalBeacon);
            String name = theirs.name;
            // At Z 590.5 the player is 9.5 blocks from the rival beacon and far from BEACON, so
            // every lookup finds the rival's settlement.
            player.teleportTo(X + 0.5D, 64.0D, 590.5D);
            assertEquals(List.of("You do not own this settlement."), host.runCommand("/settlement name Mine"));
            assertEquals(List.of("You do not own this settlement."), host.runCommand("/settlement recruit"));
            assertEquals(List.of("You do not own this settlement."), host.runCommand("/settlement resource food 5"));
            assertEquals(List.of("You must be near a settlement you own."), host.runCommand("/settlement relation Rival enemy"));
            // The refusals leave the rival's name and settler list as they were.
            assertEquals(name, theirs.name);
            assertTrue(theirs.settlers.isEmpty());

            player.teleportTo(X + 0.5D, 64.0D, 2.5D);
            // With its own settlement back in range, the player reaches the argument checks. These
            // cover an offline player, an unknown state, and resources other than the four listed.
            ownSettlement();
            assertEquals(List.of("That player must be online."), host.runCommand("/settlement relation Ghost ally"));
            assertEquals(List.of("State must be ally, neutral, or enemy."), host.runCommand("/settlement relation Rival friend"));
            assertEquals(List.of("Resource must be food, water, power, or defense."), host.runCommand("/settlement resource gold 5"));
            assertEquals(List.of("Resource must be food, water, power, or defense."), host.runCommand("/settlement resource infrastructure 5"));
        } finally {
            // cleanUp only mines BEACON, so the rival beacon is mined here by its owner before the
            // rival is removed.
            SettlementTest.mine(rival, rivalBeacon);
            host.server().getPlayerList().remove(rival);
        }
    }

    @Test
    void commandsRefuseWithoutPermissionOrSomethingToActOn() {
        WastelandWeatherSystem.WeatherState before = WastelandWeatherSystem.current(host.server());
        // A source at permission level 0 runs the commands without operator rights. The replies
        // are collected by tick(0) below.
        host.server().getCommands().performPrefixedCommand(new CommandSourceStack(player, 0), "/weather rad_storm");
        host.server().getCommands().performPrefixedCommand(new CommandSourceStack(player, 0), "/faction locate nearest");
        List<String> refused = host.tick(0);
        // Locate must not produce a site line at this level, and the weather check below must find
        // the state unchanged.
        assertTrue(refused.stream().noneMatch(m -> SITE.matcher(m).matches()), refused::toString);
        assertEquals(before, WastelandWeatherSystem.current(host.server()), "operators only");

        // Silent refusals: no gun held, not riding, not this vehicle, not a settler of yours.
        assertEquals(List.of(), host.runCommand("/rfwreload"));
        assertEquals(List.of(), host.runCommand("/rfwfire"));
        assertEquals(List.of(), host.runCommand("/rfwvehiclemenu"));
        // No menu opens when the player is not in a vehicle.
        assertNull(player.containerMenu);
        // The player's own entity id is used as a target that is neither a vehicle nor a settler.
        assertEquals(List.of(), host.runCommand("/rfwvehiclecontrol " + player.getId() + " 100 0 0"));
        assertEquals(List.of(), host.runCommand("/rfwsettlerjob " + player.getId() + " 1"));
    }
}

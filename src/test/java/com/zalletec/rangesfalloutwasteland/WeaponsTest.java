/*
 * Drives the mod's weapons on a running server the way a player would. Each test places the player
 * at its own z strip along column X and puts one item in hotbar slot 0. It then triggers the item
 * through the rfwfire and rfwreload commands or the game mode's use calls, advances ticks, and
 * checks ammo, wear, spawned entities, blocks, particles and action-bar messages. A gun's magazine
 * is read from its stack damage, where each missing round adds one damage, so a fresh gun is full.
 * The helpers all share the host, player and level fields that setUp fills before every test.
 */
package com.zalletec.rangesfalloutwasteland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalletec.rangesfalloutwasteland.combat.BulletEntity;
import com.zalletec.rangesfalloutwasteland.combat.ExplosiveProjectileEntity;
import com.zalletec.rangesfalloutwasteland.combat.GunItem;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Guns, launchers, flamethrower, grenades, land mine, stimpak and the starter loadout, used as a player would. */
class WeaponsTest {
    /**
     * Every test works along this x column and keeps apart from the others by z (0, 40, 100, 160,
     * 220, 300 up to 640). tearDown's box, from X-100 to X+300 and from z -100 to 700, is sized to
     * cover all of those strips.
     */
    static final int X = 8000;
    private StandInHost host;
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        host = TestHost.get();
        player = host.player();
        level = player.serverLevel();
        // Explosions, fire and bullets from the tests must not kill the shooter. The launcher test
        // switches this off itself so it can check that its own blast leaves the player at full
        // health.
        player.getAbilities().invulnerable = true;
        player.setHealth(player.getMaxHealth());
        host.tick(70);
    }

    @AfterEach
    void tearDown() {
        player.getAbilities().invulnerable = false;
        // Clearing the inventory and discarding every entity except the player in the box stops
        // creepers, bullets, projectiles and thrown items from one test from being hit, counted or
        // found by the next.
        player.getInventory().clearContent();
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(X - 100, -64, -100, X + 300, 320, 700))) {
            if (e != player) e.discard();
        }
    }

    @Test
    void everyGunSpendsARoundAndItsBulletsHurtWhatTheyHit() {
        // Standing at z 0 with pitch 0 makes the shots fly level along +x toward the target 7
        // blocks ahead.
        stand(0, 0F);
        for (Supplier<GunItem> gun : List.of(RangesFalloutWasteland.PISTOL, RangesFalloutWasteland.SHOTGUN, RangesFalloutWasteland.MICRO_SMG,
                RangesFalloutWasteland.ASSAULT_RIFLE, RangesFalloutWasteland.SNIPER_RIFLE, RangesFalloutWasteland.MINIGUN)) {
            ItemStack stack = hold(new ItemStack(gun.get()));
            Creeper target = dummy(7, 0);
            host.runCommand("rfwfire");
            // Each gun starts full, so one shot costing exactly one round leaves getMaxDamage() -
            // 1 rounds.
            assertEquals(stack.getMaxDamage() - 1, GunItem.roundsRemaining(stack), gun.get().toString());
            // The bullets are counted right after the command, before any tick moves them out of
            // the X..X+10, z -5..5 box.
            int pellets = gun == RangesFalloutWasteland.SHOTGUN ? 7 : 1;
            assertEquals(pellets, level.getEntitiesOfClass(BulletEntity.class, new AABB(X, 60, -5, X + 10, 70, 5)).size());
            // Five ticks give the bullets time to cross the 7 blocks to the creeper.
            host.tick(5);
            assertTrue(target.getHealth() < target.getMaxHealth(), gun.get().toString());
            if (gun == RangesFalloutWasteland.SNIPER_RIFLE) assertFalse(target.isAlive());
            // Discarding the target gives the next gun a fresh creeper at full health, so one
            // gun's hits never count toward another's.
            target.discard();
        }
    }

    @Test
    void reloadTakesAmmoFromTheInventory() {
        // Damage 10 means 10 rounds are missing. Four rounds in the inventory are all taken, which
        // leaves damage 6. A stack of 64 then needs only 6 more, which leaves 58 in the inventory
        // and a full magazine.
        ItemStack pistol = hold(new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        pistol.setDamageValue(10);
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 4));
        // hold() clears the inventory, so the ammo has to be added after the pistol is in hand,
        // never before.
        assertEquals(List.of("[action bar] Reloaded (+4)"), host.runCommand("rfwreload"));
        assertEquals(6, pistol.getDamageValue());
        assertEquals(0, count(RangesFalloutWasteland.AMMO_10MM.get()));
        assertEquals(List.of("[action bar] No ammo for this weapon"), host.runCommand("rfwreload"));
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 64));
        host.runCommand("rfwreload");
        assertEquals(0, pistol.getDamageValue());
        assertEquals(58, count(RangesFalloutWasteland.AMMO_10MM.get()));
        assertEquals(List.of("[action bar] Magazine is already full"), host.runCommand("rfwreload"));
    }

    @Test
    void aWornOutGunBreaksOnItsLastShot() {
        stand(40, 0F);
        ItemStack pistol = hold(new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        CompoundTag wear = new CompoundTag();
        // The wear count is stored under this custom-data key. The test expects 899 to make the
        // very next shot the one that breaks the pistol and empties the main hand.
        wear.putInt("RangesFalloutWear", 899);
        pistol.set(DataComponents.CUSTOM_DATA, CustomData.of(wear));
        assertEquals(List.of("[action bar] Your weapon broke."), host.runCommand("rfwfire"));
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void launchersExplodeWhereTheyLandTheMiniNukeBiggerAndReloadOneRound() {
        // Invulnerability is turned off here so that the full-health assertion below really shows
        // the blast spared its shooter.
        player.getAbilities().invulnerable = false;
        for (boolean nuke : new boolean[] {false, true}) {
            int z = nuke ? 160 : 100;
            // The RPG fires from z 100 and the mini nuke from z 160. A pitch of 10 aims slightly
            // downward so the projectile comes to ground within the 40-tick limit.
            stand(z, 10F);
            ItemStack launcher = hold(new ItemStack(nuke ? RangesFalloutWasteland.MINI_NUKE_LAUNCHER.get() : RangesFalloutWasteland.RPG.get()));
            Creeper far = dummy(22, z);
            ParticleType<?> smoke = nuke ? ParticleTypes.CAMPFIRE_SIGNAL_SMOKE : ParticleTypes.LARGE_SMOKE;
            int clouds = player.getParticlesReceived(smoke);
            host.runCommand("rfwfire");
            ExplosiveProjectileEntity projectile = level.getEntitiesOfClass(ExplosiveProjectileEntity.class, new AABB(X, 60, z - 5, X + 10, 70, z + 5)).get(0);
            Vec3 last = projectile.position();
            // last keeps the position from before the tick in which the projectile vanished. The
            // block under that point is where the crater is checked.
            for (int i = 0; i < 40 && projectile.isAlive(); i++) {
                last = projectile.position();
                host.tick(1);
            }
            assertFalse(projectile.isAlive());
            assertEquals(player.getMaxHealth(), player.getHealth(), "the blast spares its shooter");
            assertTrue(level.getBlockState(BlockPos.containing(last).below()).isAir(), "crater where it landed");
            assertEquals(nuke, far.getHealth() < far.getMaxHealth(), "only the mini nuke reaches 14 blocks");
            assertTrue(player.getParticlesReceived(smoke) > clouds, "lingering smoke / mushroom cloud");
            // After waiting 120 ticks for the mini nuke or 32 for the rocket, five more ticks with
            // no new smoke particles show that the lingering effect has stopped.
            host.tick(nuke ? 120 : 32);
            int after = player.getParticlesReceived(smoke);
            host.tick(5);
            assertEquals(after, player.getParticlesReceived(smoke), "effect ended");

            // A launcher holds one round: one shot leaves damage 1, and a single round in the
            // inventory reloads it to 0.
            assertEquals(1, launcher.getDamageValue());
            Item round = nuke ? RangesFalloutWasteland.MINI_NUKE.get() : RangesFalloutWasteland.ROCKET.get();
            player.getInventory().add(new ItemStack(round, 1));
            assertEquals(List.of("[action bar] Reloaded (+1)"), host.runCommand("rfwreload"));
            assertEquals(0, launcher.getDamageValue());
            assertEquals(0, count(round));
        }
    }

    @Test
    void flamethrowerBurnsWhatIsInItsConeAndReloadsWithFuel() {
        stand(220, 0F);
        ItemStack flamer = hold(new ItemStack(RangesFalloutWasteland.FLAMETHROWER.get()));
        // The first creeper stands 4 blocks straight ahead. The second is only 1 block ahead but 4
        // blocks off to the side, so it checks that the cone is narrow.
        Creeper inCone = dummy(4, 220);
        Creeper aside = dummy(1, 224);
        host.runCommand("rfwfire");
        assertEquals(1, flamer.getDamageValue());
        // The burst deals exactly 5 damage at once. The further loss over the next 25 ticks comes
        // from the burning that follows.
        assertEquals(inCone.getMaxHealth() - 5.0F, inCone.getHealth());
        host.tick(25);
        assertTrue(inCone.getHealth() < inCone.getMaxHealth() - 5.0F, "still burning");
        assertEquals(aside.getMaxHealth(), aside.getHealth());

        // Damage 40 empties the tank. Reloading with 2 fuel uses only 1 and resets damage to 0, so
        // one fuel item fills the whole tank.
        flamer.setDamageValue(40);
        assertEquals(List.of("[action bar] Empty - press R to reload"), host.runCommand("rfwfire"));
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.FLAMETHROWER_FUEL.get(), 2));
        host.runCommand("rfwreload");
        assertEquals(0, flamer.getDamageValue());
        assertEquals(1, count(RangesFalloutWasteland.FLAMETHROWER_FUEL.get()));
    }

    @Test
    void grenadesAreThrownAndGoOffWithTheirOwnEffect() {
        // Frag: an explosion that hurts what is near where it lands.
        Creeper fragVictim = throwAt(300, RangesFalloutWasteland.GRENADE.get(), 55);
        assertTrue(fragVictim.getHealth() < fragVictim.getMaxHealth());
        // Flashbang: blinds and slows.
        Creeper flashed = throwAt(330, RangesFalloutWasteland.FLASHBANG.get(), 45);
        assertTrue(flashed.hasEffect(MobEffects.BLINDNESS) && flashed.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // Smoke: a cloud drawn every tick after the fuse.
        int smoke = player.getParticlesReceived(ParticleTypes.CAMPFIRE_COSY_SMOKE);
        throwAt(360, RangesFalloutWasteland.SMOKE_GRENADE.get(), 40);
        host.tick(20);
        // The threshold asks for at least 16 smoke particles per tick across the 20 ticks after
        // the fuse.
        assertTrue(player.getParticlesReceived(ParticleTypes.CAMPFIRE_COSY_SMOKE) >= smoke + 16 * 20);
        // Molotov: goes off on impact, lights the ground and the creatures near it.
        Creeper burnt = throwAt(390, RangesFalloutWasteland.MOLOTOV_COCKTAIL.get(), 30);
        assertTrue(burnt.getHealth() < burnt.getMaxHealth());
        // Fire is looked for in an 11 by 2 by 11 block box around the landing point near z 390.
        assertTrue(anyBlock(new BlockPos(X, 64, 385), new BlockPos(X + 10, 65, 395), state -> state.is(Blocks.FIRE)));
    }

    @Test
    void aMeleeWeaponHitsWithItsAttackDamage() {
        Creeper target = dummy(1, 640);
        hold(new ItemStack(RangesFalloutWasteland.KATANA.get()));
        player.attack(target);
        assertEquals(target.getMaxHealth() - 9.0F, target.getHealth()); // 1 bare-handed + 5 + 3 (diamond tier)
    }

    @Test
    void aCreatureSteppingOnALandMineSetsItOff() {
        BlockPos mine = placeLandMine(420);
        Creeper walker = dummy(0, 420);
        // The creeper starts 3.5 blocks west of the mine and is sent walking onto its block. Sixty
        // ticks is enough for it to step on the mine.
        walker.moveTo(mine.getX() - 3.5, 64, mine.getZ() + 0.5);
        walker.getNavigation().moveTo(mine.getX() + 0.5, 64, mine.getZ() + 0.5, 1.0);
        host.tick(60);
        assertFalse(level.getBlockState(mine).is(RangesFalloutWasteland.LAND_MINE.get()));
        assertTrue(walker.getHealth() < walker.getMaxHealth());
        assertTrue(level.getBlockState(mine.below()).isAir(), "land_mines_break_blocks is on");
    }

    @Test
    void aStimpakHealsEightAndIsUsedUp() {
        // Holding two stimpaks means one use leaves a count of 1 to check, rather than an empty
        // stack.
        ItemStack stimpaks = hold(new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 2));
        player.setHealth(10.0F);
        player.gameMode.useItem(player, level, stimpaks, InteractionHand.MAIN_HAND);
        // Health goes from 10 to 18, which shows the heal is exactly 8.
        assertEquals(18.0F, player.getHealth());
        assertEquals(1, stimpaks.getCount());
    }

    @Test
    void aPlayersFirstLoginGivesThePistolAndAmmoOnce() {
        // The newcomer is placed at z -50, inside tearDown's box, so anything spawned there is
        // cleaned up.
        ServerPlayer newcomer = new ServerPlayer(host.server(), level, "Newcomer");
        newcomer.moveTo(X + 0.5, 64, -50.5);
        host.server().getPlayerList().placeNewPlayer(newcomer);
        assertTrue(newcomer.getInventory().items.get(0).is(RangesFalloutWasteland.PISTOL.get()));
        // The 128 rounds may be split across several stacks, so the counts are added up over the
        // whole main inventory.
        assertEquals(128, newcomer.getInventory().items.stream()
                .filter(stack -> stack.is(RangesFalloutWasteland.AMMO_10MM.get())).mapToInt(ItemStack::getCount).sum());
        // Logging in again with the saved player data gives nothing more.
        CompoundTag saved = newcomer.saveWithoutId(new CompoundTag());
        // Removing each extra player from the list and discarding it keeps the server's player
        // list as it was for the tests that follow.
        leave(newcomer);
        ServerPlayer again = new ServerPlayer(host.server(), level, "Newcomer");
        again.load(saved);
        host.server().getPlayerList().placeNewPlayer(again);
        assertTrue(again.getInventory().isEmpty());
        leave(again);
    }

    @Test
    void rulesEmptyMagazineWrongAmmoAndSettingsTurnedOff() throws IOException {
        stand(500, 0F);
        // An empty gun refuses to fire.
        ItemStack pistol = hold(new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        // Damage equal to the maximum means no rounds are left. The empty bullet box then shows
        // the refused shot spawned nothing.
        pistol.setDamageValue(pistol.getMaxDamage());
        assertEquals(List.of("[action bar] Empty - press R to reload"), host.runCommand("rfwfire"));
        assertTrue(level.getEntitiesOfClass(BulletEntity.class, new AABB(X - 5, 60, 495, X + 10, 70, 505)).isEmpty());
        // Wrong ammo is left alone.
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.AMMO_556.get(), 30));
        assertEquals(List.of("[action bar] No ammo for this weapon"), host.runCommand("rfwreload"));
        // 5.56 rounds do not fit the pistol, so all 30 stay in the inventory.
        assertEquals(30, count(RangesFalloutWasteland.AMMO_556.get()));
        ItemStack rpg = hold(new ItemStack(RangesFalloutWasteland.RPG.get()));
        // The RPG is one round short, yet a mini nuke in the inventory is refused and the damage
        // stays at 1.
        rpg.setDamageValue(1);
        player.getInventory().add(new ItemStack(RangesFalloutWasteland.MINI_NUKE.get()));
        assertEquals(List.of("[action bar] No ammo for this weapon"), host.runCommand("rfwreload"));
        assertEquals(1, rpg.getDamageValue());

        // These settings are written to the config file on disk. The finally block puts all three
        // back to true, which the land mine and grenade tests expect, even if an assertion here
        // fails.
        try {
            setting("land_mines_break_blocks", "false");
            setting("molotovs_start_fires", "false");
            setting("explosions_break_blocks", "false");
            BlockPos mine = placeLandMine(540);
            Creeper walker = dummy(0, 540);
            walker.moveTo(mine.getX() - 3.5, 64, mine.getZ() + 0.5);
            walker.getNavigation().moveTo(mine.getX() + 0.5, 64, mine.getZ() + 0.5, 1.0);
            host.tick(60);
            assertTrue(level.getBlockState(mine).isAir(), "the mine went off");
            assertFalse(level.getBlockState(mine.below()).isAir(), "but broke no block");

            Creeper burnt = throwAt(570, RangesFalloutWasteland.MOLOTOV_COCKTAIL.get(), 30);
            assertTrue(burnt.getHealth() < burnt.getMaxHealth());
            assertFalse(anyBlock(new BlockPos(X, 64, 565), new BlockPos(X + 10, 65, 575), state -> state.is(Blocks.FIRE)),
                    "no fire when molotovs_start_fires is off");

            throwAt(600, RangesFalloutWasteland.GRENADE.get(), 55);
            // A layer four blocks deep under the frag's landing area must still contain no air
            // when block breaking is off.
            assertFalse(anyBlock(new BlockPos(X, 60, 595), new BlockPos(X + 10, 63, 605), BlockState::isAir),
                    "frag breaks nothing when explosions_break_blocks is off");
        } finally {
            setting("land_mines_break_blocks", "true");
            setting("molotovs_start_fires", "true");
            setting("explosions_break_blocks", "true");
        }
    }

    /** Rewrites one line of the gameplay config and loads it, as a restart with the edited file would. */
    static void setting(String key, String value) throws IOException {
        Path file = TestHost.runDir.resolve("config/rangesfalloutwasteland-gameplay.toml");
        List<String> lines = Files.readAllLines(file);
        lines.replaceAll(line -> line.trim().startsWith(key + " =") ? key + " = " + value : line);
        Files.write(file, lines);
        WastelandGameplayConfig.load();
    }

    private Creeper throwAt(int z, Item grenade, int ticks) {
        // A pitch of 45 throws the grenade forward and downward so it lands close to the creeper 4
        // blocks ahead.
        stand(z, 45F);
        Creeper target = dummy(4, z);
        ItemStack stack = hold(new ItemStack(grenade, 2));
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
        assertEquals(1, stack.getCount());
        // The thrown grenade is found as a dropped item of the same kind near the player. get(0)
        // fails the test if the throw produced none.
        ItemEntity thrown = level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 2, 60, z - 2, X + 3, 70, z + 3),
                e -> e.getItem().is(grenade)).get(0);
        host.tick(ticks);
        assertFalse(thrown.isAlive(), "went off");
        return target;
    }

    private BlockPos placeLandMine(int z) {
        // The player stands 10 blocks short of the mine's z. The hit targets the top face of the
        // ground block at X+5, y 63, so the mine goes onto y 64, the block that is returned.
        stand(z - 10, 0F);
        ItemStack mines = hold(new ItemStack(RangesFalloutWasteland.LAND_MINE_ITEM.get(), 2));
        BlockPos ground = new BlockPos(X + 5, 63, z);
        player.gameMode.useItemOn(player, level, mines, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false));
        assertTrue(level.getBlockState(ground.above()).is(RangesFalloutWasteland.LAND_MINE.get()));
        return ground.above();
    }

    private boolean anyBlock(BlockPos from, BlockPos to, Predicate<BlockState> test) {
        // The box is inclusive on every axis, and the search stops at the first block that passes.
        // If from exceeds to on any axis, the result is false.
        for (int x = from.getX(); x <= to.getX(); x++)
            for (int y = from.getY(); y <= to.getY(); y++)
                for (int z = from.getZ(); z <= to.getZ(); z++)
                    if (test.test(level.getBlockState(new BlockPos(x, y, z)))) return true;
        return false;
    }

    private int count(Item item) {
        // Only the main inventory slots are summed, so stacks of one item spread over several
        // slots are added together.
        return player.getInventory().items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private void leave(ServerPlayer p) {
        host.server().getPlayerList().getPlayers().remove(p);
        p.discard();
    }

    private void stand(int z, float xRot) {
        // A yaw of -90 faces +x, so creepers placed by dummy at X+0.5+dx on the same z are
        // straight ahead. xRot is the pitch, and positive values look downward.
        player.moveTo(X + 0.5, 64, z + 0.5, -90F, xRot);
    }

    private ItemStack hold(ItemStack stack) {
        // The whole inventory is cleared first, so anything the test needs besides this stack must
        // be added after calling hold. Selecting slot 0 makes the stack the main-hand item.
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        return stack;
    }

    private Creeper dummy(double dx, int z) {
        Creeper creeper = EntityType.CREEPER.create(level);
        // The creeper is centred on the block column dx blocks along +x at the given z, standing
        // at y 64.
        creeper.moveTo(X + 0.5 + dx, 64, z + 0.5);
        level.addFreshEntity(creeper);
        return creeper;
    }
}

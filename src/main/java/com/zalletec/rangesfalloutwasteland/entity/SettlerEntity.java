/*
 * A settlement-bound mob that runs its logic on the server once every 20 ticks. Each second it
 * looks up its settlement through SettlementManager. On a mission it advances a state machine:
 * walk out, vanish into a hidden holding spot under the beacon while loot rolls accumulate, count
 * down a return trip, reappear outside the border and walk home. Otherwise it runs idle behaviours
 * in priority order: stay near the beacon, sleep at night, then patrol (guards), sit (jobless) or
 * farm (farmers). One 54-slot container holds both equipment and loot. Job, mission fields, log
 * and inventory persist in entity NBT.
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.block.entity.CropCrateBlockEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.settlement.SettlerInventoryMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Settlement worker/fighter, tracked by its UUID in the settlement manager.
 */
public class SettlerEntity extends PathfinderMob {
    /**
     * Job chosen by a manager shift-clicking the settler; only NONE settlers look for seats, only
     * GUARD settlers patrol defense posts and target enemy players, and only FARMER settlers run
     * the crop loop.
     */
    public enum SettlerJob {
        NONE("None"),
        GUARD("Guard"),
        FARMER("Farmer");

        public final String displayName;

        SettlerJob(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Cycles in declaration order and wraps, e.g. FARMER has ordinal 2, (2 + 1) % 3 = 0, so it
         * becomes NONE.
         */
        SettlerJob next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * Lifecycle is IDLE to OUTBOUND via startExploreMission, then SEARCHING, then RETURNING via
     * beginReturn, then IDLE again once the settler is within 7 blocks of the beacon.
     */
    public enum MissionState {
        IDLE,
        OUTBOUND,
        SEARCHING,
        RETURNING
    }

    /**
     * With LOOT_START at 6 this leaves 48 loot slots, which is the capacity reported by
     * getMissionInventoryCapacity and the range every loot, stimpak and seed loop walks.
     */
    public static final int INVENTORY_SIZE = 54;
    // Slot layout: 0=head, 1=chest, 2=legs, 3=feet, 4=mainhand, 5=offhand, 6-53=general loot slots.
    public static final int LOOT_START = 6;

    /**
     * Block tag consulted first by isSeatBlock; blocks outside it can still count as seats through
     * the registry-name match.
     */
    private static final TagKey<Block> SETTLER_SEATS = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("rangesfalloutwasteland", "settler_seats")
    );

    /**
     * Indexed from the entity UUID by ensureGeneratedName, so a settler with a given UUID always
     * gets the same name; 53 entries here and 32 surnames.
     */
    private static final String[] FIRST_NAMES = {
            "Aaron", "Abigail", "Ada", "Alice", "Amelia", "Andre", "Anna", "Arthur",
            "Ben", "Beth", "Caleb", "Carla", "Cass", "Charlie", "Clara", "Cole",
            "Daisy", "Damon", "Diana", "Eli", "Ella", "Ethan", "Evelyn", "Frank",
            "Grace", "Hank", "Hazel", "Henry", "Iris", "Isaac", "Jack", "Jane",
            "Jasper", "June", "Leo", "Lily", "Lucy", "Marcus", "Maya", "Miles",
            "Nora", "Olivia", "Owen", "Rose", "Ruby", "Sam", "Sarah", "Silas",
            "Theo", "Vera", "Victor", "Will", "Zoe"
    };
    private static final String[] LAST_NAMES = {
            "Adams", "Baker", "Bennett", "Brooks", "Carter", "Coleman", "Cooper", "Davis",
            "Dawson", "Foster", "Gray", "Hayes", "Hill", "Hughes", "Jackson", "King",
            "Lewis", "Miller", "Morgan", "Parker", "Reed", "Riley", "Ross", "Scott",
            "Stone", "Taylor", "Turner", "Walker", "Ward", "Wells", "West", "Young"
    };

    /**
     * Changed only by shift-click in mobInteract, setSettlementJob or loading; persisted under its
     * enum name.
     */
    private SettlerJob job = SettlerJob.NONE;
    /**
     * The same container object is handed to the inventory menu and to getSettlerInventory, so
     * edits made there are what syncEquipmentFromInventory mirrors onto the body.
     */
    private final SimpleContainer inventory = new SimpleContainer(INVENTORY_SIZE);

    // Exploration mission state
    private MissionState missionState = MissionState.IDLE;
    /**
     * Set by startExploreMission and persisted as three ints; if it is null while OUTBOUND, the
     * mission turns straight into a return trip.
     */
    private BlockPos missionTarget;
    private int missionTicks; // ticks spent on the current phase of the mission
    private int awayTicks;    // ticks spent outbound or searching on this mission
    /**
     * Seconds of hidden travel home in ticks; set to half of awayTicks (at least 20) by
     * beginReturn and lowered by 20 per mission tick until the settler reappears.
     */
    private int returnTicksRemaining;
    /**
     * True while the settler is parked invisible, invulnerable and AI-less under the beacon;
     * blocks interaction, picking and pushing, and tick reapplies the hiding flags whenever they
     * drift.
     */
    private boolean missionHidden;
    /**
     * Set after any loot roll and cleared when a mission starts or finishes; saved with the
     * mission state.
     */
    private boolean missionLootCollected;
    /**
     * Player-facing mission history; addMissionLog trims it to the newest 16 lines, and it is
     * cleared only when a new mission starts or on load.
     */
    private final List<String> missionLog = new ArrayList<>();
    /**
     * Seat the settler is walking to or sitting on; paired with leisureSeatSeconds, which counts
     * remaining sitting seconds down once per 20-tick step.
     */
    private BlockPos leisureSeat;
    private int leisureSeatSeconds;
    /**
     * tickCount before which tickLeisureSeating will not try a new seat search.
     */
    private int nextSeatSearchTick;
    /**
     * Post currently walked to or guarded; guardPostWaitSeconds counts seconds to stand there
     * before moving to the next post.
     */
    private BlockPos guardPostTarget;
    private int guardPostWaitSeconds;
    /**
     * Head block of the bed this settler claims; other settlers read this field in
     * findAvailableBed to skip beds already taken.
     */
    private BlockPos sleepingBed;

    /**
     * Marked persistent so the mob is never removed by distance-based despawning.
     */
    public SettlerEntity(EntityType<? extends SettlerEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    /**
     * Base stats: 20 health, 3 attack damage, 0.25 speed and a 32-block follow range that bounds
     * pathing and target search.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    /**
     * Lower priority numbers win, so melee at 2 pre-empts strolling at 5; targets are whoever hurt
     * it, then raiders, then any Monster, with hostile players added separately by tick for
     * guards.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.65D, 80));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, RaiderEntity.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    /**
     * Deterministic name from the UUID: the two UUID halves are mixed with a rotate and XOR, then
     * two different bit ranges pick a first and last name. floorMod keeps the index in range even
     * when the int cast is negative, e.g. -5 with 53 names gives 48, "Theo". An existing custom
     * name is never replaced.
     */
    public void ensureGeneratedName() {
        if (this.hasCustomName()) return;
        long mixed = this.getUUID().getMostSignificantBits() ^ Long.rotateLeft(this.getUUID().getLeastSignificantBits(), 19);
        int first = Math.floorMod((int) (mixed ^ (mixed >>> 32)), FIRST_NAMES.length);
        int last = Math.floorMod((int) ((mixed >>> 11) ^ (mixed >>> 43)), LAST_NAMES.length);
        this.setCustomName(Component.literal(FIRST_NAMES[first] + " " + LAST_NAMES[last]));
        this.setCustomNameVisible(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only; the client just runs the vanilla entity tick.
        if (this.level().isClientSide() || !(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ensureGeneratedName();

        // Keeps a hidden mission settler parked: if its settlement still exists and any hiding
        // flag was lost, or it sits more than 8 blocks above the world floor, it is hidden and
        // teleported back down.
        if (missionHidden && missionState != MissionState.IDLE) {
            SettlementManager preservedManager = SettlementManager.get(serverLevel.getServer());
            SettlementManager.Settlement preservedSettlement = preservedManager.settlementForSettler(this.getUUID());
            if (preservedSettlement != null && (!this.isInvisible() || !this.isNoAi() || this.getY() > serverLevel.getMinBuildHeight() + 8)) {
                hideForMission(preservedSettlement);
            }
        }

        // Equipment mirroring runs every tick; the rest runs only on ticks divisible by 20, i.e.
        // once per second, which is why all mission counters add 20 at a time.
        syncEquipmentFromInventory();
        if (this.tickCount % 20 != 0) return;

        SettlementManager manager = SettlementManager.get(serverLevel.getServer());
        SettlementManager.Settlement settlement = manager.settlementForSettler(this.getUUID());
        if (settlement == null) return;

        // The recall request is consumed first, before the state check, so a request made while
        // IDLE or RETURNING is discarded instead of lingering; only OUTBOUND or SEARCHING settlers
        // start home.
        if (manager.consumeRecallRequest(this.getUUID()) && missionState != MissionState.IDLE && missionState != MissionState.RETURNING) {
            beginReturn("Recalled from the Mission Block while away from the settlement.");
        }

        // Only outbound and searching time counts toward awayTicks, so the hidden trip home lasts
        // half of that. Mission settlers skip every idle behaviour below; the manager snapshot
        // refreshes each second and is saved every 200 ticks.
        if (missionState != MissionState.IDLE) {
            if (missionState == MissionState.OUTBOUND || missionState == MissionState.SEARCHING) {
                awayTicks += 20;
            }
            tickMission(serverLevel, settlement);
            manager.updateMissionSnapshot(this);
            if (this.tickCount % 200 == 0) manager.save();
            return;
        }

        // Idle settlers also refresh the snapshot and trigger the same 10-second save.
        manager.updateMissionSnapshot(this);
        if (this.tickCount % 200 == 0) manager.save();

        // A guard with no target attacks the first player within 24 blocks whose relation to this
        // settlement is ENEMY.
        if (job == SettlerJob.GUARD && this.getTarget() == null) {
            for (Player nearbyPlayer : serverLevel.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(24.0D))) {
                if (manager.relation(settlement, nearbyPlayer.getUUID()) == SettlementManager.Relation.ENEMY) {
                    this.setTarget(nearbyPlayer);
                    break;
                }
            }
        }

        // Leash check uses the larger of the X and Z offsets from the beacon centre (a square, not
        // a circle). Example: radius 48 gives 36 blocks; a settler 40 blocks east drops its seat
        // and walks back instead of doing anything else this second.
        double returnDistance = Math.max(20.0D, settlement.radius * 0.75D);
        double squareDx = Math.abs(this.getX() - (settlement.beacon.getX() + 0.5D));
        double squareDz = Math.abs(this.getZ() - (settlement.beacon.getZ() + 0.5D));
        if (Math.max(squareDx, squareDz) > returnDistance) {
            stopLeisureSitting();
            this.getNavigation().moveTo(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D, 0.9D);
            return;
        }

        // Priority chain: sleeping wins at night, then guard patrol or leisure sitting, and
        // farming runs only when none of those claimed the tick.
        if (tickSettlementSleep(serverLevel, settlement)) {
            return;
        }

        if (job == SettlerJob.GUARD && this.getTarget() == null && tickGuardPosts(settlement, manager)) {
            return;
        }
        if (job != SettlerJob.GUARD && tickLeisureSeating(serverLevel, settlement)) {
            return;
        }

        // Because this code only runs on multiples of 20, the 40-tick check makes a farmer act
        // every other second.
        if (job == SettlerJob.FARMER && this.tickCount % 40 == 0) {
            tickFarmer(serverLevel, settlement, manager);
        }
    }

    /**
     * Advances the mission once per second; missionTicks measures the current phase only and is
     * reset on every phase change.
     */
    private void tickMission(ServerLevel level, SettlementManager.Settlement settlement) {
        missionTicks += 20;
        switch (missionState) {
            case OUTBOUND -> {
                if (missionTarget == null) {
                    beginReturn("Lost the trail and started back to the settlement.");
                    return;
                }
                // The path is re-issued every second so a blocked or finished path is retried
                // toward the target.
                this.getNavigation().moveTo(missionTarget.getX() + 0.5D, missionTarget.getY(), missionTarget.getZ() + 0.5D, 1.0D);
                // Leaving counts as being at least max(32, radius + 20) blocks from the beacon on
                // X or Z, e.g. radius 64 needs 84 blocks.
                double outside = Math.max(32.0D, settlement.radius + 20.0D);
                double dx = Math.abs(this.getX() - (settlement.beacon.getX() + 0.5D));
                double dz = Math.abs(this.getZ() - (settlement.beacon.getZ() + 0.5D));
                boolean leftSettlement = Math.max(dx, dz) >= outside;
                // Any one of three ends the outbound leg: out of the settlement, within 6 blocks
                // of the target (36 is 6 squared), or 12000 ticks of walking; the settler then
                // vanishes into hiding.
                if (leftSettlement || this.distanceToSqr(missionTarget.getX() + 0.5D, missionTarget.getY(), missionTarget.getZ() + 0.5D) <= 36.0D || missionTicks >= 12000) {
                    missionState = MissionState.SEARCHING;
                    missionTicks = 0;
                    addMissionLog("Left sight of the settlement and started exploring the wasteland.");
                    hideForMission(settlement);
                }
            }
            case SEARCHING -> {
                // Covers a SEARCHING settler that was loaded or left unhidden.
                if (!missionHidden) {
                    hideForMission(settlement);
                }
                // Every 2400 ticks one loot roll, a 1-in-3 encounter and a stimpak check happen.
                // Then it heads home if health is at or below a quarter with no stimpaks (e.g. 5
                // of 20), or if no loot slot is empty.
                if (missionTicks >= 2400) {
                    missionTicks = 0;
                    collectMissionLoot(1);
                    if (this.getRandom().nextInt(3) == 0) addMissionEncounter();
                    useStimpakIfNeeded();
                    if (this.getHealth() <= this.getMaxHealth() * 0.25F && getStimpakCount() <= 0) {
                        beginReturn("Health critically low and no healing items remain. Returning to the settlement.");
                    } else if (!hasMissionInventorySpace()) {
                        beginReturn("Inventory is full. Started the trip home.");
                    }
                }
            }
            case RETURNING -> {
                // While hidden the return is just a countdown, e.g. awayTicks 6000 gives 3000
                // ticks, 150 seconds; when it hits zero the settler is revealed outside the
                // border, and the walking branch runs from the next second on.
                if (missionHidden) {
                    if (!this.isInvisible() || !this.isNoAi()) hideForMission(settlement);
                    returnTicksRemaining = Math.max(0, returnTicksRemaining - 20);
                    if (returnTicksRemaining <= 0) {
                        revealOutsideSettlement(level, settlement);
                        addMissionLog("Reached the outskirts of the settlement.");
                    }
                    return;
                }
                // Arrival is within 7 blocks of the spot above the beacon (49 is 7 squared); every
                // mission field and hiding flag is reset so the settler resumes idle life.
                this.getNavigation().moveTo(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D, 1.0D);
                if (this.distanceToSqr(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D) <= 49.0D) {
                    addMissionLog("Returned to the settlement.");
                    missionState = MissionState.IDLE;
                    missionTarget = null;
                    missionTicks = 0;
                    awayTicks = 0;
                    returnTicksRemaining = 0;
                    missionHidden = false;
                    missionLootCollected = false;
                    this.setInvisible(false);
                    this.setInvulnerable(false);
                    this.setNoAi(false);
                    this.setSilent(false);
                    this.noPhysics = false;
                }
            }
            default -> {
            }
        }
    }

    /**
     * Parks the settler under the beacon: invisible, invulnerable, AI off, silent and without
     * collision. The holding height is max(world floor + 2, -62), e.g. a floor of -64 gives -62,
     * and tick re-hides it if it rises more than 8 blocks above the floor.
     */
    private void hideForMission(SettlementManager.Settlement settlement) {
        missionHidden = true;
        this.getNavigation().stop();
        this.setInvisible(true);
        this.setInvulnerable(true);
        this.setNoAi(true);
        this.setSilent(true);
        this.noPhysics = true;
        int holdingY = Math.max(this.level().getMinBuildHeight() + 2, -62);
        this.teleportTo(settlement.beacon.getX() + 0.5D, holdingY, settlement.beacon.getZ() + 0.5D);
    }

    /**
     * Picks a reappearance spot outside the border, derived from the UUID and awayTicks rather
     * than the entity random. Distance is radius + 16 plus 12 to 24, e.g. radius 32 gives 60 to 72
     * blocks. Up to 12 attempts try a side and an offset along it; a spot must be dry air with air
     * above and a non-air block below. Failing that it uses the point due +X at the surface.
     */
    private void revealOutsideSettlement(ServerLevel level, SettlementManager.Settlement settlement) {
        long h = this.getUUID().getMostSignificantBits() ^ Long.rotateLeft(this.getUUID().getLeastSignificantBits(), 21) ^ awayTicks;
        int minDistance = settlement.radius + 16;
        int extra = 12 + (int) Math.floorMod(h >>> 17, 13L);
        int distance = minDistance + extra;
        BlockPos chosen = null;
        for (int attempt = 0; attempt < 12; attempt++) {
            // Each attempt adds a different multiple of a fixed 64-bit constant to the hash,
            // giving a new side and offset per try.
            long a = h + attempt * -7046029254386353131L;
            // Offset along the chosen side lies in [-radius, radius]; the max with 1 keeps the
            // floorMod divisor positive.
            int along = (int) Math.floorMod(a >>> 8, Math.max(1L, settlement.radius * 2 + 1L)) - settlement.radius;
            int side = (int) Math.floorMod(a, 4L);
            int x = settlement.beacon.getX() + (side == 0 ? distance : side == 1 ? -distance : along);
            int z = settlement.beacon.getZ() + (side == 2 ? distance : side == 3 ? -distance : along);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos candidate = new BlockPos(x, y, z);
            if (level.getFluidState(candidate).isEmpty() && level.getBlockState(candidate).isAir() && level.getBlockState(candidate.above()).isAir() && !level.getBlockState(candidate.below()).isAir()) {
                chosen = candidate;
                break;
            }
        }
        if (chosen == null) {
            int x = settlement.beacon.getX() + distance;
            int z = settlement.beacon.getZ();
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            chosen = new BlockPos(x, y, z);
        }
        this.teleportTo(chosen.getX() + 0.5D, chosen.getY(), chosen.getZ() + 0.5D);
        missionHidden = false;
        this.setInvisible(false);
        this.setInvulnerable(false);
        this.setNoAi(false);
        this.setSilent(false);
        this.noPhysics = false;
        this.getNavigation().moveTo(settlement.beacon.getX() + 0.5D, settlement.beacon.getY() + 1.0D, settlement.beacon.getZ() + 0.5D, 1.0D);
    }

    /**
     * Starts the trip home and hides the settler at once, even from OUTBOUND. It does nothing when
     * already RETURNING or IDLE, so repeated recalls cannot reset the countdown. Example:
     * awayTicks 10 gives max(20, 5) = 20 ticks.
     */
    private void beginReturn(String log) {
        if (missionState == MissionState.RETURNING || missionState == MissionState.IDLE) return;
        addMissionLog(log);
        missionState = MissionState.RETURNING;
        missionTicks = 0;
        returnTicksRemaining = Math.max(20, awayTicks / 2);
        missionHidden = true;
        this.getNavigation().stop();
        this.setInvisible(true);
        this.setInvulnerable(true);
        this.setNoAi(true);
        this.setSilent(true);
        this.noPhysics = true;
    }

    /**
     * Returns false unless IDLE. It wakes and stands the settler up, then aims at a random surface
     * point radius + 40 to radius + 80 blocks from the given beacon on one of four sides. A
     * missing settlement counts as radius 64, e.g. distance 104 to 144. It resets all mission
     * counters and clears the previous log.
     */
    public boolean startExploreMission(ServerLevel level, BlockPos beacon) {
        if (missionState != MissionState.IDLE) {
            return false;
        }

        stopSettlementSleeping();
        stopLeisureSitting();
        SettlementManager.Settlement settlement = SettlementManager.get(level.getServer()).settlementForSettler(this.getUUID());
        int baseRadius = settlement == null ? 64 : settlement.radius;
        int distance = baseRadius + 40 + this.getRandom().nextInt(41);
        int along = this.getRandom().nextInt(baseRadius * 2 + 1) - baseRadius;
        int side = this.getRandom().nextInt(4);
        int x = beacon.getX() + (side == 0 ? distance : side == 1 ? -distance : along);
        int z = beacon.getZ() + (side == 2 ? distance : side == 3 ? -distance : along);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        missionTarget = new BlockPos(x, y, z);
        missionState = MissionState.OUTBOUND;
        missionTicks = 0;
        awayTicks = 0;
        returnTicksRemaining = 0;
        missionHidden = false;
        missionLootCollected = false;
        missionLog.clear();
        addMissionLog("Left the settlement to explore the wasteland.");
        return true;
    }

    /**
     * Each roll picks one of ten stacks with equal odds and its own count range, stores it via
     * addLoot and logs it; at least one roll happens even for zero or negative input.
     */
    private void collectMissionLoot(int rolls) {
        for (int i = 0; i < Math.max(1, rolls); i++) {
            ItemStack stack = switch (this.getRandom().nextInt(10)) {
                case 0 -> new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 1 + this.getRandom().nextInt(5));
                case 1 -> new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 4 + this.getRandom().nextInt(13));
                case 2 -> new ItemStack(RangesFalloutWasteland.AMMO_556.get(), 3 + this.getRandom().nextInt(10));
                case 3 -> new ItemStack(Items.IRON_INGOT, 1 + this.getRandom().nextInt(3));
                case 4 -> new ItemStack(Items.REDSTONE, 2 + this.getRandom().nextInt(6));
                case 5 -> new ItemStack(Items.GUNPOWDER, 1 + this.getRandom().nextInt(4));
                case 6 -> new ItemStack(Items.BREAD, 1 + this.getRandom().nextInt(3));
                case 7 -> new ItemStack(Items.BAKED_POTATO, 1 + this.getRandom().nextInt(4));
                case 8 -> new ItemStack(Items.STRING, 2 + this.getRandom().nextInt(5));
                default -> new ItemStack(Items.COAL, 2 + this.getRandom().nextInt(6));
            };
            // The text is built before addLoot because storing the stack sets its count to zero.
            String found = stack.getCount() + " x " + stack.getHoverName().getString();
            addLoot(stack);
            addMissionLog("Found " + found + ".");
        }
        missionLootCollected = true;
    }

    /**
     * One in four encounters costs 1 to 5 health but never drops below 1, so a scavenging settler
     * cannot die from this; otherwise one of five harmless log lines is chosen at random.
     */
    private void addMissionEncounter() {
        String[] safeEvents = {
                "Found an abandoned house and searched it carefully.",
                "Heard raiders nearby and took a safer route.",
                "Found an old wreck and checked it for supplies.",
                "Searched a ruined storefront for anything useful.",
                "Found an old campsite that had already been picked over."
        };
        if (this.getRandom().nextInt(4) == 0) {
            float damage = 1.0F + this.getRandom().nextInt(5);
            this.setHealth(Math.max(1.0F, this.getHealth() - damage));
            addMissionLog("Ran into trouble while scavenging and lost " + (int) damage + " health.");
            return;
        }
        addMissionLog(safeEvents[this.getRandom().nextInt(safeEvents.length)]);
    }

    /**
     * Only a fully empty loot slot counts; partly filled stacks that could still merge do not keep
     * the mission going.
     */
    private boolean hasMissionInventorySpace() {
        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            if (inventory.getItem(i).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Acts only at or below half health, e.g. 10 of 20. It spends one stimpak from the first loot
     * slot holding one, heals 8 and logs the new total; equipment slots are never searched.
     */
    private boolean useStimpakIfNeeded() {
        if (this.getHealth() > this.getMaxHealth() * 0.5F) return false;
        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(RangesFalloutWasteland.STIMPAK.get())) {
                stack.shrink(1);
                if (stack.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                this.heal(8.0F);
                addMissionLog("Used a Stimpak. Health is now " + (int) this.getHealth() + "/" + (int) this.getMaxHealth() + ".");
                return true;
            }
        }
        return false;
    }

    /**
     * Sums stimpak counts across loot slots only, so a stimpak in the offhand slot does not count
     * toward the low-health return check.
     */
    public int getStimpakCount() {
        int count = 0;
        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            if (inventory.getItem(i).is(RangesFalloutWasteland.STIMPAK.get())) count += inventory.getItem(i).getCount();
        }
        return count;
    }

    /**
     * Counts occupied loot slots, not items, for display against the 48-slot capacity.
     */
    public int getMissionInventoryUsedSlots() {
        int used = 0;
        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            if (!inventory.getItem(i).isEmpty()) used++;
        }
        return used;
    }

    public int getMissionInventoryCapacity() { return INVENTORY_SIZE - LOOT_START; }
    /**
     * Integer division rounds down, e.g. 59 remaining ticks shows 2 seconds.
     */
    public int getReturnSecondsRemaining() { return Math.max(0, returnTicksRemaining / 20); }

    /**
     * First tops up matching stacks with the same item and components, then places a copy into the
     * first empty slot. The argument is shrunk by whatever was stored, so any count that fits
     * nowhere remains in it.
     */
    private void addLoot(ItemStack stack) {
        if (stack.isEmpty()) return;
        for (int i = LOOT_START; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = inventory.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = LOOT_START; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, stack.copy());
                stack.setCount(0);
            }
        }
    }

    /**
     * Null or blank messages are ignored; after adding, the oldest lines are removed until 16
     * remain.
     */
    private void addMissionLog(String message) {
        if (message == null || message.isBlank()) return;
        missionLog.add(message);
        while (missionLog.size() > 16) missionLog.remove(0);
    }

    /**
     * Returns false when there is nothing to recall; otherwise the settler is hidden and starts
     * the timed return, with no further loot or encounters.
     */
    public boolean recallMission() {
        if (missionState == MissionState.IDLE || missionState == MissionState.RETURNING) return false;
        beginReturn("Recalled by the settlement owner. No more encounters will occur on the trip home.");
        return true;
    }

    /**
     * Returns an unmodifiable copy so callers cannot edit the stored log.
     */
    public List<String> getMissionLog() { return List.copyOf(missionLog); }
    public int getMissionElapsedSeconds() { return awayTicks / 20; }

    public String getMissionStatusText() {
        return switch (missionState) {
            case IDLE -> "Available";
            case OUTBOUND -> "Exploring - outbound";
            case SEARCHING -> "Exploring - scavenging";
            case RETURNING -> "Returning";
        };
    }

    /**
     * One farming action per call, after first emptying loot slots into the nearest food utility
     * crate. Harvesting the nearest mature crop within min(28, radius) wins over planting, and the
     * settler walks until within 3 blocks (9 is 3 squared) before acting. Planting uses its own
     * seeds first, then the crate's.
     */
    private void tickFarmer(ServerLevel level, SettlementManager.Settlement settlement, SettlementManager manager) {
        BlockPos cratePos = manager.nearestUtility(settlement, this.blockPosition(), SettlementManager.ResourceType.FOOD);
        CropCrateBlockEntity crate = cratePos != null && level.getBlockEntity(cratePos) instanceof CropCrateBlockEntity c ? c : null;
        if (crate != null) depositFarmerInventory(crate);

        // Harvest the nearest mature crop around the settlement first; otherwise replant empty farmland.
        BlockPos mature = findMatureCrop(level, settlement.beacon, Math.min(28, settlement.radius));
        if (mature != null) {
            if (this.distanceToSqr(mature.getX() + 0.5D, mature.getY() + 0.5D, mature.getZ() + 0.5D) > 9.0D) {
                this.getNavigation().moveTo(mature.getX() + 0.5D, mature.getY(), mature.getZ() + 0.5D, 0.75D);
                return;
            }
            this.getNavigation().stop();
            List<ItemStack> harvest = harvestCrop(level, mature);
            for (ItemStack stack : harvest) {
                // Without a crate the whole harvested stack is treated as remainder.
                ItemStack remainder = crate == null ? stack : crate.insert(stack);
                if (!remainder.isEmpty()) addLoot(remainder);
                if (!remainder.isEmpty()) this.spawnAtLocation(remainder);
            }
            return;
        }

        // Reached only when no mature crop exists; scans up to 24 blocks for farmland with air
        // above.
        BlockPos farmland = findEmptyFarmland(level, settlement.beacon, Math.min(24, settlement.radius));
        if (farmland == null) return;
        if (this.distanceToSqr(farmland.getX() + 0.5D, farmland.getY() + 0.5D, farmland.getZ() + 0.5D) > 9.0D) {
            this.getNavigation().moveTo(farmland.getX() + 0.5D, farmland.getY(), farmland.getZ() + 0.5D, 0.72D);
            return;
        }

        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            ItemStack seed = inventory.getItem(i);
            Block crop = cropForPlanting(seed);
            if (crop == null) continue;
            // Flag 3 both notifies neighbours and sends the change to clients; the crop goes in at
            // its default, youngest state on the air block above the farmland.
            level.setBlock(farmland.above(), crop.defaultBlockState(), 3);
            seed.shrink(1);
            if (seed.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
            return;
        }

        // Falls back to the crate's seeds, taking one item out of the first slot that maps to a
        // plantable crop.
        if (crate != null) {
            for (int i = 0; i < crate.getContainerSize(); i++) {
                ItemStack seed = crate.getItem(i);
                Block crop = cropForPlanting(seed);
                if (crop == null) continue;
                level.setBlock(farmland.above(), crop.defaultBlockState(), 3);
                crate.removeItem(i, 1);
                return;
            }
        }
    }

    /**
     * Offers every non-empty loot slot to the crate and takes out only what was accepted, computed
     * as the count before minus the remainder's count; partly accepted stacks stay in the
     * settler's slot.
     */
    private void depositFarmerInventory(CropCrateBlockEntity crate) {
        for (int i = LOOT_START; i < INVENTORY_SIZE; i++) {
            ItemStack carried = inventory.getItem(i);
            if (carried.isEmpty()) continue;
            int before = carried.getCount();
            ItemStack remainder = crate.insert(carried);
            int moved = before - remainder.getCount();
            if (moved > 0) {
                carried.shrink(moved);
                if (carried.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
            }
        }
        inventory.setChanged();
    }

    /**
     * Returns true whenever the settlement has defense posts, so the guard does nothing else that
     * second; with none it clears its post state and returns false. The nearest post is picked
     * when none is set or the old one vanished. Within 2.5 blocks (6.25) it stands 5 to 12
     * seconds, then moves to the next post in list order.
     */
    private boolean tickGuardPosts(SettlementManager.Settlement settlement, SettlementManager manager) {
        stopLeisureSitting();
        List<BlockPos> posts = manager.utilitiesOfType(settlement, SettlementManager.ResourceType.DEFENSE);
        if (posts.isEmpty()) {
            guardPostTarget = null;
            guardPostWaitSeconds = 0;
            return false;
        }

        if (guardPostTarget == null || !posts.contains(guardPostTarget)) {
            guardPostTarget = posts.stream()
                    .min(Comparator.comparingDouble(p -> p.distSqr(this.blockPosition())))
                    .orElse(posts.get(0));
            guardPostWaitSeconds = 0;
        }

        if (guardPostWaitSeconds > 0) {
            this.getNavigation().stop();
            guardPostWaitSeconds--;
            if (guardPostWaitSeconds == 0 && posts.size() > 1) {
                int index = posts.indexOf(guardPostTarget);
                // Wraps to the first post, e.g. 3 posts at index 2 gives (2 + 1 + 3) % 3 = 0.
                guardPostTarget = posts.get((index + 1 + posts.size()) % posts.size());
            }
            return true;
        }

        double d = this.distanceToSqr(guardPostTarget.getX() + 0.5D, guardPostTarget.getY() + 1.0D, guardPostTarget.getZ() + 0.5D);
        if (d > 6.25D) {
            this.getNavigation().moveTo(guardPostTarget.getX() + 0.5D, guardPostTarget.getY() + 1.0D, guardPostTarget.getZ() + 0.5D, 0.78D);
        } else {
            this.getNavigation().stop();
            guardPostWaitSeconds = 5 + this.getRandom().nextInt(8);
        }
        return true;
    }

    /**
     * Night is time of day 12500 to 23499, e.g. day time 36600 mod 24000 is 12600, night. Outside
     * it, or with a target, the settler wakes and other behaviour runs. Otherwise it walks to a
     * claimed bed until within 2 blocks (4.0), then sleeps pinned just above it with gravity off.
     */
    private boolean tickSettlementSleep(ServerLevel level, SettlementManager.Settlement settlement) {
        long time = Math.floorMod(level.getDayTime(), 24000L);
        boolean night = time >= 12500L && time < 23500L;
        if (!night || this.getTarget() != null) {
            stopSettlementSleeping();
            return false;
        }

        stopLeisureSitting();
        // A stored bed is dropped and replaced when the block there is no longer a bed; a settler
        // finding no free bed falls through to other behaviour.
        if (sleepingBed == null || !(level.getBlockState(sleepingBed).getBlock() instanceof BedBlock)) {
            sleepingBed = findAvailableBed(level, settlement);
            if (sleepingBed == null) return false;
        }

        sleepingBed = normalizeBedHead(level, sleepingBed);
        if (sleepingBed == null) return false;
        double d = this.distanceToSqr(sleepingBed.getX() + 0.5D, sleepingBed.getY() + 0.5D, sleepingBed.getZ() + 0.5D);
        if (d > 4.0D) {
            if (this.isSleeping()) this.stopSleeping();
            this.setNoGravity(false);
            this.getNavigation().moveTo(sleepingBed.getX() + 0.5D, sleepingBed.getY(), sleepingBed.getZ() + 0.5D, 0.72D);
            return true;
        }

        this.getNavigation().stop();
        if (!this.isSleeping()) this.startSleeping(sleepingBed);
        this.setNoGravity(true);
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        this.setPos(sleepingBed.getX() + 0.5D, sleepingBed.getY() + 0.55D, sleepingBed.getZ() + 0.5D);
        return true;
    }

    /**
     * Chooses the nearest bed head among the settlement's placed beds, skipping any that another
     * settler within the settlement radius plus 8 around the beacon has claimed as its
     * sleepingBed; returns null when all are missing or taken.
     */
    private BlockPos findAvailableBed(ServerLevel level, SettlementManager.Settlement settlement) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos trackedBed : settlement.placedBeds) {
            BlockPos bed = normalizeBedHead(level, trackedBed);
            if (bed == null) continue;
            boolean occupied = !level.getEntitiesOfClass(
                    SettlerEntity.class,
                    new AABB(settlement.beacon).inflate(settlement.radius + 8.0D),
                    other -> other != this && bed.equals(other.sleepingBed)
            ).isEmpty();
            if (occupied) continue;
            double d = bed.distSqr(this.blockPosition());
            if (d < bestDistance) {
                bestDistance = d;
                best = bed;
            }
        }
        return best == null ? null : best.immutable();
    }

    /**
     * Resolves either half of a bed to its head: a foot part steps one block toward its FACING.
     * Returns null if the position is not a bed or the head half is missing.
     */
    private static BlockPos normalizeBedHead(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BedBlock)) return null;
        if (state.getValue(BedBlock.PART) == BedPart.HEAD) return pos.immutable();
        BlockPos head = pos.relative(state.getValue(BedBlock.FACING));
        BlockState headState = level.getBlockState(head);
        return headState.getBlock() instanceof BedBlock && headState.getValue(BedBlock.PART) == BedPart.HEAD ? head.immutable() : null;
    }

    /**
     * Gravity is restored only when a bed was held, since sleeping is the case that turned it off.
     */
    private void stopSettlementSleeping() {
        if (this.isSleeping()) this.stopSleeping();
        if (sleepingBed != null) {
            this.setNoGravity(false);
            sleepingBed = null;
        }
    }

    /**
     * For jobless settlers without a target, with three phases. It counts down an active sit while
     * pinned on the seat with gravity off. It walks to a chosen seat that is still a seat block.
     * Or, when the search timer allows, it tries to pick a new seat.
     */
    private boolean tickLeisureSeating(ServerLevel level, SettlementManager.Settlement settlement) {
        if (this.getTarget() != null || job != SettlerJob.NONE) {
            stopLeisureSitting();
            return false;
        }

        if (leisureSeatSeconds > 0 && leisureSeat != null) {
            this.getNavigation().stop();
            this.setPose(Pose.SITTING);
            this.setNoGravity(true);
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
            this.setPos(leisureSeat.getX() + 0.5D, leisureSeat.getY() + 0.18D, leisureSeat.getZ() + 0.5D);
            leisureSeatSeconds--;
            if (leisureSeatSeconds <= 0) stopLeisureSitting();
            return true;
        }

        if (leisureSeat != null) {
            if (!isSeatBlock(level.getBlockState(leisureSeat))) {
                leisureSeat = null;
                return false;
            }
            double d = this.distanceToSqr(leisureSeat.getX() + 0.5D, leisureSeat.getY() + 0.6D, leisureSeat.getZ() + 0.5D);
            // Sitting starts once within about 1.7 blocks (3.0 squared distance); the seat height
            // offset 0.6 matches the target used while walking there.
            if (d > 3.0D) {
                this.getNavigation().moveTo(leisureSeat.getX() + 0.5D, leisureSeat.getY() + 0.6D, leisureSeat.getZ() + 0.5D, 0.68D);
                return true;
            }
            this.getNavigation().stop();
            // Sits 30 to 150 seconds, since nextInt(121) yields 0 to 120.
            leisureSeatSeconds = 30 + this.getRandom().nextInt(121);
            return true;
        }

        if (this.tickCount < nextSeatSearchTick) return false;
        nextSeatSearchTick = this.tickCount + 80 + this.getRandom().nextInt(81);
        // Every 4-8 seconds there is a 75% chance to look for a nearby seat.
        if (this.getRandom().nextInt(100) >= 75) return false;
        leisureSeat = findNearbySeat(level, settlement);
        return leisureSeat != null;
    }

    /**
     * Samples 120 random columns within 16 blocks of the settler, skips any outside the settlement
     * square, and checks heights from 4 below to 2 above the surface. It keeps the nearest seat
     * block not already used by a sitting settler, or returns null.
     */
    private BlockPos findNearbySeat(ServerLevel level, SettlementManager.Settlement settlement) {
        BlockPos origin = this.blockPosition();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 120; i++) {
            int x = origin.getX() + this.getRandom().nextInt(33) - 16;
            int z = origin.getZ() + this.getRandom().nextInt(33) - 16;
            if (Math.abs(x - settlement.beacon.getX()) > settlement.radius || Math.abs(z - settlement.beacon.getZ()) > settlement.radius) continue;
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            for (int y = Math.max(level.getMinBuildHeight(), top - 4); y <= Math.min(level.getMaxBuildHeight() - 2, top + 2); y++) {
                probe.set(x, y, z);
                if (!isSeatBlock(level.getBlockState(probe))) continue;
                double d = origin.distSqr(probe);
                if (d < bestDistance && !seatOccupied(level, probe)) {
                    bestDistance = d;
                    best = probe.immutable();
                }
            }
        }
        return best;
    }

    /**
     * A seat is any block in the settlers' seat tag, or any block whose registry path contains one
     * of the listed furniture words, checked case-insensitively.
     */
    private static boolean isSeatBlock(BlockState state) {
        if (state.is(SETTLER_SEATS)) return true;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id == null) return false;
        String path = id.getPath().toLowerCase(Locale.ROOT);
        return path.contains("chair") || path.contains("seat") || path.contains("stool") || path.contains("bench")
                || path.contains("sofa") || path.contains("couch") || path.contains("armchair");
    }

    /**
     * Occupied means another settler in the SITTING pose overlaps the seat block grown by 0.8 in
     * each direction.
     */
    private boolean seatOccupied(ServerLevel level, BlockPos seat) {
        return !level.getEntitiesOfClass(SettlerEntity.class, new AABB(seat).inflate(0.8D),
                other -> other != this && other.getPose() == Pose.SITTING).isEmpty();
    }

    /**
     * Resets pose, gravity and seat state; callers use it both to end a sit and to stand up before
     * sleeping, guarding, missions or leashing home.
     */
    private void stopLeisureSitting() {
        if (this.getPose() == Pose.SITTING) this.setPose(Pose.STANDING);
        if (this.isNoGravity()) this.setNoGravity(false);
        leisureSeatSeconds = 0;
        leisureSeat = null;
    }

    /**
     * Scans every column in a square around the beacon, radius clamped to 4..32, from 6 below to 3
     * above the surface height. It returns the mature crop nearest the settler, not the beacon.
     * Example: radius 28 gives 57 × 57 columns of 10 blocks each.
     */
    private BlockPos findMatureCrop(ServerLevel level, BlockPos center, int radius) {
        int scanRadius = Math.max(4, Math.min(32, radius));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = center.getX() - scanRadius; x <= center.getX() + scanRadius; x++) {
            for (int z = center.getZ() - scanRadius; z <= center.getZ() + scanRadius; z++) {
                int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                for (int y = Math.max(level.getMinBuildHeight(), top - 6); y <= Math.min(level.getMaxBuildHeight() - 1, top + 3); y++) {
                    p.set(x, y, z);
                    BlockState state = level.getBlockState(p);
                    if (!isMatureCrop(state)) continue;
                    double distance = this.distanceToSqr(x + 0.5D, y + 0.5D, z + 0.5D);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = p.immutable();
                    }
                }
            }
        }
        return best;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean isMatureCrop(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) return crop.isMaxAge(state);
        if (!state.is(BlockTags.CROPS)) return false;
        for (var prop : state.getProperties()) {
            if (prop instanceof IntegerProperty ip && ip.getName().equals("age")) {
                return state.getValue(ip) >= Collections.max(ip.getPossibleValues());
            }
        }
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<ItemStack> harvestCrop(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        List<ItemStack> out = new ArrayList<>();
        if (block == Blocks.WHEAT) {
            out.add(new ItemStack(Items.WHEAT, 1 + this.getRandom().nextInt(2)));
            out.add(new ItemStack(Items.WHEAT_SEEDS, 1 + this.getRandom().nextInt(3)));
        } else if (block == Blocks.CARROTS) {
            out.add(new ItemStack(Items.CARROT, 2 + this.getRandom().nextInt(4)));
        } else if (block == Blocks.POTATOES) {
            out.add(new ItemStack(Items.POTATO, 2 + this.getRandom().nextInt(4)));
        } else if (block == Blocks.BEETROOTS) {
            out.add(new ItemStack(Items.BEETROOT, 1 + this.getRandom().nextInt(2)));
            out.add(new ItemStack(Items.BEETROOT_SEEDS, 1 + this.getRandom().nextInt(3)));
        } else if (block == RangesFalloutWasteland.FUELROOT_CROP.get()) {
            out.add(new ItemStack(RangesFalloutWasteland.FUELROOT.get(), 2 + this.getRandom().nextInt(3)));
            out.add(new ItemStack(RangesFalloutWasteland.FUELROOT_SEEDS.get(), 1 + this.getRandom().nextInt(2)));
        } else if (block.asItem() != Items.AIR) {
            out.add(new ItemStack(block.asItem(), 1 + this.getRandom().nextInt(3)));
        }
        if (block instanceof CropBlock crop) {
            level.setBlock(pos, crop.getStateForAge(0), 3);
        } else {
            BlockState reset = state;
            for (var prop : state.getProperties()) {
                if (prop instanceof IntegerProperty ip && ip.getName().equals("age")) {
                    reset = reset.setValue(ip, Collections.min(ip.getPossibleValues()));
                }
            }
            level.setBlock(pos, reset, 3);
        }
        return out;
    }

    /**
     * Same square scan as findMatureCrop but clamped to 4..28 and from 4 below to 1 above the
     * surface, looking for farmland with air directly above; the nearest to the settler wins.
     */
    private BlockPos findEmptyFarmland(ServerLevel level, BlockPos center, int radius) {
        int scanRadius = Math.max(4, Math.min(28, radius));
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = center.getX() - scanRadius; x <= center.getX() + scanRadius; x++) {
            for (int z = center.getZ() - scanRadius; z <= center.getZ() + scanRadius; z++) {
                int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                for (int y = Math.max(level.getMinBuildHeight(), top - 4); y <= Math.min(level.getMaxBuildHeight() - 2, top + 1); y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.getBlockState(p).is(Blocks.FARMLAND) && level.getBlockState(p.above()).isAir()) {
                        double distance = this.distanceToSqr(x + 0.5D, y + 0.5D, z + 0.5D);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = p;
                        }
                    }
                }
            }
        }
        return best;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Block cropForPlanting(ItemStack stack) {
        if (stack.is(Items.WHEAT_SEEDS)) return Blocks.WHEAT;
        if (stack.is(Items.CARROT)) return Blocks.CARROTS;
        if (stack.is(Items.POTATO)) return Blocks.POTATOES;
        if (stack.is(Items.BEETROOT_SEEDS)) return Blocks.BEETROOTS;
        if (stack.is(RangesFalloutWasteland.FUELROOT_SEEDS.get())) return RangesFalloutWasteland.FUELROOT_CROP.get();
        if (stack.getItem() instanceof BlockItem bi) {
            for (var prop : bi.getBlock().defaultBlockState().getProperties()) {
                if (prop instanceof IntegerProperty ip && ip.getName().equals("age")) return bi.getBlock();
            }
        }
        return null;
    }

    /**
     * Inventory slots 0 to 5 drive the head, chest, legs, feet, main hand and offhand slots.
     */
    private void syncEquipmentFromInventory() {
        syncSlot(0, EquipmentSlot.HEAD);
        syncSlot(1, EquipmentSlot.CHEST);
        syncSlot(2, EquipmentSlot.LEGS);
        syncSlot(3, EquipmentSlot.FEET);
        syncSlot(4, EquipmentSlot.MAINHAND);
        syncSlot(5, EquipmentSlot.OFFHAND);
    }

    /**
     * Writes a copy only when the stacks differ, so unchanged gear is not replaced every tick;
     * drop chance 0 stops equipment slots from dropping on death.
     */
    private void syncSlot(int inventorySlot, EquipmentSlot equipmentSlot) {
        ItemStack desired = inventory.getItem(inventorySlot);
        ItemStack equipped = this.getItemBySlot(equipmentSlot);
        if (!ItemStack.matches(desired, equipped)) {
            this.setItemSlot(equipmentSlot, desired.copy());
        }
        this.setDropChance(equipmentSlot, 0.0F);
    }

    /**
     * Hidden or scavenging settlers cannot be interacted with. If unassigned, it joins the
     * settlement it stands in when the player may manage that settlement. Non-managers only see
     * name and job. Managers shift-click to cycle the job, or otherwise open the inventory menu.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (missionHidden || missionState == MissionState.SEARCHING) return InteractionResult.FAIL;
        // Off-hand clicks go to vanilla handling so each click acts once.
        if (hand != InteractionHand.MAIN_HAND) return super.mobInteract(player, hand);
        if (this.level().isClientSide()) return InteractionResult.SUCCESS;
        if (!(this.level() instanceof ServerLevel serverLevel)) return InteractionResult.PASS;

        ensureGeneratedName();
        SettlementManager manager = SettlementManager.get(serverLevel.getServer());
        SettlementManager.Settlement settlement = manager.settlementForSettler(this.getUUID());
        if (settlement == null) {
            SettlementManager.Settlement nearby = manager.settlementContaining(serverLevel.dimension(), this.blockPosition());
            if (nearby != null && manager.canManage(nearby, player)) {
                manager.addSettler(nearby, this.getUUID());
                settlement = nearby;
            }
        }
        if (settlement == null) {
            player.displayClientMessage(Component.literal(this.getName().getString() + " is not assigned to a settlement."), false);
            return InteractionResult.SUCCESS;
        }

        if (!manager.canManage(settlement, player)) {
            player.displayClientMessage(Component.literal(this.getName().getString() + " | Job " + job.displayName), false);
            return InteractionResult.SUCCESS;
        }

        if (player.isShiftKeyDown()) {
            job = job.next();
            player.displayClientMessage(Component.literal(this.getName().getString() + " job: " + job.displayName), false);
        } else if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, playerInventory, p) -> SettlerInventoryMenu.server(id, playerInventory, this),
                    Component.literal(this.getName().getString())
            ));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Hidden settlers cannot be hit by crosshair picking or pushed by other entities.
     */
    @Override public boolean isPickable() { return !missionHidden && super.isPickable(); }
    @Override public boolean isPushable() { return !missionHidden && super.isPushable(); }

    /**
     * An idle settler with no mission snapshot is removed from the settlement. Otherwise its
     * snapshot is refreshed and it is recorded as deceased with the damage type's message id.
     */
    @Override
    public void die(DamageSource source) {
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            SettlementManager manager = SettlementManager.get(serverLevel.getServer());
            SettlementManager.Settlement settlement = manager.settlementForSettler(this.getUUID());
            if (missionState == MissionState.IDLE && (settlement == null || manager.missionSnapshot(settlement, this.getUUID()) == null)) {
                // Settlers that die outside a mission are dropped from the settlement.
                manager.removeSettler(this.getUUID());
            } else {
                manager.updateMissionSnapshot(this);
                manager.markSettlerDeceased(this.getUUID(), source.getMsgId());
            }
        }
        super.die(source);
    }

    /**
     * Every key is prefixed "Rfw"; the mission target is written only when set, and the inventory
     * is stored slot by slot.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("RfwSettlementJob", job.name());
        tag.putString("RfwMissionState", missionState.name());
        tag.putInt("RfwMissionTicks", missionTicks);
        tag.putInt("RfwMissionAwayTicks", awayTicks);
        tag.putInt("RfwMissionReturnTicks", returnTicksRemaining);
        tag.putBoolean("RfwMissionHidden", missionHidden);
        tag.putBoolean("RfwMissionLoot", missionLootCollected);
        ListTag logTag = new ListTag();
        for (String line : missionLog) logTag.add(StringTag.valueOf(line));
        tag.put("RfwMissionLog", logTag);
        if (missionTarget != null) {
            tag.putInt("RfwMissionX", missionTarget.getX());
            tag.putInt("RfwMissionY", missionTarget.getY());
            tag.putInt("RfwMissionZ", missionTarget.getZ());
        }
        tag.put("RfwInventory", ContainerHelper.saveAllItems(new CompoundTag(), inventory.getItems(), this.level().registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Unknown or malformed job and state names fall back to NONE and IDLE rather than failing
        // the load.
        super.readAdditionalSaveData(tag);
        if (tag.contains("RfwSettlementJob")) {
            try {
                job = SettlerJob.valueOf(tag.getString("RfwSettlementJob").toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                job = SettlerJob.NONE;
            }
        }
        if (tag.contains("RfwMissionState")) {
            try { missionState = MissionState.valueOf(tag.getString("RfwMissionState")); }
            catch (IllegalArgumentException ignored) { missionState = MissionState.IDLE; }
        }
        missionTicks = tag.getInt("RfwMissionTicks");
        // Reads away time from "RfwMissionAwayTicks", falling back to the "RfwMissionTotalTicks"
        // key when that is absent.
        awayTicks = tag.contains("RfwMissionAwayTicks") ? tag.getInt("RfwMissionAwayTicks") : tag.getInt("RfwMissionTotalTicks");
        returnTicksRemaining = tag.getInt("RfwMissionReturnTicks");
        missionHidden = tag.getBoolean("RfwMissionHidden");
        missionLootCollected = tag.getBoolean("RfwMissionLoot");
        // Hiding flags are reapplied straight after loading so a hidden settler does not appear
        // for the first tick.
        if (missionHidden && missionState != MissionState.IDLE) {
            this.setInvisible(true); this.setInvulnerable(true); this.setNoAi(true); this.setSilent(true); this.noPhysics = true;
        }
        missionLog.clear();
        // NBT type ids: 9 is a list, 8 a string and 10 a compound.
        if (tag.contains("RfwMissionLog", 9)) {
            ListTag logTag = tag.getList("RfwMissionLog", 8);
            for (int i = 0; i < logTag.size(); i++) missionLog.add(logTag.getString(i));
        }
        // The target is restored only when all three coordinates are present; otherwise the
        // current value is kept.
        if (tag.contains("RfwMissionX") && tag.contains("RfwMissionY") && tag.contains("RfwMissionZ")) {
            missionTarget = new BlockPos(tag.getInt("RfwMissionX"), tag.getInt("RfwMissionY"), tag.getInt("RfwMissionZ"));
        }
        // Worlds saved before the slot numbers were kept hold the inventory as a plain list.
        if (tag.contains("RfwInventory", 10)) ContainerHelper.loadAllItems(tag.getCompound("RfwInventory"), inventory.getItems(), this.level().registryAccess());
        else if (tag.contains("RfwInventory", 9)) inventory.fromTag(tag.getList("RfwInventory", 10), this.level().registryAccess());
        // A settler loaded without a custom name gets its UUID-based name immediately.
        ensureGeneratedName();
    }

    public SettlerJob getSettlementJob() { return job; }
    /**
     * Null is stored as NONE, so job is never null.
     */
    public void setSettlementJob(SettlerJob job) { this.job = job == null ? SettlerJob.NONE : job; }
    public MissionState getMissionState() { return missionState; }
    public boolean isAvailableForMission() { return missionState == MissionState.IDLE; }
    public SimpleContainer getSettlerInventory() { return inventory; }
}

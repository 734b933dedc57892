/*
 * Hostile mob that, once given a raid target position, attacks the settlement found there. It
 * walks in and swings at the settlement's registered blocks: utilities first by resource priority,
 * then placed beds, then the beacon. After enough swings it destroys the block and updates the
 * settlement manager. Without a raid target it fights settlers and players, and about once a
 * second it also targets another nearby monster. Saboteurs drop any combat target so they keep
 * sabotaging, while other raiders sabotage only when they have no target. The raid target and
 * saboteur flag are saved, but sabotage progress starts over after a reload or a new raid target.
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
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
import net.minecraft.world.level.Level;

public class RaiderEntity extends Monster {
    /**
     * Position used to look up the raided settlement; null means no raid behaviour.
     */
    private BlockPos raidTarget;
    private BlockPos sabotageTarget;
    /**
     * Swings landed on the current sabotageTarget; reset to zero whenever the chosen block changes
     * or is broken.
     */
    private int sabotageHits;
    private boolean raidSaboteur;

    public RaiderEntity(EntityType<? extends RaiderEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.9, true));
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.75));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, SettlerEntity.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        // Keep raiders aggressive vs nearby monsters too.
        if (raidTarget == null && getTarget() == null && this.tickCount % 20 == 0) {
            // Takes the first match the query returns, not necessarily the nearest, within a
            // 28-block inflated box.
            for (Monster e : level().getEntitiesOfClass(Monster.class, getBoundingBox().inflate(28.0),
                    e -> e != this && !(e instanceof RaiderEntity) && e.isAlive())) {
                setTarget(e);
                break;
            }
        }

        // Everything below runs only for raiders with a raid target on a server level, bound here
        // as sl.
        if (raidTarget == null || !(level() instanceof ServerLevel sl)) return;
        // Cleared every tick, so melee goals never keep a saboteur away from the settlement.
        if (raidSaboteur && getTarget() != null) {
            setTarget(null);
        }
        if (raidSaboteur || getTarget() == null) {
            tickSettlementSabotage(sl);
        }
    }

    private void tickSettlementSabotage(ServerLevel level) {
        SettlementManager manager = SettlementManager.get(level.getServer());
        var settlement = manager.settlementAt(level.dimension(), raidTarget);
        // If no settlement is registered at the raid target any more, the raider does nothing
        // further here.
        if (settlement == null) {
            sabotageTarget = null;
            return;
        }

        // Re-chooses when there is no target, every 40 ticks (so a nearer or higher-priority block
        // can take over), or when the block was removed or unregistered.
        if (sabotageTarget == null
                || this.tickCount % 40 == 0
                || !isValidSabotageTarget(level, settlement, sabotageTarget)) {
            BlockPos next = chooseSabotageTarget(level, settlement);
            // Re-picking the same block keeps the hit count; a different block or no block resets
            // it.
            if (sabotageTarget == null || next == null || !sabotageTarget.equals(next)) {
                sabotageHits = 0;
            }
            sabotageTarget = next;
        }

        if (sabotageTarget == null) {
            // Squared distance 36 is 6 blocks, so the raider closes in on the raid target and then
            // idles there.
            if (blockPosition().distSqr(raidTarget) > 36.0) {
                getNavigation().moveTo(raidTarget.getX() + 0.5, raidTarget.getY() + 1.0, raidTarget.getZ() + 0.5, 0.92);
            }
            return;
        }

        double distanceSq = blockPosition().distSqr(sabotageTarget);
        // Squared distance 7 is about 2.6 blocks, the reach used for sabotage swings.
        if (distanceSq > 7.0) {
            getNavigation().moveTo(sabotageTarget.getX() + 0.5, sabotageTarget.getY() + 0.5, sabotageTarget.getZ() + 0.5, 0.94);
            return;
        }

        getLookControl().setLookAt(sabotageTarget.getX() + 0.5, sabotageTarget.getY() + 0.5, sabotageTarget.getZ() + 0.5, 30.0F, 30.0F);
        // One swing per second; ticks out of reach do not count.
        if (this.tickCount % 20 != 0) {
            return;
        }

        this.swing(InteractionHand.MAIN_HAND);
        // At one swing per 20 ticks the beacon takes 15 seconds of contact and other blocks take
        // 10.
        int requiredHits = sabotageTarget.equals(settlement.beacon) ? 15 : 10;
        sabotageHits++;
        if (sabotageHits < requiredHits) {
            return;
        }

        // The target is cleared before the block is destroyed, so the next tick chooses a fresh
        // one with zero hits.
        BlockPos breaking = sabotageTarget;
        sabotageTarget = null;
        sabotageHits = 0;
        if (breaking.equals(settlement.beacon)) {
            if (!level.getBlockState(breaking).isAir()) {
                // The false argument destroys the block without dropping items.
                level.destroyBlock(breaking, false, this);
            }
            manager.removeAt(level, breaking);
        } else {
            if (!level.getBlockState(breaking).isAir()) {
                level.destroyBlock(breaking, false, this);
            }
            SettlementManager.Settlement utilitySettlement = manager.unregisterUtility(level, breaking);
            // Beds are removed from the settlement's own set here; save is called here only when
            // that removal happened and unregisterUtility returned null.
            if (settlement.placedBeds.remove(breaking) && utilitySettlement == null) {
                manager.save();
            }
        }
    }

    /**
     * Requires a loaded chunk and a non-air block that is still the beacon, a placed bed or a
     * registered utility of this settlement.
     */
    private static boolean isValidSabotageTarget(ServerLevel level, SettlementManager.Settlement settlement, BlockPos pos) {
        if (!level.hasChunkAt(pos) || level.getBlockState(pos).isAir()) {
            return false;
        }
        return pos.equals(settlement.beacon)
                || settlement.placedBeds.contains(pos)
                || settlement.utilities.containsKey(pos);
    }

    /**
     * Picks among tiers: the lowest priority number among utilities, ties broken by squared
     * distance (a POWER block 20 blocks away beats a WATER block 2 away). Beds are considered only
     * if no utility qualified, and the beacon only if no bed did. Returns null when nothing is
     * loaded and non-air.
     */
    private BlockPos chooseSabotageTarget(ServerLevel level, SettlementManager.Settlement settlement) {
        BlockPos best = null;
        int bestPriority = Integer.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;

        for (Map.Entry<BlockPos, SettlementManager.ResourceType> entry : settlement.utilities.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.hasChunkAt(pos) || level.getBlockState(pos).isAir()) {
                continue;
            }
            int priority = sabotagePriority(entry.getValue());
            double distance = distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            if (priority < bestPriority || (priority == bestPriority && distance < bestDistance)) {
                bestPriority = priority;
                bestDistance = distance;
                best = pos.immutable();
            }
        }

        if (best == null) {
            // bestDistance is still Double.MAX_VALUE here, because any qualifying utility would
            // have set best.
            for (BlockPos pos : settlement.placedBeds) {
                if (!level.hasChunkAt(pos) || level.getBlockState(pos).isAir()) {
                    continue;
                }
                double distance = distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = pos.immutable();
                }
            }
        }

        if (best == null && level.hasChunkAt(settlement.beacon) && !level.getBlockState(settlement.beacon).isAir()) {
            best = settlement.beacon.immutable();
        }
        return best;
    }

    /**
     * Lower numbers are attacked first.
     */
    private static int sabotagePriority(SettlementManager.ResourceType type) {
        return switch (type) {
            case POWER -> 0;
            case WATER -> 1;
            case BIOFUEL_PROCESSOR -> 2;
            case FOOD -> 3;
            case DEFENSE -> 4;
            case INFRASTRUCTURE -> 5;
        };
    }

    /**
     * Passing null ends raid behaviour; any change also drops current sabotage progress.
     */
    public void setRaidTarget(BlockPos target) {
        this.raidTarget = target == null ? null : target.immutable();
        this.sabotageTarget = null;
        this.sabotageHits = 0;
    }

    public BlockPos getRaidTarget() {
        return raidTarget;
    }

    public void setRaidSaboteur(boolean value) {
        this.raidSaboteur = value;
    }

    public boolean isRaidSaboteur() {
        return raidSaboteur;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The saboteur flag is only written alongside a raid target.
        if (raidTarget != null) {
            tag.putInt("RfwRaidX", raidTarget.getX());
            tag.putInt("RfwRaidY", raidTarget.getY());
            tag.putInt("RfwRaidZ", raidTarget.getZ());
            tag.putBoolean("RfwRaidSaboteur", raidSaboteur);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // All three coordinates must be present; otherwise the raider loads as a non-saboteur with
        // no raid target.
        if (tag.contains("RfwRaidX") && tag.contains("RfwRaidY") && tag.contains("RfwRaidZ")) {
            this.raidTarget = new BlockPos(tag.getInt("RfwRaidX"), tag.getInt("RfwRaidY"), tag.getInt("RfwRaidZ"));
            this.raidSaboteur = tag.getBoolean("RfwRaidSaboteur");
        } else {
            this.raidSaboteur = false;
        }
        this.sabotageTarget = null;
        this.sabotageHits = 0;
    }
}

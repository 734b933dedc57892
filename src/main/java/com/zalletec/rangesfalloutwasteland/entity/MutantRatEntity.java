/*
 * Defines a small hostile mob with 8 health (four hearts), speed 0.33, a 24-block follow range and
 * 2 attack damage. Its spawn check picks the daylight or dark monster rule from a config flag at
 * each check. Its goals swim, chase in melee, stroll and look around, and it targets whatever hurt
 * it first, then players, then settlers.
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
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
import net.minecraft.world.level.ServerLevelAccessor;

public class MutantRatEntity extends Monster {
    public MutantRatEntity(EntityType<? extends MutantRatEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 2.0);
    }

    // Rats roam the wasteland in daylight too, unless daylight hostile spawning is switched off.
    public static boolean checkSpawnRules(EntityType<MutantRatEntity> type, ServerLevelAccessor level, MobSpawnType reason,
                                          BlockPos pos, RandomSource random) {
        // checkAnyLightMonsterSpawnRules drops the darkness test that checkMonsterSpawnRules
        // applies. The static flag is read on every call, so a change applies to later spawn
        // checks.
        return WastelandGameplayConfig.daylightHostileSpawning
                ? Monster.checkAnyLightMonsterSpawnRules(type, level, reason, pos, random)
                : Monster.checkMonsterSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority, so FloatGoal at 0 keeps the rat afloat ahead of
        // any chase or stroll.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.1 times base speed, and the false flag lets it give up pursuit when it loses
        // track of the target.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, false));
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // true requires line of sight. Because players sit at priority 2 and settlers at 3, a
        // visible player is chosen before a settler, and any attacker at priority 1 comes before
        // both.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, SettlerEntity.class, true));
    }
}

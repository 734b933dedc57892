/*
 * A small hostile melee mob. createAttributes starts from the monster defaults and sets its
 * health, armour, speed, follow range and damage. registerGoals gives it two goal lists. In each
 * list, a lower priority number wins when goals conflict. The goal list swims, fights, wanders and
 * looks around. The target list picks, in order, whoever hurt it, the nearest player, or the
 * nearest SettlerEntity.
 */
package com.zalletec.rangesfalloutwasteland.entity;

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

public class MutantRoachEntity extends Monster {
    public MutantRoachEntity(EntityType<? extends MutantRoachEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Five values override the monster defaults; health 10 is five hearts.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FOLLOW_RANGE, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 2.5);
    }

    @Override
    protected void registerGoals() {
        // Priority 0 keeps it swimming up in water ahead of every other goal.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed modifier 1.0 chases at the base movement speed. The false flag drops the chase
        // once the target can no longer be seen.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Wandering runs at 0.75 of base speed, so it moves slower than when chasing.
        this.goalSelector.addGoal(6, new RandomStrollGoal(this, 0.75));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliation has the highest priority, so a mob that is hit turns on its attacker before
        // looking for players.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The true flag requires line of sight before a player is chosen; settlers are chosen only
        // after players.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, SettlerEntity.class, true));
    }
}

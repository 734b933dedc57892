/*
 * Persistent mob that only fights back when hurt, wearing a name generated from its UUID and one
 * random weapon. On each server tick it first ensures a name, then equips a weapon once, guarded
 * by the initialized flag. That flag is saved with the entity so a reload does not roll a new
 * weapon.
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ScavengerEntity extends PathfinderMob {
    /**
     * Indexed with floorMod of the array length, so any non-empty list works; an empty list would
     * make floorMod throw.
     */
    private static final String[] FIRST_NAMES = {
            "Aaron", "Abigail", "Ada", "Alice", "Andre", "Anna", "Arthur", "Ben", "Beth", "Caleb",
            "Carla", "Cass", "Charlie", "Clara", "Cole", "Daisy", "Damon", "Diana", "Eli", "Ella",
            "Ethan", "Evelyn", "Frank", "Grace", "Hank", "Hazel", "Henry", "Iris", "Isaac", "Jack",
            "Jane", "Jasper", "June", "Leo", "Lily", "Lucy", "Marcus", "Maya", "Miles", "Nora",
            "Olivia", "Owen", "Rose", "Ruby", "Sam", "Sarah", "Silas", "Theo", "Vera", "Victor",
            "Will", "Zoe"
    };
    private static final String[] LAST_NAMES = {
            "Adams", "Baker", "Bennett", "Brooks", "Carter", "Coleman", "Cooper", "Davis", "Dawson",
            "Foster", "Gray", "Hayes", "Hill", "Hughes", "Jackson", "King", "Lewis", "Miller",
            "Morgan", "Parker", "Reed", "Riley", "Ross", "Scott", "Stone", "Taylor", "Turner",
            "Walker", "Ward", "Wells", "West", "Young"
    };

    /**
     * True once the loadout step has run for this entity, whether or not it equipped anything.
     */
    private boolean initialized;

    public ScavengerEntity(EntityType<? extends ScavengerEntity> type, Level level) {
        super(type, level);
        // Marked persistent so the mob is not despawned for being far from players.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 28.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.95, true));
        this.goalSelector.addGoal(5, new RandomStrollGoal(this, 0.7, 70));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Only a retaliation target goal is registered, so the scavenger attacks only whatever
        // last hurt it.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    /**
     * Runs every tick but returns at once after the first naming, and keeps any name already set,
     * such as one from a name tag.
     */
    protected void ensurePersonalName() {
        if (hasCustomName()) {
            return;
        }
        // Name is derived from the UUID so it stays stable for this entity.
        long mixed = getUUID().getMostSignificantBits() ^ Long.rotateLeft(getUUID().getLeastSignificantBits(), 17);
        // Folds the 64-bit mix into an int; floorMod keeps the index non-negative, so an int of -7
        // with 52 first names gives index 45.
        int first = Math.floorMod((int) (mixed ^ (mixed >>> 32)), FIRST_NAMES.length);
        // Uses different shifts from the first index, so first and last names vary independently.
        int last = Math.floorMod((int) ((mixed >>> 13) ^ (mixed >>> 41)), LAST_NAMES.length);
        setCustomName(Component.literal(FIRST_NAMES[first] + " " + LAST_NAMES[last]));
        setCustomNameVisible(true);
    }

    /**
     * Does nothing when the main hand already holds an item, so equipment set before the first
     * tick is kept.
     */
    protected void initializeLoadout() {
        if (!getMainHandItem().isEmpty()) {
            return;
        }
        // r is 0 to 4, giving each of the five weapons a one-in-five chance.
        int r = getRandom().nextInt(5);
        ItemStack held = r == 0
                ? new ItemStack(RangesFalloutWasteland.PISTOL.get())
                : r == 1
                ? new ItemStack(RangesFalloutWasteland.KNIFE.get())
                : r == 2
                ? new ItemStack(RangesFalloutWasteland.CROWBAR.get())
                : r == 3
                ? new ItemStack(Items.IRON_AXE)
                : new ItemStack(RangesFalloutWasteland.BASEBALL_BAT.get());
        setItemSlot(EquipmentSlot.MAINHAND, held);
        // The weapon drops on death with a 35% chance.
        setDropChance(EquipmentSlot.MAINHAND, 0.35F);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        ensurePersonalName();
        if (!initialized) {
            // Set before equipping, so the loadout roll happens at most once even if the hand is
            // later emptied.
            initialized = true;
            initializeLoadout();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("RfwScavengerInit", initialized);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key reads as false, so such a scavenger gets a loadout on its next
        // server tick if its hand is empty.
        initialized = tag.getBoolean("RfwScavengerInit");
    }
}

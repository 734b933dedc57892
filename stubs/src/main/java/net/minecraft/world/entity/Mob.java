// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected LookControl lookControl;
    private final Sensing sensing = new Sensing(this);
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        this.lookControl = new LookControl(this);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    protected void registerGoals() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    // Mob-specific spawn set-up; the base mob keeps the group data as given.
    @Nullable
    public SpawnGroupData finalizeSpawn(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Unlike this stub, vanilla's base finalizeSpawn also gives the mob a random follow-range
        // bonus and may make it left-handed before returning the group data.
        return spawnGroupData;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getEquipmentDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            // Vanilla drops a stack whose chance is below 1 only if a player hit the mob recently,
            // and may damage it first; here any non-empty stack can drop on the roll, undamaged.
            if (!stack.isEmpty() && random.nextFloat() < getEquipmentDropChance(slot)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- home restriction

    public void restrictTo(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    public void clearRestriction() {
        restrictRadius = -1.0F;
    }

    public BlockPos getRestrictCenter() {
        return restrictCenter;
    }

    public float getRestrictRadius() {
        return restrictRadius;
    }

    public boolean hasRestriction() {
        return restrictRadius != -1.0F;
    }

    public boolean isWithinRestriction(BlockPos pos) {
        return !hasRestriction() || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    // ---- interaction and attack

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // Vanilla handles leads and similar shared item interactions before mobInteract; this stub
        // passes straight to mobInteract.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean doHurtTarget(Entity target) {
        AttributeInstance attack = getAttribute(Attributes.ATTACK_DAMAGE);
        float damage = attack == null ? 0.0F : (float) attack.getValue();
        // Only the attack-damage attribute counts here; vanilla also adds weapon enchantment
        // effects and knockback, and records the target as the last mob hurt.
        return target.hurt(damageSources().mobAttack(this), damage);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Vanilla tests whether the attack box overlaps the target's hitbox; here squared
        // distances are compared. Example: a 0.6-wide mob and target give 0.6·2·0.6·2 + 0.6 =
        // 2.04, plus 1 = 3.04, a reach of about 1.74 blocks.
        double reach = getBbWidth() * 2.0D * getBbWidth() * 2.0D + target.getBbWidth();
        return distanceToSqr(target.getX(), target.getY(), target.getZ()) <= reach + 1.0D;
    }

    // ---- ai

    @Override
    public void aiStep() {
        if (isNoAi()) {
            return;
        }
        if (!level().isClientSide()) {
            if (target != null && !target.isAlive()) {
                target = null;
            }
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            lookControl.tick();
        }
        super.aiStep();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("NoAI", noAi);
        CompoundTag equipment = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                equipment.put(slot.name(), stack.save(level().registryAccess()));
            }
        }
        // Vanilla keeps equipment in separate armor and hand lists, not one compound keyed by slot
        // name, so saves from the two do not read each other's equipment.
        tag.put("Equipment", equipment);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
        CompoundTag equipment = tag.getCompound("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (equipment.contains(slot.name(), 10)) {
                setItemSlot(slot, ItemStack.parseOptional(level().registryAccess(), equipment.getCompound(slot.name())));
            }
        }
    }
}

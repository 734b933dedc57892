// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A dropped stack: falls, lands, is picked up by players once its delay is over, despawns after 6000 ticks.
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2D - 0.1D, 0.2D, random.nextDouble() * 0.2D - 0.1D);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        setDeltaMovement(getDeltaMovement().add(0.0D, -getGravity(), 0.0D));
        move(getDeltaMovement());
        // Ground friction is fixed at 0.6 here; vanilla uses the friction of the block below, so
        // items slide farther on ice.
        double friction = onGround() ? 0.6D * 0.98D : 0.98D;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98D, friction));
        if (level().isClientSide()) {
            return;
        }
        if (++age >= LIFETIME) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            // Vanilla picks items up when a player touches them, not by this scan, and merges
            // nearby matching stacks, which never happens here.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0D, 0.5D, 1.0D))) {
                if (player.isAlive() && !player.isSpectator() && player.getInventory().add(item)) {
                    break;
                }
            }
            if (item.isEmpty()) {
                discard();
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (!item.isEmpty()) {
            tag.put("Item", item.save(level().registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        item = tag.contains("Item", 10) ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        if (item.isEmpty()) {
            discard();
        }
    }
}

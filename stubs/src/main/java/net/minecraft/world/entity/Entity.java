// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    @Nullable private Collection<ItemEntity> capturedDrops;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public int tickCount;
    // Where the entity was before its last tick (renderers draw between the two).
    public double xOld;
    public double yOld;
    public double zOld;
    public boolean noPhysics;
    public boolean hasImpulse;
    public float fallDistance;
    private boolean onGround;
    @Nullable private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Entity vehicle;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private int remainingFireTicks;
    @Nullable private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOldPosAndRot() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- ticking and removal

    public void tick() {
        baseTick();
    }

    // The level counts tickCount up before each tick() call.
    public void baseTick() {
        // Only burning is handled: no fire immunity, no water putting the fire out, and none of
        // the game's other per-tick work such as air or portals.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !level.isClientSide()) {
                hurt(damageSources().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        ejectPassengers();
        stopRiding();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- position, motion and box

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public int getBlockX() {
        return (int) Math.floor(position.x);
    }

    public int getBlockY() {
        return (int) Math.floor(position.y);
    }

    public int getBlockZ() {
        return (int) Math.floor(position.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        // Unlike the game's moveTo, the old position is not reset here, so xOld, yOld and zOld
        // keep the earlier spot until setOldPosAndRot runs.
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0.0F;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    protected AABB makeBoundingBox() {
        double half = type.getWidth() / 2.0D;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        // Fixed by the type whatever the pose; in the game eye height and box follow the pose's
        // dimensions, so a crouching player's are lower.
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored and the current rotation used; the game interpolates between
        // last tick's rotation and this one.
        return calculateViewVector(getXRot(), getYRot());
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean onGround() {
        return onGround;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public double getGravity() {
        return isNoGravity() ? 0.0D : getDefaultGravity();
    }

    public float maxUpStep() {
        return 0.0F;
    }

    // Moves by the given offset; unless noPhysics, blocks with collision stop the box (with a step up of maxUpStep()).
    public void move(Vec3 motion) {
        if (noPhysics) {
            setPos(position.add(motion));
            return;
        }
        AABB box = getBoundingBox();
        double dy = motion.y;
        if (dy != 0.0D && collides(box.move(0.0D, dy, 0.0D))) {
            if (dy < 0.0D) {
                double floor = Math.floor(box.minY + dy) + 1.0D;
                dy = Math.min(0.0D, floor - box.minY);
                if (collides(box.move(0.0D, dy, 0.0D))) {
                    dy = 0.0D;
                }
            } else {
                dy = 0.0D;
            }
            deltaMovement = new Vec3(deltaMovement.x, 0.0D, deltaMovement.z);
        }
        boolean landed = motion.y < 0.0D && dy != motion.y;
        box = box.move(0.0D, dy, 0.0D);
        double dx = motion.x;
        double dz = motion.z;
        double climb = 0.0D;
        if ((dx != 0.0D || dz != 0.0D) && collides(box.move(dx, 0.0D, dz))) {
            double step = maxUpStep();
            if ((onGround || landed) && step > 0.0D) {
                double up = Math.ceil(box.minY + 1.0E-7D) - box.minY;
                up = up < 1.0E-7D ? 1.0D : up;
                if (up <= step && !collides(box.move(dx, up, dz))) {
                    climb = up;
                }
            }
            if (climb == 0.0D) {
                if (collides(box.move(dx, 0.0D, 0.0D))) {
                    // A blocked axis is dropped from this move only: deltaMovement keeps its x and
                    // z, where the game zeroes the blocked axis's velocity.
                    dx = 0.0D;
                }
                if (collides(box.move(dx, 0.0D, dz))) {
                    dz = 0.0D;
                }
            }
        }
        onGround = landed || (motion.y <= 0.0D && collides(box.move(dx, climb - 0.01D, dz)));
        // Landing only clears fallDistance; the game's fall handling (the block's fallOn and the
        // fall damage it leads to) does not run here.
        if (onGround) {
            fallDistance = 0.0F;
        } else if (dy < 0.0D) {
            fallDistance -= (float) dy;
        }
        setPos(position.x + dx, position.y + dy + climb, position.z + dz);
        checkInsideBlocks();
    }

    // Each block whose cell the box is in gets entityInside (pressure plates, mines, cobwebs...).
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox().inflate(-1.0E-7D);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    if (isRemoved()) {
                        return;
                    }
                    BlockPos at = new BlockPos(x, y, z);
                    level.getBlockState(at).entityInside(level, at, this);
                }
            }
        }
    }

    // Blocks the entity's box already overlaps (a mob left sitting in a seat) do not hold it in place.
    private boolean collides(AABB box) {
        AABB now = getBoundingBox();
        int x0 = (int) Math.floor(box.minX);
        int x1 = (int) Math.floor(box.maxX - 1.0E-7D);
        int y0 = (int) Math.floor(box.minY);
        int y1 = (int) Math.floor(box.maxY - 1.0E-7D);
        int z0 = (int) Math.floor(box.minZ);
        int z1 = (int) Math.floor(box.maxZ - 1.0E-7D);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    // Each block that blocks motion counts as a full cube; the game collides with
                    // each block's own shape (slabs, fences, stairs) and with the world border.
                    if (level.getBlockState(new BlockPos(x, y, z)).blocksMotion()
                            && !now.intersects(new AABB(x + 1.0E-7D, y + 1.0E-7D, z + 1.0E-7D, x + 1 - 1.0E-7D, y + 1 - 1.0E-7D, z + 1 - 1.0E-7D))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isInWater() {
        // Any fluid in the block at the feet counts, lava included; the game counts only water
        // touching the box.
        return !level.getFluidState(blockPosition()).isEmpty();
    }

    // ---- flags

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    // ---- names

    public boolean hasCustomName() {
        return customName != null;
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return Component.translatable(type.getDescriptionId());
    }

    // ---- passengers

    public boolean startRiding(Entity vehicle, boolean force) {
        // Unlike the game, nothing stops the vehicle from already riding this entity further up
        // its chain, and the rider's pose is not reset to standing.
        if (vehicle == this || vehicle.isRemoved() || this.vehicle == vehicle) {
            return false;
        }
        if (!force && !vehicle.canAddPassenger(this)) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (hasPassenger(passenger)) {
            // The rider stands on top of the vehicle's box; the game places it by the two
            // entities' attachment points.
            moveFunction.accept(passenger, getX(), getY() + getBbHeight(), getZ());
        }
    }

    protected void positionPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            positionRider(passenger);
        }
    }

    // ---- drops

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5D, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.addFreshEntity(item);
        }
        return item;
    }

    // While a collection is set (a death's drops), spawnAtLocation adds to it instead of the level; returns the old one.
    @Nullable
    public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> drops) {
        Collection<ItemEntity> old = capturedDrops;
        capturedDrops = drops;
        return old;
    }

    // ---- save and load

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Fire time and fall distance are not saved, unlike the game's Fire and FallDistance keys,
        // so they reset on load.
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("OnGround", onGround);
        if (customName != null) {
            // Stored as plain text and read back as a literal, so a translatable name returns as
            // its rendered string; the game stores the component as JSON.
            tag.putString("CustomName", customName.getString());
        }
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("Silent", silent);
        tag.putBoolean("NoGravity", noGravity);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        ListTag motion = tag.getList("Motion", 6);
        if (motion.size() == 3) {
            // Motion is taken as stored; the game zeroes any component whose magnitude exceeds 10.
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        ListTag rotation = tag.getList("Rotation", 5);
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
        }
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        onGround = tag.getBoolean("OnGround");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        invulnerable = tag.getBoolean("Invulnerable");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        persistentData = tag.contains("NeoForgeData", 10) ? tag.getCompound("NeoForgeData").copy() : null;
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.valueOf(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + position + "]";
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}

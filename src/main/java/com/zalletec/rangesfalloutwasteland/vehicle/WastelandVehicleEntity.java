/*
 * Runs a player-driven vehicle as a goal-less mob with its own durability pool, fuel gauge, cargo
 * container and seat layout. Body colour and fuel live in synced entity data, and both start at -1
 * to mean "not yet rolled". Each server tick fills those values and any starting loot, takes fuel
 * from slot 0, and burns fuel while driving. Driver packets stored by applyDriverInput stay fresh
 * for 40 ticks, and during that time travel lets them override weaker player movement input.
 * Damage goes through hurt into vehicleHealth, and at zero the vehicle ejects its riders and hands
 * its cargo to a queued detonation.
 */
package com.zalletec.rangesfalloutwasteland.vehicle;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.combat.ExplosionEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WastelandVehicleEntity extends PathfinderMob {
    /**
     * Colour index shared with clients; -1 means unassigned, and initializePersistentState then
     * picks 0 for fixed liveries or 0..11 otherwise.
     */
    private static final EntityDataAccessor<Integer> BODY_COLOR =
            SynchedEntityData.defineId(WastelandVehicleEntity.class, EntityDataSerializers.INT);

    /**
     * Synced fuel level where -1 means "not yet rolled"; public readers go through fuel(), which
     * reports that sentinel as 0.
     */
    private static final EntityDataAccessor<Integer> FUEL =
            SynchedEntityData.defineId(WastelandVehicleEntity.class, EntityDataSerializers.INT);

    /**
     * Ticks of qualifying driving that use up one fuel unit; at 20 ticks per second that is 10
     * seconds per unit.
     */
    private static final int FUEL_BURN_TICKS = 200;

    private final VehicleDefinition definition;

    /**
     * Slot 0 is the fuel input read by absorbFuelInput; generated loot goes only into slots 1
     * through cargoSlots().
     */
    private final SimpleContainer vehicleInventory = new SimpleContainer(VehicleMenu.VEHICLE_SLOTS);

    /**
     * Last clamped driver values from applyDriverInput; tick and travel consult them only while
     * controlTimeout is above zero.
     */
    private float driverThrottle;
    private float driverSteering;
    private boolean driverBrake;
    /**
     * Set to 40 by each driver packet and counted down once per server tick, so stale input
     * expires after two seconds.
     */
    private int controlTimeout;
    /**
     * Counts qualifying driving ticks toward the next fuel unit; any idle, braking or driverless
     * tick resets it to zero.
     */
    private int fuelBurnTicker;

    /**
     * Durability separate from the MAX_HEALTH attribute; hurt never calls super, so the attribute
     * health does not drive destruction.
     */
    private float vehicleHealth = 160.0F;
    /**
     * Once true, loot is never rolled again; it is also set when the storage already holds items.
     */
    private boolean lootInitialized;
    /**
     * Raised at the start of destroyVehicle so that damage arriving during teardown is ignored
     * rather than triggering a second destruction.
     */
    private boolean destroyingVehicle;

    public WastelandVehicleEntity(
            EntityType<? extends WastelandVehicleEntity> entityType,
            Level level,
            VehicleDefinition definition
    ) {
        super(entityType, level);
        this.definition = definition;
        // Must follow the definition assignment, because maxVehicleHealth switches on
        // definition.style.
        this.vehicleHealth = this.maxVehicleHealth();
        // Together with removeWhenFarAway returning false, this keeps parked vehicles from
        // despawning.
        this.setPersistenceRequired();
    }

    /**
     * Attribute health is a fixed 40 for every style; the real durability comes from
     * maxVehicleHealth. A step height of 1.1 lets vehicles climb full blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.32D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 8.0D)
                .add(Attributes.STEP_HEIGHT, 1.1D);
    }

    @Override
    protected void registerGoals() {
        // Vehicles are controlled entirely by their player driver.
    }

    public VehicleDefinition definition() {
        return this.definition;
    }

    public float vehicleHealth() {
        return this.vehicleHealth;
    }

    /**
     * The switch covers every style without a default, so a new style must be added here or the
     * switch will not compile.
     */
    public float maxVehicleHealth() {
        return switch (this.definition.style) {
            case MOTORCYCLE -> 90.0F;
            case SPORTS, HATCHBACK -> 150.0F;
            case PASSENGER, MUSCLE, TAXI, POLICE -> 180.0F;
            case SUV, PICKUP, VAN, AMBULANCE -> 220.0F;
            case BOX_TRUCK, FIRE_TRUCK, GARBAGE_TRUCK -> 300.0F;
        };
    }

    private int rawFuel() {
        return this.entityData.get(FUEL);
    }

    private void setFuel(int fuel) {
        // Clamps to [-1, capacity] so the -1 sentinel survives; with capacity 60, setFuel(75)
        // stores 60 and setFuel(-5) stores -1.
        this.entityData.set(FUEL, Math.max(-1, Math.min(this.fuelCapacity(), fuel)));
    }

    public int fuel() {
        return Math.max(0, this.rawFuel());
    }

    public int fuelCapacity() {
        return this.definition.fuelCapacity;
    }

    public int bodyColorIndex() {
        return this.entityData.get(BODY_COLOR);
    }

    public SimpleContainer vehicleInventory() {
        return this.vehicleInventory;
    }

    /**
     * Counts usable cargo slots after slot 0; loot placement wraps within 1..cargoSlots().
     */
    public int cargoSlots() {
        return switch (this.definition.style) {
            case MOTORCYCLE -> 6;
            case SPORTS -> 9;
            case HATCHBACK, PASSENGER, MUSCLE, TAXI, POLICE -> 18;
            case SUV -> 27;
            case PICKUP, AMBULANCE -> 36;
            case VAN -> 45;
            case BOX_TRUCK, FIRE_TRUCK, GARBAGE_TRUCK -> 54;
        };
    }

    /**
     * Styles listed here always get colour index 0 instead of a random body colour.
     */
    private boolean fixedLivery() {
        return switch (this.definition.style) {
            case TAXI, POLICE, AMBULANCE, FIRE_TRUCK, GARBAGE_TRUCK -> true;
            default -> false;
        };
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Both values start at the -1 sentinel so that the first server tick can tell that they
        // were never set.
        builder.define(BODY_COLOR, -1);
        builder.define(FUEL, -1);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        // Health saved without the RfwVehicleHealthScaled flag and at most 40 is treated as being
        // on the old 40-point attribute scale and is scaled up to this style's maximum.
        if (tag.contains("RfwVehicleHealth")) {
            this.vehicleHealth = tag.getFloat("RfwVehicleHealth");
            if (!tag.getBoolean("RfwVehicleHealthScaled") && this.vehicleHealth <= 40.0F) {
                // For example, a PASSENGER (max 180) saved at 20 becomes 20 × 4.5 = 90, capped at
                // 180.
                this.vehicleHealth = Math.min(
                        this.maxVehicleHealth(),
                        this.vehicleHealth * (this.maxVehicleHealth() / 40.0F)
                );
            }
        } else {
            this.vehicleHealth = this.maxVehicleHealth();
        }

        this.lootInitialized = tag.getBoolean("RfwLootInitialized");
        // A missing key leaves -1, so the next tick rolls fresh fuel; saving writes fuel(), which
        // is never below zero.
        this.setFuel(tag.contains("RfwFuel") ? tag.getInt("RfwFuel") : -1);

        // Without a saved colour the value stays -1 and initializePersistentState assigns one.
        if (tag.contains("RfwBodyColor")) {
            this.entityData.set(BODY_COLOR, tag.getInt("RfwBodyColor"));
        }

        if (tag.contains("RfwVehicleInventory", Tag.TAG_COMPOUND)) {
            ContainerHelper.loadAllItems(tag.getCompound("RfwVehicleInventory"), this.vehicleInventory.getItems(), this.level().registryAccess());
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);

        tag.putFloat("RfwVehicleHealth", this.vehicleHealth);
        // Marks saved health as already on this class's scale so the next load does not multiply
        // it again.
        tag.putBoolean("RfwVehicleHealthScaled", true);
        tag.putBoolean("RfwLootInitialized", this.lootInitialized);
        tag.putInt("RfwFuel", this.fuel());
        tag.putInt("RfwBodyColor", this.bodyColorIndex());
        tag.put("RfwVehicleInventory", ContainerHelper.saveAllItems(new CompoundTag(), this.vehicleInventory.getItems(), this.level().registryAccess()));
    }

    /**
     * Inputs are clamped to [-1, 1]; the 40-tick timeout keeps them in effect between packets, and
     * hasImpulse flags the entity as having had its motion driven this tick.
     */
    public void applyDriverInput(float throttle, float steering, boolean brake) {
        this.driverThrottle = Math.max(-1.0F, Math.min(1.0F, throttle));
        this.driverSteering = Math.max(-1.0F, Math.min(1.0F, steering));
        this.driverBrake = brake;
        this.controlTimeout = 40;
        this.hasImpulse = true;
    }

    public void openVehicleMenu(ServerPlayer player) {
        // Read-only stats for the menu: fuel, capacity, cargo slots and health×10. For example,
        // health 123.45 gives round(1234.5) = 1235. Writes are ignored.
        ContainerData data = new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> fuel();
                    case 1 -> fuelCapacity();
                    case 2 -> cargoSlots();
                    case 3 -> Math.max(0, Math.round(vehicleHealth * 10.0F));
                    default -> 0;
                };
            }

            @Override
            public void set(int index, int value) {
            }

            @Override
            public int getCount() {
                return 4;
            }
        };

        // A new provider is built on each open; it shares the live vehicleInventory and passes
        // this entity to the menu.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, ignored) -> new VehicleMenu(id, inventory, this.vehicleInventory, data, this),
                Component.literal(this.definition.displayName)
        ));
    }

    /**
     * Negative amounts clamp to zero so they never heal; client-side calls and calls on removed or
     * dying vehicles do nothing.
     */
    public void damageVehicle(float amount) {
        if (this.level().isClientSide() || this.isRemoved() || this.destroyingVehicle) {
            return;
        }

        this.vehicleHealth -= Math.max(0.0F, amount);
        if (this.vehicleHealth <= 0.0F) {
            this.destroyVehicle();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide() || this.isRemoved() || this.destroyingVehicle) {
            return false;
        }

        // Every accepted hit costs at least 1 point, so a 0.3 hit still removes 1; vanilla health
        // and invulnerability handling are bypassed.
        this.damageVehicle(Math.max(1.0F, amount));
        return true;
    }

    /**
     * Order matters: the flag blocks re-entry, riders leave first, and the position and cargo are
     * captured before discard removes the entity.
     */
    private void destroyVehicle() {
        if (this.isRemoved() || this.destroyingVehicle) {
            return;
        }

        this.destroyingVehicle = true;
        this.ejectPassengers();

        // The blast sits at 45% of the body height but no lower than 0.6; height 2.0 gives 0.9,
        // and height 1.0 gives 0.6.
        Vec3 blastAt = new Vec3(
                this.getX(),
                this.getY() + Math.max(0.6D, this.definition.height * 0.45D),
                this.getZ()
        );

        // Empties the container before discard, so items leave only through the detonation queue.
        List<ItemStack> cargo = this.collectCargoDrops();

        this.discard();

        if (this.level() instanceof ServerLevel serverLevel) {
            ExplosionEffects.queueVehicleDetonation(
                    serverLevel,
                    blastAt,
                    cargo
            );
        }
    }

    /**
     * Copies every non-empty stack, including the fuel slot, and clears each slot so the same
     * items cannot be dropped twice.
     */
    private List<ItemStack> collectCargoDrops() {
        List<ItemStack> drops = new ArrayList<>();

        for (int slot = 0; slot < this.vehicleInventory.getContainerSize(); slot++) {
            ItemStack stack = this.vehicleInventory.getItem(slot);

            if (!stack.isEmpty()) {
                drops.add(stack.copy());
            }

            this.vehicleInventory.setItem(slot, ItemStack.EMPTY);
        }

        return drops;
    }

    /**
     * Checks the whole container, including slot 0, so a fuel can left in the input counts as
     * non-empty storage.
     */
    private boolean storageEmpty() {
        for (int slot = 0; slot < this.vehicleInventory.getContainerSize(); slot++) {
            if (!this.vehicleInventory.getItem(slot).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called every server tick and before the menu opens; each block runs only while its sentinel
     * is unset, so repeat calls are cheap no-ops.
     */
    private void initializePersistentState() {
        if (this.rawFuel() < 0) {
            // With capacity 60: base 15 plus nextInt(20), giving 15..34. With capacity 8: base 5
            // plus nextInt(2), giving 5..6.
            int base = Math.max(5, this.fuelCapacity() / 4);
            this.setFuel(Math.min(
                    this.fuelCapacity(),
                    base + this.random.nextInt(Math.max(1, this.fuelCapacity() / 3))
            ));
        }

        if (this.bodyColorIndex() < 0) {
            this.entityData.set(
                    BODY_COLOR,
                    this.fixedLivery() ? 0 : this.random.nextInt(12)
            );
        }

        // Loot is rolled only into completely empty storage; if anything is already inside, the
        // vehicle is simply marked as done.
        if (!this.lootInitialized) {
            if (this.storageEmpty()) {
                this.initializeVehicleLoot();
            } else {
                this.lootInitialized = true;
            }
        }
    }

    private void initializeVehicleLoot() {
        this.lootInitialized = true;

        // The roll count grows with cargo size: 18 slots gives nextInt(5), so 2..6 rolls; 54 slots
        // is capped at nextInt(8), so 2..9; 6 slots gives 2..4.
        int rolls = 2 + this.random.nextInt(Math.max(2, Math.min(8, this.cargoSlots() / 6 + 2)));

        for (int i = 0; i < rolls; i++) {
            ItemStack stack = this.randomVehicleLoot();
            if (stack.isEmpty()) {
                continue;
            }

            // Picks a random starting slot in 1..cargoSlots() so that loot is scattered rather
            // than packed from the front.
            int slot = 1 + this.random.nextInt(Math.max(1, this.cargoSlots()));

            for (int checks = 0; checks < this.cargoSlots(); checks++) {
                // Probes forward with wraparound while never touching slot 0; with 18 cargo slots,
                // start 17 and check 3 gives 1 + floorMod(19, 18) = 2.
                int candidate = 1 + Math.floorMod(slot - 1 + checks, this.cargoSlots());
                ItemStack current = this.vehicleInventory.getItem(candidate);

                if (current.isEmpty()) {
                    this.vehicleInventory.setItem(candidate, stack);
                    break;
                }

                // A matching stack that is not full absorbs what fits and the rest keeps probing;
                // whatever remains after every slot has been checked is not placed.
                if (ItemStack.isSameItemSameComponents(current, stack)
                        && current.getCount() < current.getMaxStackSize()) {
                    int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                    current.grow(moved);
                    stack.shrink(moved);
                    if (stack.isEmpty()) {
                        break;
                    }
                }
            }
        }

        this.vehicleInventory.setChanged();
    }

    private ItemStack randomVehicleLoot() {
        // The roll is 0..99, so each band's width is its chance in percent: under 18 is 18%,
        // 92..98 is 7%, and only 99 reaches the final branch at 1%.
        int roll = this.random.nextInt(100);

        if (roll < 18) {
            return new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 1 + this.random.nextInt(5));
        }
        if (roll < 32) {
            return new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 3 + this.random.nextInt(10));
        }
        if (roll < 44) {
            return new ItemStack(RangesFalloutWasteland.AMMO_556.get(), 2 + this.random.nextInt(8));
        }
        if (roll < 52) {
            return new ItemStack(RangesFalloutWasteland.SHOTGUN_SHELL.get(), 1 + this.random.nextInt(5));
        }
        if (roll < 59) {
            return new ItemStack(RangesFalloutWasteland.AMMO_308.get(), 1 + this.random.nextInt(4));
        }
        if (roll < 67) {
            return new ItemStack(Items.BREAD, 1 + this.random.nextInt(3));
        }
        if (roll < 74) {
            return new ItemStack(Items.BAKED_POTATO, 1 + this.random.nextInt(4));
        }
        if (roll < 81) {
            return new ItemStack(Items.WATER_BUCKET, 1);
        }
        if (roll < 87) {
            return new ItemStack(Items.IRON_INGOT, 1 + this.random.nextInt(3));
        }
        if (roll < 92) {
            return new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 1);
        }
        if (roll < 99) {
            return new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1 + this.random.nextInt(2));
        }

        return new ItemStack(RangesFalloutWasteland.WASTELAND_MARK.get(), 2 + this.random.nextInt(12));
    }

    /**
     * Consumes at most one can per tick, and only when the tank is below capacity; anything other
     * than a biofuel can stays in the slot untouched.
     */
    private void absorbFuelInput() {
        ItemStack input = this.vehicleInventory.getItem(0);

        if (input.isEmpty() || this.fuel() >= this.fuelCapacity()) {
            return;
        }

        int fuelPerCan;
        if (input.is(RangesFalloutWasteland.BIOFUEL_CAN.get())) {
            fuelPerCan = 24;
        } else {
            return;
        }

        // Overflow is lost: at fuel 50 of 60, a 24-point can fills the tank to 60 and the extra 14
        // is wasted.
        this.setFuel(Math.min(this.fuelCapacity(), this.fuel() + fuelPerCan));
        input.shrink(1);

        if (input.isEmpty()) {
            this.vehicleInventory.setItem(0, ItemStack.EMPTY);
        }

        this.vehicleInventory.setChanged();
    }

    /**
     * Server-only bookkeeping: state initialization and fuel intake run before input expiry and
     * fuel burning, so a can inserted this tick is usable immediately.
     */
    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            return;
        }

        this.initializePersistentState();
        this.absorbFuelInput();

        if (this.controlTimeout > 0) {
            this.controlTimeout--;
        }

        LivingEntity controller = this.getControllingPassenger();

        if (controller instanceof Player player) {
            // Counts as active if the rider presses forward or back, or if a still-fresh driver
            // packet carries throttle.
            boolean throttleActive = Math.abs(player.zza) > 0.05F
                    || (this.controlTimeout > 0 && Math.abs(this.driverThrottle) > 0.05F);

            // A squared horizontal speed of 0.0025 corresponds to 0.05 blocks per tick, so
            // coasting above that still burns fuel.
            boolean moving = this.getDeltaMovement().horizontalDistanceSqr() > 0.0025D;

            // Braking or an empty tank pauses burning and resets partial progress toward the next
            // unit.
            if (this.fuel() > 0 && !this.driverBrake && (throttleActive || moving)) {
                this.fuelBurnTicker++;

                if (this.fuelBurnTicker >= FUEL_BURN_TICKS) {
                    this.fuelBurnTicker = 0;
                    this.setFuel(this.fuel() - 1);
                }
            } else {
                this.fuelBurnTicker = 0;
            }
        } else {
            // Without a driver the inputs are cleared and horizontal velocity keeps 35% per tick,
            // so 0.4 drops to 0.14 and then to 0.049.
            this.driverThrottle = 0.0F;
            this.driverSteering = 0.0F;
            this.driverBrake = false;
            this.fuelBurnTicker = 0;
            this.setDeltaMovement(this.getDeltaMovement().multiply(0.35D, 1.0D, 0.35D));
        }
    }

    /**
     * Runs on both sides. Steering only turns the yaw; the movement passed on carries throttle
     * alone as forward motion and keeps the incoming vertical component.
     */
    @Override
    public void travel(Vec3 travelVector) {
        LivingEntity controller = this.getControllingPassenger();

        if (!(controller instanceof Player player) || !this.isAlive()) {
            this.setSpeed(0.0F);
            super.travel(Vec3.ZERO);
            return;
        }

        float throttle = player.zza;
        float steering = player.xxa;
        boolean brake = this.driverBrake;

        // While recent driver input is fresh, it replaces weaker movement input on the server.
        if (!this.level().isClientSide() && this.controlTimeout > 0) {
            if (Math.abs(this.driverThrottle) > Math.abs(throttle)) {
                throttle = this.driverThrottle;
            }

            if (Math.abs(this.driverSteering) > Math.abs(steering)) {
                steering = this.driverSteering;
            }
        }

        // Without fuel, or with the brake held, throttle is zeroed but steering can still rotate a
        // stationary vehicle.
        boolean powered = this.fuel() > 0;

        if (!powered || brake) {
            throttle = 0.0F;
        }

        if (Math.abs(throttle) > 0.01F || Math.abs(steering) > 0.01F) {
            float turnRate;

            // Turn rates are in degrees per tick: motorcycles turn fastest, and vehicles 6 or more
            // long turn slowest.
            if (this.definition.style == VehicleDefinition.Style.MOTORCYCLE) {
                turnRate = 5.2F;
            } else {
                turnRate = this.definition.length >= 6.0F ? 2.2F : 3.4F;
            }

            // Reversing flips the steering direction, as a real vehicle does; throttle must be
            // below -0.05 to count as reverse.
            float direction = throttle < -0.05F ? -1.0F : 1.0F;
            // Driving forward with steering 1 and rate 3.4 lowers yaw by 3.4 degrees per tick;
            // body and head yaw follow so that the model matches.
            this.setYRot(this.getYRot() - steering * turnRate * direction);
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();
        }

        // Reverse runs at 45% of forward, so full reverse of -1 becomes -0.45.
        if (throttle < 0.0F) {
            throttle *= 0.45F;
        }

        // Movement speed comes only from the definition; a roadSpeed of 0.5 gives 0.23.
        float speed = (float) (this.definition.roadSpeed * 0.46D);
        this.setSpeed(speed);

        super.travel(new Vec3(0.0D, travelVector.y, throttle));
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand is handled, which keeps one click from firing twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        if (player.isShiftKeyDown()) {
            // Initializing first guarantees that fuel, colour and loot exist before the menu is
            // first shown.
            if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                this.initializePersistentState();
                this.openVehicleMenu(serverPlayer);
            }

            return InteractionResult.sidedSuccess(this.level().isClientSide());
        }

        int occupied = this.getPassengers().size();
        // Full vehicles pass so the click falls through to other handling; canAddPassenger
        // enforces the same limit.
        if (occupied >= this.definition.seats) {
            return InteractionResult.PASS;
        }

        if (!this.level().isClientSide()) {
            // Passing true forces the mount.
            player.startRiding(this, true);
        }

        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    /**
     * Maps each definition constant to its registered item; like the style switches, it has no
     * default branch.
     */
    private Item asItem() {
        return switch (this.definition) {
            case CAR -> RangesFalloutWasteland.CAR.get();
            case HATCHBACK -> RangesFalloutWasteland.HATCHBACK.get();
            case SUV -> RangesFalloutWasteland.SUV.get();
            case PICKUP_TRUCK -> RangesFalloutWasteland.PICKUP_TRUCK.get();
            case SPORTS_COUPE -> RangesFalloutWasteland.SPORTS_COUPE.get();
            case MUSCLE_CAR -> RangesFalloutWasteland.MUSCLE_CAR.get();
            case CARGO_VAN -> RangesFalloutWasteland.CARGO_VAN.get();
            case BOX_TRUCK -> RangesFalloutWasteland.BOX_TRUCK.get();
            case TAXI -> RangesFalloutWasteland.TAXI.get();
            case POLICE_CAR -> RangesFalloutWasteland.POLICE_CAR.get();
            case AMBULANCE -> RangesFalloutWasteland.AMBULANCE.get();
            case FIRE_TRUCK -> RangesFalloutWasteland.FIRE_TRUCK.get();
            case MOTORCYCLE -> RangesFalloutWasteland.MOTORCYCLE.get();
            case GARBAGE_TRUCK -> RangesFalloutWasteland.GARBAGE_TRUCK.get();
        };
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return this.getPassengers().size() < this.definition.seats;
    }

    /**
     * The first passenger drives if it is a living entity; tick and travel further require that it
     * be a Player.
     */
    public LivingEntity getControllingPassenger() {
        Entity first = this.getFirstPassenger();
        return first instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        if (!this.hasPassenger(passenger)) {
            return;
        }

        // Seat placement follows boarding order, because the index comes from the passenger list.
        int index = this.getPassengers().indexOf(passenger);

        double side = 0.0D;
        double forward = 0.0D;
        double y;

        if (this.definition.style == VehicleDefinition.Style.MOTORCYCLE) {
            y = 0.56D;
            // Motorcycle driver sits 0.12 forward and the pillion 0.58 back, both on the centre
            // line.
            forward = index == 0 ? 0.12D : -0.58D;
        } else {
            // Cars seat two per row, with even indices at -0.43 and odd at +0.43; rows sit at
            // -0.18, 0.72, 1.40 and so on, so index 3 is row 1 at +0.43 and 0.72.
            int row = index / 2;
            side = index % 2 == 0 ? -0.43D : 0.43D;

            forward = row == 0
                    ? -0.18D
                    : 0.72D + ((row - 1) * 0.68D);

            y = switch (this.definition.style) {
                case SPORTS -> 0.20D;
                case HATCHBACK, PASSENGER, MUSCLE, TAXI, POLICE -> 0.24D;
                case SUV, PICKUP -> 0.30D;
                case VAN, AMBULANCE -> 0.36D;
                case BOX_TRUCK, FIRE_TRUCK, GARBAGE_TRUCK -> 0.42D;
                default -> 0.28D;
            };

            // Long two-seaters move both seats toward the cab: length 7 gives a forward offset of
            // -2.1.
            if (this.definition.seats <= 2 && this.definition.length >= 6.0F) {
                forward = -this.definition.length * 0.30D;
            }
        }

        // Seat offsets are defined front-to-rear opposite the entity yaw, so flip them before rotating.
        forward = -forward;

        // Rotates the local offset by the entity yaw; at yaw 0, seat 0 lands at x -0.43, z 0.18
        // after the flip.
        double yaw = Math.toRadians(-this.getYRot());

        double fixedX = side * Math.cos(yaw) - forward * Math.sin(yaw);
        double fixedZ = side * Math.sin(yaw) + forward * Math.cos(yaw);

        moveFunction.accept(
                passenger,
                this.getX() + fixedX,
                this.getY() + y,
                this.getZ() + fixedZ
        );

        // Resetting fall distance on every positioning keeps riders from building up fall damage
        // while the vehicle drops.
        passenger.fallDistance = 0.0F;
    }

    @Override
    public boolean isPickable() {
        // Needed so players can target the vehicle for interaction and attacks.
        return true;
    }

    @Override
    public boolean isPushable() {
        return true;
    }
}

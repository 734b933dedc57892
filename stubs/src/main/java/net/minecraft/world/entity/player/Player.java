// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    // The open menu; null while no container screen is open.
    @Nullable public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // The UUID is derived from the name here, while the game's Player takes it from the
        // GameProfile it is built with.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public GameProfile getGameProfile() {
        return new GameProfile(getUUID(), name);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (containerMenu != null && !level().isClientSide() && !containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // Players are moved by their client, not by input vectors.
    @Override
    public void aiStep() {
    }

    // A right-click on an entity (the interact packet's server side): the entity answers first.
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    // A left-click on an entity: AttackEntityEvent first (cancelling stops it), then a hit with the attack damage,
    // the held item's attack damage modifiers added.
    public void attack(Entity target) {
        // This stub deals only flat damage, with no attack-strength scaling, critical hits,
        // enchantment bonus, knockback or sweep, all of which the game's Player applies.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        double damage = getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemAttributeModifiers held = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        for (ItemAttributeModifiers.Entry modifier : held == null ? List.<ItemAttributeModifiers.Entry>of() : held.modifiers()) {
            if (modifier.attribute().getPath().equals("generic.attack_damage")) damage += modifier.amount();
        }
        target.hurt(damageSources().playerAttack(this), (float) damage);
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            item.setDeltaMovement(random.nextGaussian() * 0.1D, 0.2D, random.nextGaussian() * 0.1D);
        } else {
            item.setDeltaMovement(getViewVector(1.0F).scale(0.3D));
        }
        level().addFreshEntity(item);
        return item;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerability here blocks every source, while the game's Player still lets through
        // damage types tagged to bypass invulnerability.
        if (abilities.invulnerable) {
            return false;
        }
        return super.hurt(source, amount);
    }

    // A dead player stays in the level until the host respawns it.
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        // Drops everything unconditionally, while the game's Player keeps the inventory when the
        // keepInventory rule is on.
        inventory.dropAll();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> {
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved here, while the game's Player also saves the inventory
        // contents and abilities.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}

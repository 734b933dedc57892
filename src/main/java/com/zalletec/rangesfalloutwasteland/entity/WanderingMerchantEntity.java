/*
 * Trading NPC that holds a 27-slot stock container, fills it with random goods on a timer and
 * opens a merchant menu over that container when a player uses it with the main hand. The kind of
 * goods comes from a merchant type computed lazily from the entity UUID. The type, the next
 * restock time and the stock are written to save data and read back from it. Server ticks keep
 * both hands empty, set the first restock 1200 ticks out, then roll a fresh 36000 to 59999 tick
 * delay after each one. restock feeds randomTradeStack results through addStock, which merges into
 * matching stacks before using empty slots.
 */
package com.zalletec.rangesfalloutwasteland.entity;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.trade.MerchantStockProvider;
import com.zalletec.rangesfalloutwasteland.trade.WastelandMerchantMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class WanderingMerchantEntity extends ScavengerEntity implements MerchantStockProvider {
    /**
     * Slot count of the stock container; addStock walks exactly this many slots, so it has to
     * match the size the container is built with.
     */
    public static final int STOCK_SIZE = 27;
    private final SimpleContainer stock = new SimpleContainer(STOCK_SIZE);
    /**
     * Absolute game time of the next restock; zero or below means not yet scheduled, which is also
     * what a save without this entry loads as, since getLong falls back to 0.
     */
    private long nextRestock;

    /**
     * Null until ensureMerchantType fills it, or after a saved name fails to parse; read it
     * through merchantType() or only after an ensureMerchantType call.
     */
    private MerchantType merchantType;

    public WanderingMerchantEntity(EntityType<? extends WanderingMerchantEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public SimpleContainer stock() {
        return stock;
    }

    @Override
    public Entity merchantEntity() {
        return this;
    }

    public MerchantType merchantType() {
        ensureMerchantType();
        return merchantType;
    }

    @Override
    protected void initializeLoadout() {
        // Empties both hands and sets their drop chance to zero, so the merchant holds and drops
        // no gear; tick calls this again whenever either hand is found holding something.
        this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        this.setDropChance(EquipmentSlot.OFFHAND, 0.0F);
    }

    // The type is derived from the UUID so it stays stable for this merchant.
    private void ensureMerchantType() {
        // Once set, the type is never recomputed, so a type restored from save data wins over the
        // one the UUID would give.
        if (merchantType != null) return;
        long mixed = getUUID().getMostSignificantBits() ^ Long.rotateLeft(getUUID().getLeastSignificantBits(), 27);
        // The 64-bit mix is folded to 32 bits by XORing its high and low halves, and floorMod maps
        // it onto the four types. floorMod keeps negative values in range: a folded value of -7
        // gives floorMod(-7, 4) = 1, which is WEAPONS, where -7 % 4 would be -3, an invalid index.
        merchantType = MerchantType.values()[Math.floorMod((int) (mixed ^ (mixed >>> 32)), MerchantType.values().length)];
    }

    @Override
    public void tick() {
        super.tick();
        // Naming, loadout clearing and restocking run only on the server.
        if (level().isClientSide()) return;

        ensurePersonalName();
        ensureMerchantType();
        if (!getMainHandItem().isEmpty() || !getOffhandItem().isEmpty()) {
            initializeLoadout();
        }

        // Zero means a fresh merchant or one loaded without a saved time, so the first restock is
        // put 1200 ticks ahead instead of firing on this tick.
        if (nextRestock <= 0L) {
            nextRestock = level().getGameTime() + 1200L;
        }
        if (level().getGameTime() >= nextRestock) {
            restock();
            // nextInt(24000) yields 0 to 23999, so the next restock lands 36000 to 59999 ticks
            // later.
            nextRestock = level().getGameTime() + 36000L + getRandom().nextInt(24000);
        }
    }

    public void restock() {
        ensureMerchantType();
        // Adds 8 to 15 stacks per restock; whatever addStock hands back as not fitting is
        // discarded, so a full stock simply stops growing.
        int adds = 8 + getRandom().nextInt(8);
        for (int n = 0; n < adds; n++) addStock(randomTradeStack());
    }

    private ItemStack randomTradeStack() {
        ensureMerchantType();
        // Each inner switch is a weighted table where case labels sharing a result raise its odds.
        // For JUNK, nextInt(10) gives scrap metal on 0 or 1, a 2 in 10 chance, in a stack of 2 +
        // nextInt(9) = 2 to 10.
        return switch (merchantType) {
            case JUNK -> switch (getRandom().nextInt(10)) {
                case 0, 1 -> new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 2 + getRandom().nextInt(9));
                case 2 -> new ItemStack(Items.IRON_INGOT, 1 + getRandom().nextInt(4));
                case 3 -> new ItemStack(Items.IRON_INGOT, 1 + getRandom().nextInt(5));
                case 4 -> new ItemStack(Items.REDSTONE, 2 + getRandom().nextInt(8));
                case 5 -> new ItemStack(Items.STRING, 2 + getRandom().nextInt(7));
                case 6 -> new ItemStack(Items.LEATHER, 1 + getRandom().nextInt(5));
                case 7 -> new ItemStack(Items.GLASS, 2 + getRandom().nextInt(6));
                case 8 -> new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1 + getRandom().nextInt(3));
                default -> new ItemStack(RangesFalloutWasteland.FUELROOT_SEEDS.get(), 1 + getRandom().nextInt(4));
            };
            // Eleven of the twelve rolls give ammo (0 to 5) or a single knife, crowbar or gun (6
            // to 10); only 11 gives scrap metal.
            case WEAPONS -> switch (getRandom().nextInt(12)) {
                case 0, 1 -> new ItemStack(RangesFalloutWasteland.AMMO_10MM.get(), 6 + getRandom().nextInt(15));
                case 2, 3 -> new ItemStack(RangesFalloutWasteland.AMMO_556.get(), 5 + getRandom().nextInt(13));
                case 4 -> new ItemStack(RangesFalloutWasteland.AMMO_308.get(), 2 + getRandom().nextInt(7));
                case 5 -> new ItemStack(RangesFalloutWasteland.SHOTGUN_SHELL.get(), 3 + getRandom().nextInt(8));
                case 6 -> new ItemStack(RangesFalloutWasteland.KNIFE.get());
                case 7 -> new ItemStack(RangesFalloutWasteland.CROWBAR.get());
                case 8 -> new ItemStack(RangesFalloutWasteland.PISTOL.get());
                case 9 -> new ItemStack(RangesFalloutWasteland.MICRO_SMG.get());
                case 10 -> new ItemStack(RangesFalloutWasteland.ASSAULT_RIFLE.get());
                default -> new ItemStack(RangesFalloutWasteland.SCRAP_METAL.get(), 2 + getRandom().nextInt(6));
            };
            case FOOD -> switch (getRandom().nextInt(11)) {
                case 0, 1 -> new ItemStack(Items.BREAD, 2 + getRandom().nextInt(6));
                case 2 -> new ItemStack(Items.BAKED_POTATO, 2 + getRandom().nextInt(7));
                case 3 -> new ItemStack(Items.COOKED_BEEF, 1 + getRandom().nextInt(5));
                case 4 -> new ItemStack(Items.COOKED_PORKCHOP, 1 + getRandom().nextInt(5));
                case 5 -> new ItemStack(Items.CARROT, 2 + getRandom().nextInt(7));
                case 6 -> new ItemStack(Items.WHEAT_SEEDS, 2 + getRandom().nextInt(7));
                case 7 -> new ItemStack(Items.POTATO, 2 + getRandom().nextInt(7));
                case 8 -> new ItemStack(Items.BEETROOT_SEEDS, 2 + getRandom().nextInt(7));
                case 9 -> new ItemStack(RangesFalloutWasteland.FUELROOT_SEEDS.get(), 1 + getRandom().nextInt(4));
                default -> new ItemStack(Items.COOKED_CHICKEN, 1 + getRandom().nextInt(5));
            };
            case MEDICAL -> switch (getRandom().nextInt(8)) {
                // Stimpaks take three of the eight rolls, a 37.5% chance per added stack.
                case 0, 1, 2 -> new ItemStack(RangesFalloutWasteland.STIMPAK.get(), 1 + getRandom().nextInt(3));
                case 3 -> new ItemStack(Items.GOLDEN_CARROT, 1 + getRandom().nextInt(2));
                case 4 -> new ItemStack(Items.HONEY_BOTTLE, 1 + getRandom().nextInt(3));
                case 5 -> new ItemStack(Items.MILK_BUCKET);
                case 6 -> new ItemStack(Items.BREAD, 2 + getRandom().nextInt(4));
                default -> new ItemStack(RangesFalloutWasteland.BIOFUEL_CAN.get(), 1);
            };
        };
    }

    @Override
    public ItemStack addStock(ItemStack input) {
        // Works on a copy so the caller's stack is never changed; the returned stack is the part
        // that did not fit, and it is empty when everything was stored.
        ItemStack stack = input.copy();
        // First pass tops up partial stacks of the same item and components before any empty slot
        // is used. Adding 10 bread when slot 0 holds 60 moves 4 there and leaves 6 for the second
        // pass.
        for (int i = 0; i < STOCK_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = stock.getItem(i);
            if (!existing.isEmpty()
                    && ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < existing.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(move);
                stack.shrink(move);
            }
        }
        // Second pass puts the rest into empty slots, at most one max-size stack per slot, so 150
        // of a 64-stack item fill three empty slots with 64, 64 and 22.
        for (int i = 0; i < STOCK_SIZE && !stack.isEmpty(); i++) {
            if (stock.getItem(i).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack copy = stack.copy();
                copy.setCount(move);
                stock.setItem(i, copy);
                stack.shrink(move);
            }
        }
        return stack;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main-hand interaction opens the menu; the off-hand call is handed to the parent
        // class.
        if (hand != InteractionHand.MAIN_HAND) return super.mobInteract(player, hand);
        // The client reports success without opening anything; the menu is opened by the server
        // side below.
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        ensureMerchantType();
        // Stock emptied by trading is refilled by one restock before the menu opens, apart from
        // the timer, which keeps its schedule.
        if (stock.isEmpty()) restock();

        // The title joins the type's display name and the entity's name with " - ", e.g. Medical
        // Merchant - followed by that name.
        Component title = Component.literal(merchantType.displayName + " - " + getName().getString());
        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new WastelandMerchantMenu(id, inv, this),
                title
        ));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Resolves the type before writing so the saved name is never null and a reload keeps the
        // same type.
        ensureMerchantType();
        tag.putLong("RfwNextRestock", nextRestock);
        tag.putString("RfwMerchantType", merchantType.name());
        tag.put("RfwMerchantStock", stock.createTag(level().registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        nextRestock = tag.getLong("RfwNextRestock");
        // An unknown saved name makes valueOf throw; the type is then left null and recomputed
        // from the UUID on next use. A missing entry keeps whatever type was already set.
        if (tag.contains("RfwMerchantType")) {
            try {
                merchantType = MerchantType.valueOf(tag.getString("RfwMerchantType"));
            } catch (Exception ignored) {
                merchantType = null;
            }
        }
        // Loads the stock only when the entry is an NBT list (type 9) of compound entries (type
        // 10); otherwise the current stock is kept.
        if (tag.contains("RfwMerchantStock", 9)) {
            stock.fromTag(tag.getList("RfwMerchantStock", 10), level().registryAccess());
        }
    }

    /**
     * ensureMerchantType indexes values() by position, so adding, removing or reordering constants
     * changes the type of merchants that have no saved type.
     */
    public enum MerchantType {
        JUNK("Junk & Salvage Merchant"),
        WEAPONS("Weapons & Ammo Merchant"),
        FOOD("Food & Farm Merchant"),
        MEDICAL("Medical Merchant");

        /**
         * Shown at the start of the trade menu title.
         */
        public final String displayName;

        MerchantType(String displayName) {
            this.displayName = displayName;
        }
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** An item, a count and the components set on this stack (on top of the item's defaults). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    private ItemStack() {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    private Object value(DataComponentType<?> type) {
        if (isEmpty()) return null;
        return patch.containsKey(type) ? patch.get(type) : item.components().get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) value(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value == null ? defaultValue : value;
    }

    /** Sets a component on this stack and returns the previous value; a value equal to the item's default clears the override. */
    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        @SuppressWarnings("unchecked")
        T previous = (T) value(type);
        if (Objects.equals(item.components().get(type), value)) {
            patch.remove(type);
        } else {
            patch.put(type, value);
        }
        return previous;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || getDamageValue() == 0);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(getMaxDamage(), damage)));
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }

    /** Writes id, count and the stack's own components. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> e : patch.entrySet()) {
            DataComponentType type = e.getKey();
            if (!type.isTransient() && e.getValue() != null) {
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), type.write(e.getValue()));
            }
        }
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }

    /** Reads a stack written by save; an empty or unknown entry gives EMPTY. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        // The registries argument is unused here, whereas Minecraft decodes through it, which
        // components naming registry entries need.
        if (tag.isEmpty()) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null || item == Items.AIR) return EMPTY;
        // Any count is taken as written, zero and over 99 included, while Minecraft's codec allows
        // only 1 to 99 and gives EMPTY for anything else.
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag components = tag.getCompound("components");
        for (String key : components.getAllKeys()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(key));
            if (type != null && !type.isTransient()) stack.set(type, type.read(components.get(key)));
        }
        return stack;
    }

    /**
     * Uses the stack on a block. On the server each block the use changed is posted as an EntityPlaceEvent;
     * a cancelled placement is taken back and the stack gets its count back.
     */
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // Only the clicked block and the one against its face are checked, and a cancelled event
        // takes back only that block, whereas NeoForge records every block the use changes and
        // restores them all when an event is cancelled.
        BlockPos[] spots = {context.getClickedPos(), context.getClickedPos().relative(context.getClickedFace())};
        BlockState[] before = {level.getBlockState(spots[0]), level.getBlockState(spots[1])};
        int countBefore = getCount();
        InteractionResult result = getItem().useOn(context);
        for (int i = 0; i < spots.length && !level.isClientSide(); i++) {
            BlockState placed = level.getBlockState(spots[i]);
            if (placed != before[i] && !placed.isAir()
                    && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, spots[i], placed, context.getPlayer())).isCanceled()) {
                level.setBlock(spots[i], before[i], Block.UPDATE_ALL);
                // Only the count comes back here, while NeoForge also puts back the stack's
                // components as they were before the use.
                setCount(countBefore);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    private static final Map<ResourceLocation, JsonObject> LOOT_TABLES = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0D, minY / 16.0D, minZ / 16.0D, maxX / 16.0D, maxY / 16.0D, maxZ / 16.0D);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    // The block item is the registered BlockItem that places this block (looked up once found).
    @Override
    public Item asItem() {
        if (item == null) {
            for (Item candidate : BuiltInRegistries.ITEM) {
                if (candidate instanceof BlockItem blockItem && blockItem.getBlock() == this) {
                    item = candidate;
                    break;
                }
            }
        }
        return item == null ? Items.AIR : item;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, 0.0F);
    }

    // What the block's loot table (data/<ns>/loot_table/blocks/<id>.json) gives; explosionRadius is 0 when no explosion
    // drops it. Without a table, a vanilla block of the stand-in drops its item, as its vanilla table does.
    public static void dropResources(BlockState state, Level level, BlockPos pos, float explosionRadius) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject table = lootTable(id);
        if (table == null) {
            if (id.getNamespace().equals("minecraft") && survives(level, explosionRadius)) {
                popResource(level, pos, new ItemStack(state.getBlock().asItem()));
            }
            return;
        }
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            if (passes(pool.getAsJsonObject().getAsJsonArray("conditions"), state, level, explosionRadius)) {
                // The mod's pools roll once and hold one minecraft:item entry.
                String item = pool.getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString();
                popResource(level, pos, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))));
            }
        }
    }

    // The block's table, read once (null: it has none).
    @Nullable
    private static synchronized JsonObject lootTable(ResourceLocation id) {
        if (!LOOT_TABLES.containsKey(id)) {
            String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
            try (InputStream in = Block.class.getClassLoader().getResourceAsStream(path)) {
                LOOT_TABLES.put(id, in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return LOOT_TABLES.get(id);
    }

    // The conditions the mod's tables use: survives_explosion and block_state_property.
    private static boolean passes(JsonArray conditions, BlockState state, Level level, float explosionRadius) {
        for (JsonElement element : conditions) {
            JsonObject condition = element.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:survives_explosion" -> {
                    if (!survives(level, explosionRadius)) return false;
                }
                case "minecraft:block_state_property" -> {
                    for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                        for (Property<?> property : state.getProperties()) {
                            if (property.getName().equals(wanted.getKey())
                                    && !String.valueOf(state.getValue(property)).equals(wanted.getValue().getAsString())) return false;
                        }
                    }
                }
                // The game accepts every loot condition type, but here any condition other than
                // these two makes the drop throw instead of being checked.
                default -> throw new IllegalArgumentException("Loot condition not read by the stand-in: " + condition);
            }
        }
        return true;
    }

    // An explosion keeps a drop at 1 in its radius.
    private static boolean survives(Level level, float explosionRadius) {
        return explosionRadius <= 0.0F || level.random.nextFloat() <= 1.0F / explosionRadius;
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, this does not check the block-drops game rule, so items drop whatever
        // that rule is set to.
        if (level.isClientSide() || stack.isEmpty()) {
            return;
        }
        double x = pos.getX() + 0.25D + level.random.nextDouble() * 0.5D;
        double y = pos.getY() + 0.25D + level.random.nextDouble() * 0.5D - 0.125D;
        double z = pos.getZ() + 0.25D + level.random.nextDouble() * 0.5D;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}

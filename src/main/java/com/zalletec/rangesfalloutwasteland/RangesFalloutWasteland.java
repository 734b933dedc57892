/*
 * Declares the mod's blocks, items, armor materials, entity types, block entity types, menu types
 * and creative tab as deferred registry entries, and connects them to the mod event bus. Static
 * fields are initialized in textual order when the class loads, and each one queues an entry on
 * one of seven DeferredRegister instances. The suppliers handed to those registers run later, when
 * the matching registry event fires, so cross-references between entries call get() inside
 * lambdas. The static block fills two lookup maps of armor materials and pieces, and the creative
 * tab reads those maps back by string key. The constructor loads config, initializes the structure
 * catalog, attaches every register to the bus and adds three network payload listeners.
 */
package com.zalletec.rangesfalloutwasteland;

import com.mojang.logging.LogUtils;
import com.zalletec.rangesfalloutwasteland.armor.WastelandArmorSet;
import com.zalletec.rangesfalloutwasteland.block.BiofuelProcessorBlock;
import com.zalletec.rangesfalloutwasteland.block.CropCrateBlock;
import com.zalletec.rangesfalloutwasteland.block.FuelrootCropBlock;
import com.zalletec.rangesfalloutwasteland.block.LandMineBlock;
import com.zalletec.rangesfalloutwasteland.block.SettlementBeaconBlock;
import com.zalletec.rangesfalloutwasteland.block.SettlementMissionBlock;
import com.zalletec.rangesfalloutwasteland.block.SettlementUtilityBlock;
import com.zalletec.rangesfalloutwasteland.block.WeaponScrappingBenchBlock;
import com.zalletec.rangesfalloutwasteland.block.entity.BiofuelProcessorBlockEntity;
import com.zalletec.rangesfalloutwasteland.block.entity.CropCrateBlockEntity;
import com.zalletec.rangesfalloutwasteland.block.entity.WeaponScrappingBenchBlockEntity;
import com.zalletec.rangesfalloutwasteland.combat.BulletEntity;
import com.zalletec.rangesfalloutwasteland.combat.ExplosiveProjectileEntity;
import com.zalletec.rangesfalloutwasteland.combat.FlameJetEntity;
import com.zalletec.rangesfalloutwasteland.combat.FlamethrowerItem;
import com.zalletec.rangesfalloutwasteland.combat.GrenadeItem;
import com.zalletec.rangesfalloutwasteland.combat.GunItem;
import com.zalletec.rangesfalloutwasteland.combat.LauncherItem;
import com.zalletec.rangesfalloutwasteland.combat.WebProjectileEntity;
import com.zalletec.rangesfalloutwasteland.config.CityStructureConfig;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.ScavengerEntity;
import com.zalletec.rangesfalloutwasteland.entity.SettlerEntity;
import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionJournalMenu;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;
import com.zalletec.rangesfalloutwasteland.faction.FactionQuestOfferMenu;
import com.zalletec.rangesfalloutwasteland.item.StimpakItem;
import com.zalletec.rangesfalloutwasteland.network.SettlementHudPayload;
import com.zalletec.rangesfalloutwasteland.network.VehicleControlPayload;
import com.zalletec.rangesfalloutwasteland.network.WeatherStatePayload;
import com.zalletec.rangesfalloutwasteland.processing.BiofuelProcessorMenu;
import com.zalletec.rangesfalloutwasteland.processing.WeaponScrappingBenchMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementMissionMenu;
import com.zalletec.rangesfalloutwasteland.settlement.SettlerInventoryMenu;
import com.zalletec.rangesfalloutwasteland.trade.WastelandMerchantMenu;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleDefinition;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleItem;
import com.zalletec.rangesfalloutwasteland.vehicle.VehicleMenu;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;
import com.zalletec.rangesfalloutwasteland.worldgen.StructureCatalog;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * NeoForge finds this class through the annotation and constructs it once, passing the mod event
 * bus and container. The id must equal the mod id in the mod metadata. Loading the class runs
 * every static initializer below, in order, before the constructor body starts.
 */
@Mod(RangesFalloutWasteland.MODID)
public final class RangesFalloutWasteland {
    /**
     * Namespace for every registry name and resource location built here. For example, the bullet
     * entity type is built with the name "rangesfalloutwasteland:bullet_projectile".
     */
    public static final String MODID = "rangesfalloutwasteland";
    /**
     * Logger for the whole mod; the constructor writes its two load messages through it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Items and blocks use the NeoForge specialised register subclasses, which add helpers such as
     * registerSimpleItem and return typed DeferredItem and DeferredBlock handles.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Generic registers for the other registry kinds, keyed by the vanilla registry keys. Each one
     * has to be attached to the bus in the constructor, or its queued entries are never
     * registered.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Armor materials have a registry of their own, so the materials built in the static block are
     * queued here and referenced afterwards as holders.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, MODID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Block entity types are queued here and attached to the bus last in the constructor, like the
     * others.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * registerSimpleItem builds a bare Item from the given properties. An item without stacksTo
     * keeps the default stack size of 64.
     */
    public static final DeferredItem<Item> SILICA_MIX = ITEMS.registerSimpleItem("silica_mix", new Item.Properties());
    public static final DeferredItem<Item> SCRAP_METAL = ITEMS.registerSimpleItem("scrap_metal", new Item.Properties());
    /**
     * StimpakItem receives a stack limit of 16 and the float 8.0F; what that float controls is
     * decided inside StimpakItem.
     */
    public static final DeferredItem<StimpakItem> STIMPAK = ITEMS.register("stimpak", () -> new StimpakItem(new Item.Properties().stacksTo(16), 8.0F));

    /**
     * The only per-item setting given here is the stack limit: 16 for the cans and the
     * flamethrower fuel, and 64 for the rail, fuelroot and mark.
     */
    public static final DeferredItem<Item> GASOLINE_CAN = ITEMS.registerSimpleItem("gasoline_can", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> DIESEL_CAN = ITEMS.registerSimpleItem("diesel_can", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> FLAMETHROWER_FUEL = ITEMS.registerSimpleItem("flamethrower_fuel", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> SALVAGED_RAIL = ITEMS.registerSimpleItem("salvaged_rail", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> FUELROOT = ITEMS.registerSimpleItem("fuelroot", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> BIOFUEL_CAN = ITEMS.registerSimpleItem("biofuel_can", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> WASTELAND_MARK = ITEMS.registerSimpleItem("wasteland_mark", new Item.Properties().stacksTo(64));
    /**
     * The crop block has no collision box, receives random ticks and breaks instantly. It is
     * queued on BLOCKS, and the seed item that places it is queued on ITEMS just below.
     */
    public static final DeferredBlock<FuelrootCropBlock> FUELROOT_CROP = BLOCKS.register(
            "fuelroot_crop",
            () -> new FuelrootCropBlock(BlockBehaviour.Properties.of().noCollission().randomTicks().instabreak()));
    /**
     * ItemNameBlockItem places the crop block but shows the item's own name instead of the
     * block's. FUELROOT_CROP.get() sits inside the supplier because blocks are registered before
     * items, so the crop is bound by the time this runs. Calling get() during class loading would
     * hit an unbound holder.
     */
    public static final DeferredItem<ItemNameBlockItem> FUELROOT_SEEDS = ITEMS.register(
            "fuelroot_seeds",
            () -> new ItemNameBlockItem(FUELROOT_CROP.get(), new Item.Properties()));

    /**
     * Maps each armor set to its material holder and is filled by the static block. EnumMap
     * iterates in enum declaration order and rejects null keys.
     */
    public static final Map<WastelandArmorSet, Holder<ArmorMaterial>> ARMOR_SET_MATERIALS = new EnumMap<>(WastelandArmorSet.class);
    /**
     * Armor item handles keyed by "<set id>_<piece>"; a set with id "x" gives "x_helmet",
     * "x_chestplate", "x_leggings" and "x_boots". Keys are inserted set by set in enum order, and
     * LinkedHashMap keeps that order. The creative tab looks pieces up by these exact strings, so
     * changing a suffix in one place means changing it in the other.
     */
    public static final Map<String, DeferredItem<ArmorItem>> ARMOR_ITEMS = new LinkedHashMap<>();

    // Armor materials and pieces are registered before the remaining entries.
    static {
        // Runs once for each enum constant, in declaration order, and queues one material and four
        // pieces for each set.
        for (WastelandArmorSet set : WastelandArmorSet.values()) {
            // This supplier runs only when the armor material registry event fires, so the set's
            // defense, toughness and knockback values are read then and not at class load.
            Holder<ArmorMaterial> material = ARMOR_MATERIALS.register(set.id(), () -> {
                // Each armor type's defense value is taken from the set by piece name.
                EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
                defense.put(ArmorItem.Type.HELMET, set.defense("helmet"));
                defense.put(ArmorItem.Type.CHESTPLATE, set.defense("chestplate"));
                defense.put(ArmorItem.Type.LEGGINGS, set.defense("leggings"));
                defense.put(ArmorItem.Type.BOOTS, set.defense("boots"));
                // No BODY piece is registered below. BODY reuses the chestplate value so the
                // defense map still has an entry for every armor type.
                defense.put(ArmorItem.Type.BODY, set.defense("chestplate"));

                // The texture id joins the mod namespace with the set id, so each set's armor
                // textures are named after that id.
                ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(MODID, set.id());
                // Arguments in order: the defense map, an enchantment value of 12, the iron equip
                // sound, a lazy repair ingredient of scrap metal, and two render layers. The
                // layers are the base texture and a dyeable layer with the "_dye" suffix.
                // Toughness and knockback resistance come last, both from the set. The ingredient
                // is a supplier, so SCRAP_METAL is resolved later, after it is bound.
                return new ArmorMaterial(
                        defense,
                        12,
                        SoundEvents.ARMOR_EQUIP_IRON,
                        () -> Ingredient.of(SCRAP_METAL.get()),
                        List.of(
                                new ArmorMaterial.Layer(texture),
                                new ArmorMaterial.Layer(texture, "_dye", true)),
                        set.toughness(),
                        set.knockbackResistance());
            });
            // The holder is stored in the map and also passed straight to registerArmorPiece, so
            // every piece of a set shares the same material entry.
            ARMOR_SET_MATERIALS.put(set, material);
            // Only these four pieces become items. registerArmorPiece also records each one in
            // ARMOR_ITEMS under its joined id.
            registerArmorPiece(set, material, ArmorItem.Type.HELMET, "helmet");
            registerArmorPiece(set, material, ArmorItem.Type.CHESTPLATE, "chestplate");
            registerArmorPiece(set, material, ArmorItem.Type.LEGGINGS, "leggings");
            registerArmorPiece(set, material, ArmorItem.Type.BOOTS, "boots");
        }
    }

    /**
     * One entity type per vehicle, all sharing WastelandVehicleEntity. vehicleEntity binds the
     * matching VehicleDefinition into the factory and takes the hitbox size from it.
     */
    public static final Supplier<EntityType<WastelandVehicleEntity>> CAR_ENTITY = vehicleEntity("car", VehicleDefinition.CAR);
    public static final Supplier<EntityType<WastelandVehicleEntity>> HATCHBACK_ENTITY = vehicleEntity("hatchback", VehicleDefinition.HATCHBACK);
    public static final Supplier<EntityType<WastelandVehicleEntity>> SUV_ENTITY = vehicleEntity("suv", VehicleDefinition.SUV);
    public static final Supplier<EntityType<WastelandVehicleEntity>> PICKUP_TRUCK_ENTITY = vehicleEntity("pickup_truck", VehicleDefinition.PICKUP_TRUCK);
    public static final Supplier<EntityType<WastelandVehicleEntity>> SPORTS_COUPE_ENTITY = vehicleEntity("sports_coupe", VehicleDefinition.SPORTS_COUPE);
    public static final Supplier<EntityType<WastelandVehicleEntity>> MUSCLE_CAR_ENTITY = vehicleEntity("muscle_car", VehicleDefinition.MUSCLE_CAR);
    public static final Supplier<EntityType<WastelandVehicleEntity>> CARGO_VAN_ENTITY = vehicleEntity("cargo_van", VehicleDefinition.CARGO_VAN);
    public static final Supplier<EntityType<WastelandVehicleEntity>> BOX_TRUCK_ENTITY = vehicleEntity("box_truck", VehicleDefinition.BOX_TRUCK);
    public static final Supplier<EntityType<WastelandVehicleEntity>> TAXI_ENTITY = vehicleEntity("taxi", VehicleDefinition.TAXI);
    public static final Supplier<EntityType<WastelandVehicleEntity>> POLICE_CAR_ENTITY = vehicleEntity("police_car", VehicleDefinition.POLICE_CAR);
    public static final Supplier<EntityType<WastelandVehicleEntity>> AMBULANCE_ENTITY = vehicleEntity("ambulance", VehicleDefinition.AMBULANCE);
    public static final Supplier<EntityType<WastelandVehicleEntity>> FIRE_TRUCK_ENTITY = vehicleEntity("fire_truck", VehicleDefinition.FIRE_TRUCK);
    public static final Supplier<EntityType<WastelandVehicleEntity>> MOTORCYCLE_ENTITY = vehicleEntity("motorcycle", VehicleDefinition.MOTORCYCLE);
    public static final Supplier<EntityType<WastelandVehicleEntity>> GARBAGE_TRUCK_ENTITY = vehicleEntity("garbage_truck", VehicleDefinition.GARBAGE_TRUCK);

    /**
     * Each vehicle item receives its entity field as an argument that is evaluated right away
     * during static initialization. The entity field must therefore be declared above the item
     * field, or the item gets the field's default null. The item and the entity share the same id
     * string.
     */
    public static final DeferredItem<VehicleItem> CAR = vehicleItem("car", CAR_ENTITY);
    public static final DeferredItem<VehicleItem> HATCHBACK = vehicleItem("hatchback", HATCHBACK_ENTITY);
    public static final DeferredItem<VehicleItem> SUV = vehicleItem("suv", SUV_ENTITY);
    public static final DeferredItem<VehicleItem> PICKUP_TRUCK = vehicleItem("pickup_truck", PICKUP_TRUCK_ENTITY);
    public static final DeferredItem<VehicleItem> SPORTS_COUPE = vehicleItem("sports_coupe", SPORTS_COUPE_ENTITY);
    public static final DeferredItem<VehicleItem> MUSCLE_CAR = vehicleItem("muscle_car", MUSCLE_CAR_ENTITY);
    public static final DeferredItem<VehicleItem> CARGO_VAN = vehicleItem("cargo_van", CARGO_VAN_ENTITY);
    public static final DeferredItem<VehicleItem> BOX_TRUCK = vehicleItem("box_truck", BOX_TRUCK_ENTITY);
    public static final DeferredItem<VehicleItem> TAXI = vehicleItem("taxi", TAXI_ENTITY);
    public static final DeferredItem<VehicleItem> POLICE_CAR = vehicleItem("police_car", POLICE_CAR_ENTITY);
    public static final DeferredItem<VehicleItem> AMBULANCE = vehicleItem("ambulance", AMBULANCE_ENTITY);
    public static final DeferredItem<VehicleItem> FIRE_TRUCK = vehicleItem("fire_truck", FIRE_TRUCK_ENTITY);
    public static final DeferredItem<VehicleItem> MOTORCYCLE = vehicleItem("motorcycle", MOTORCYCLE_ENTITY);
    public static final DeferredItem<VehicleItem> GARBAGE_TRUCK = vehicleItem("garbage_truck", GARBAGE_TRUCK_ENTITY);

    /**
     * Ammunition items: the cartridges and shells stack to 64, ROCKET to 16, and MINI_NUKE to a
     * single item.
     */
    public static final DeferredItem<Item> AMMO_10MM = ITEMS.registerSimpleItem("ammo_10mm", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> SHOTGUN_SHELL = ITEMS.registerSimpleItem("shotgun_shell", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> AMMO_556 = ITEMS.registerSimpleItem("ammo_556", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> AMMO_308 = ITEMS.registerSimpleItem("ammo_308", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> ROCKET = ITEMS.registerSimpleItem("rocket", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> MINI_NUKE = ITEMS.registerSimpleItem("mini_nuke", new Item.Properties().stacksTo(1));

    /**
     * Both of these cap stacks at one and are not among the items the creative tab lists below.
     */
    public static final DeferredItem<Item> BULLET_MODEL_ITEM = ITEMS.registerSimpleItem("bullet_projectile_model", new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> WEB_PROJECTILE_MODEL = ITEMS.registerSimpleItem("web_projectile_model", new Item.Properties().stacksTo(1));

    /**
     * All six guns share GunItem and differ only in their ammo supplier and the positional numbers
     * after it, whose meaning is set in GunItem. The method reference makes GunItem resolve the
     * ammo item when it asks for it. PISTOL and MICRO_SMG both use AMMO_10MM, and ASSAULT_RIFLE
     * and MINIGUN both use AMMO_556. Only SHOTGUN passes 7 in the second-to-last slot, and only
     * MICRO_SMG, ASSAULT_RIFLE and MINIGUN pass true last.
     */
    public static final DeferredItem<GunItem> PISTOL = ITEMS.register("pistol", () -> new GunItem(new Item.Properties(), AMMO_10MM::get, 12, 7.0F, 4.4F, 5, 12, 0.42F, 1, false));
    public static final DeferredItem<GunItem> SHOTGUN = ITEMS.register("shotgun", () -> new GunItem(new Item.Properties(), SHOTGUN_SHELL::get, 6, 4.0F, 4.0F, 16, 24, 1.2F, 7, false));
    public static final DeferredItem<GunItem> MICRO_SMG = ITEMS.register("micro_smg", () -> new GunItem(new Item.Properties(), AMMO_10MM::get, 30, 4.0F, 4.8F, 2, 5, 0.78F, 1, true));
    public static final DeferredItem<GunItem> ASSAULT_RIFLE = ITEMS.register("assault_rifle", () -> new GunItem(new Item.Properties(), AMMO_556::get, 30, 8.0F, 5.6F, 3, 7, 0.38F, 1, true));
    public static final DeferredItem<GunItem> SNIPER_RIFLE = ITEMS.register("sniper_rifle", () -> new GunItem(new Item.Properties(), AMMO_308::get, 5, 200.0F, 7.0F, 20, 36, 0.12F, 1, false));
    public static final DeferredItem<GunItem> MINIGUN = ITEMS.register("minigun", () -> new GunItem(new Item.Properties(), AMMO_556::get, 120, 7.0F, 5.8F, 1, 2, 0.48F, 1, true));

    /**
     * Launchers take their ammo lazily, like the guns. The integer and the flag differ between the
     * two: 26 and false for RPG, 55 and true for the mini nuke launcher. Their meaning is set in
     * LauncherItem.
     */
    public static final DeferredItem<LauncherItem> RPG = ITEMS.register("rpg", () -> new LauncherItem(new Item.Properties(), ROCKET::get, 26, false));
    public static final DeferredItem<LauncherItem> MINI_NUKE_LAUNCHER = ITEMS.register("mini_nuke_launcher", () -> new LauncherItem(new Item.Properties(), MINI_NUKE::get, 55, true));
    /**
     * The flamethrower receives only its fuel item supplier here; everything else comes from
     * FlamethrowerItem.
     */
    public static final DeferredItem<FlamethrowerItem> FLAMETHROWER = ITEMS.register("flamethrower", () -> new FlamethrowerItem(new Item.Properties(), FLAMETHROWER_FUEL::get));
    /**
     * All four throwables share GrenadeItem and are told apart only by the Kind constant passed
     * in.
     */
    public static final DeferredItem<GrenadeItem> GRENADE = ITEMS.register("grenade", () -> new GrenadeItem(new Item.Properties(), GrenadeItem.Kind.FRAG));
    public static final DeferredItem<GrenadeItem> FLASHBANG = ITEMS.register("flashbang", () -> new GrenadeItem(new Item.Properties(), GrenadeItem.Kind.FLASH));
    public static final DeferredItem<GrenadeItem> SMOKE_GRENADE = ITEMS.register("smoke_grenade", () -> new GrenadeItem(new Item.Properties(), GrenadeItem.Kind.SMOKE));
    public static final DeferredItem<GrenadeItem> MOLOTOV_COCKTAIL = ITEMS.register("molotov_cocktail", () -> new GrenadeItem(new Item.Properties(), GrenadeItem.Kind.MOLOTOV));

    /**
     * Melee weapons use vanilla SwordItem. Its attributes add the tier's damage bonus plus the
     * given integer to the player's base damage of 1, and add the float to the base attack speed
     * of 4. For the bat on WOOD, with a bonus of 0, that gives 1+0+5 = 6 damage and 4-2.3 = 1.7
     * attacks per second.
     */
    public static final DeferredItem<SwordItem> BASEBALL_BAT = ITEMS.register(
            "baseball_bat",
            () -> new SwordItem(Tiers.WOOD, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.WOOD, 5, -2.3F))));
    /**
     * Crowbar on IRON, with a bonus of 2: 1+2+4 = 7 damage at 4-2.1 = 1.9 attacks per second.
     * Durability and repair material come from the tier.
     */
    public static final DeferredItem<SwordItem> CROWBAR = ITEMS.register(
            "crowbar",
            () -> new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 4, -2.1F))));
    /**
     * Knife on IRON: 1+2+2 = 5 damage at 4-1.6 = 2.4 attacks per second, the fastest of the four
     * melee weapons.
     */
    public static final DeferredItem<SwordItem> KNIFE = ITEMS.register(
            "knife",
            () -> new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 2, -1.6F))));
    /**
     * Katana on DIAMOND, with a bonus of 3: 1+3+5 = 9 damage at 4-1.9 = 2.1 attacks per second,
     * the highest damage of the four.
     */
    public static final DeferredItem<SwordItem> KATANA = ITEMS.register(
            "katana",
            () -> new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 5, -1.9F))));

    /**
     * Every road surface gets its properties from roadProps, which builds a fresh instance for
     * each block. The rotated variants are separate plain blocks, not block states of the
     * unrotated ones.
     */
    public static final DeferredBlock<Block> ASPHALT = BLOCKS.register("asphalt", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> CRACKED_ASPHALT = BLOCKS.register("cracked_asphalt", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_SOLID_WHITE = BLOCKS.register("asphalt_solid_white", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DASHED_WHITE = BLOCKS.register("asphalt_dashed_white", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DASHED_YELLOW = BLOCKS.register("asphalt_dashed_yellow", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DOUBLE_YELLOW = BLOCKS.register("asphalt_double_yellow", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> CROSSWALK = BLOCKS.register("crosswalk", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_SOLID_WHITE_ROTATED = BLOCKS.register("asphalt_solid_white_rotated", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DASHED_WHITE_ROTATED = BLOCKS.register("asphalt_dashed_white_rotated", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DASHED_YELLOW_ROTATED = BLOCKS.register("asphalt_dashed_yellow_rotated", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> ASPHALT_DOUBLE_YELLOW_ROTATED = BLOCKS.register("asphalt_double_yellow_rotated", () -> new Block(roadProps()));
    public static final DeferredBlock<Block> CROSSWALK_ROTATED = BLOCKS.register("crosswalk_rotated", () -> new Block(roadProps()));
    /**
     * Pavement and cement use concreteProps, with hardness 1.5 against 1.8 and blast resistance 7
     * against 8 for the road blocks.
     */
    public static final DeferredBlock<Block> SIDEWALK = BLOCKS.register("sidewalk", () -> new Block(concreteProps()));
    public static final DeferredBlock<Block> GRAY_CEMENT = BLOCKS.register("gray_cement", () -> new Block(concreteProps()));
    public static final DeferredBlock<Block> CRACKED_GRAY_CEMENT = BLOCKS.register("cracked_gray_cement", () -> new Block(concreteProps()));

    /**
     * Each block item is registered under its block's id, so the item and the block share a
     * registry name.
     */
    public static final DeferredItem<BlockItem> ASPHALT_ITEM = blockItem("asphalt", ASPHALT);
    public static final DeferredItem<BlockItem> CRACKED_ASPHALT_ITEM = blockItem("cracked_asphalt", CRACKED_ASPHALT);
    public static final DeferredItem<BlockItem> ASPHALT_SOLID_WHITE_ITEM = blockItem("asphalt_solid_white", ASPHALT_SOLID_WHITE);
    public static final DeferredItem<BlockItem> ASPHALT_DASHED_WHITE_ITEM = blockItem("asphalt_dashed_white", ASPHALT_DASHED_WHITE);
    public static final DeferredItem<BlockItem> ASPHALT_DASHED_YELLOW_ITEM = blockItem("asphalt_dashed_yellow", ASPHALT_DASHED_YELLOW);
    public static final DeferredItem<BlockItem> ASPHALT_DOUBLE_YELLOW_ITEM = blockItem("asphalt_double_yellow", ASPHALT_DOUBLE_YELLOW);
    public static final DeferredItem<BlockItem> CROSSWALK_ITEM = blockItem("crosswalk", CROSSWALK);
    public static final DeferredItem<BlockItem> SIDEWALK_ITEM = blockItem("sidewalk", SIDEWALK);
    public static final DeferredItem<BlockItem> GRAY_CEMENT_ITEM = blockItem("gray_cement", GRAY_CEMENT);
    public static final DeferredItem<BlockItem> CRACKED_GRAY_CEMENT_ITEM = blockItem("cracked_gray_cement", CRACKED_GRAY_CEMENT);

    /**
     * With one argument, strength sets both hardness and blast resistance to 0.25, so the mine
     * breaks quickly. noOcclusion stops it hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<Block> LAND_MINE = BLOCKS.register(
            "land_mine",
            () -> new LandMineBlock(BlockBehaviour.Properties.of().strength(0.25F).noOcclusion()));
    /**
     * Built with an explicit BlockItem instead of the blockItem helper so that its stack limit can
     * be set to 16.
     */
    public static final DeferredItem<BlockItem> LAND_MINE_ITEM = ITEMS.register(
            "land_mine",
            () -> new BlockItem(LAND_MINE.get(), new Item.Properties().stacksTo(16)));

    /**
     * The beacon has hardness 3 and blast resistance 12, drops itself only with the correct tool
     * and receives random ticks.
     */
    public static final DeferredBlock<Block> SETTLEMENT_BEACON = BLOCKS.register(
            "settlement_beacon",
            () -> new SettlementBeaconBlock(BlockBehaviour.Properties.of().strength(3.0F, 12.0F).requiresCorrectToolForDrops().randomTicks()));
    /**
     * Like the land mine, this uses an explicit BlockItem to cap stacks at 16.
     */
    public static final DeferredItem<BlockItem> SETTLEMENT_BEACON_ITEM = ITEMS.register(
            "settlement_beacon",
            () -> new BlockItem(SETTLEMENT_BEACON.get(), new Item.Properties().stacksTo(16)));

    /**
     * The food crate has its own block class and a block entity type registered below. The next
     * three utility blocks share one class.
     */
    public static final DeferredBlock<CropCrateBlock> SETTLEMENT_FOOD_CRATE = BLOCKS.register(
            "settlement_food_crate",
            () -> new CropCrateBlock(BlockBehaviour.Properties.of().strength(2.0F, 6.0F)));
    /**
     * The water pump passes the WATER resource type to the shared SettlementUtilityBlock.
     */
    public static final DeferredBlock<Block> SETTLEMENT_WATER_PUMP = BLOCKS.register(
            "settlement_water_pump",
            () -> new SettlementUtilityBlock(BlockBehaviour.Properties.of().strength(2.5F, 8.0F).requiresCorrectToolForDrops(), SettlementManager.ResourceType.WATER));
    /**
     * The generator passes POWER and is the hardest of the three utility blocks, at hardness 3 and
     * blast resistance 10.
     */
    public static final DeferredBlock<Block> SETTLEMENT_GENERATOR = BLOCKS.register(
            "settlement_generator",
            () -> new SettlementUtilityBlock(BlockBehaviour.Properties.of().strength(3.0F, 10.0F).requiresCorrectToolForDrops(), SettlementManager.ResourceType.POWER));
    /**
     * The guard post passes DEFENSE. Unlike the pump and the generator, it does not require the
     * correct tool for drops.
     */
    public static final DeferredBlock<Block> SETTLEMENT_GUARD_POST = BLOCKS.register(
            "settlement_guard_post",
            () -> new SettlementUtilityBlock(BlockBehaviour.Properties.of().strength(2.0F, 7.0F), SettlementManager.ResourceType.DEFENSE));
    /**
     * The mission block has its own class; its menu type is registered with the other menus below.
     */
    public static final DeferredBlock<Block> SETTLEMENT_MISSION_BLOCK = BLOCKS.register(
            "settlement_mission_block",
            () -> new SettlementMissionBlock(BlockBehaviour.Properties.of().strength(2.5F, 8.0F).requiresCorrectToolForDrops()));

    /**
     * Both workstation blocks use noOcclusion and a tool requirement. Each is paired with a block
     * entity type and a menu type further down.
     */
    public static final DeferredBlock<WeaponScrappingBenchBlock> WEAPON_SCRAPPING_BENCH = BLOCKS.register(
            "weapon_scrapping_bench",
            () -> new WeaponScrappingBenchBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    /**
     * The biofuel processor is slightly more blast resistant than the bench, at 9 against 8, with
     * the same hardness.
     */
    public static final DeferredBlock<BiofuelProcessorBlock> BIOFUEL_PROCESSOR = BLOCKS.register(
            "biofuel_processor",
            () -> new BiofuelProcessorBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F, 9.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    /**
     * Block items for the settlement and workstation blocks. blockItem reads each block through
     * its DeferredBlock only when the item registry fires.
     */
    public static final DeferredItem<BlockItem> SETTLEMENT_FOOD_CRATE_ITEM = blockItem("settlement_food_crate", SETTLEMENT_FOOD_CRATE);
    public static final DeferredItem<BlockItem> SETTLEMENT_WATER_PUMP_ITEM = blockItem("settlement_water_pump", SETTLEMENT_WATER_PUMP);
    public static final DeferredItem<BlockItem> SETTLEMENT_GENERATOR_ITEM = blockItem("settlement_generator", SETTLEMENT_GENERATOR);
    public static final DeferredItem<BlockItem> SETTLEMENT_GUARD_POST_ITEM = blockItem("settlement_guard_post", SETTLEMENT_GUARD_POST);
    public static final DeferredItem<BlockItem> SETTLEMENT_MISSION_BLOCK_ITEM = blockItem("settlement_mission_block", SETTLEMENT_MISSION_BLOCK);

    public static final DeferredItem<BlockItem> WEAPON_SCRAPPING_BENCH_ITEM = blockItem("weapon_scrapping_bench", WEAPON_SCRAPPING_BENCH);
    public static final DeferredItem<BlockItem> BIOFUEL_PROCESSOR_ITEM = blockItem("biofuel_processor", BIOFUEL_PROCESSOR);

    /**
     * Each block entity type lists the one block it may attach to. That block is read with get()
     * inside the supplier because block entity types are registered after blocks. build(null)
     * passes no data-fixer type, and the registry name repeats the block's name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CropCrateBlockEntity>> CROP_CRATE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("settlement_food_crate", () -> BlockEntityType.Builder.of(CropCrateBlockEntity::new, SETTLEMENT_FOOD_CRATE.get()).build(null));
    /**
     * The processor's block entity type is bound only to BIOFUEL_PROCESSOR, read lazily in the
     * same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BiofuelProcessorBlockEntity>> BIOFUEL_PROCESSOR_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("biofuel_processor", () -> BlockEntityType.Builder.of(BiofuelProcessorBlockEntity::new, BIOFUEL_PROCESSOR.get()).build(null));

    /**
     * The bench's block entity type is bound only to WEAPON_SCRAPPING_BENCH.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WeaponScrappingBenchBlockEntity>> WEAPON_SCRAPPING_BENCH_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("weapon_scrapping_bench", () -> BlockEntityType.Builder.of(WeaponScrappingBenchBlockEntity::new, WEAPON_SCRAPPING_BENCH.get()).build(null));
/**
 * Projectile types use the MISC category and small hitboxes. updateInterval(1) sends their
 * position to clients every tick. clientTrackingRange counts chunks, so 12 means clients within 12
 * chunks track the bullet.
 */
public static final Supplier<EntityType<BulletEntity>> BULLET_PROJECTILE = ENTITY_TYPES.register(
            "bullet_projectile",
            () -> EntityType.Builder.<BulletEntity>of(BulletEntity::new, MobCategory.MISC)
                    .sized(0.10F, 0.10F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build(MODID + ":bullet_projectile"));
/**
 * RPG and mini nuke projectiles are two entity types over the same ExplosiveProjectileEntity
 * class. Only the hitbox differs here: 0.28 blocks for the rocket and 0.45 for the mini nuke.
 */
public static final Supplier<EntityType<ExplosiveProjectileEntity>> RPG_PROJECTILE = ENTITY_TYPES.register(
            "rpg_projectile",
            () -> EntityType.Builder.<ExplosiveProjectileEntity>of(ExplosiveProjectileEntity::new, MobCategory.MISC)
                    .sized(0.28F, 0.28F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build(MODID + ":rpg_projectile"));
/**
 * The larger of the two explosive projectile hitboxes. Tracking range and update interval are the
 * same as for the RPG.
 */
public static final Supplier<EntityType<ExplosiveProjectileEntity>> MINI_NUKE_PROJECTILE = ENTITY_TYPES.register(
            "mini_nuke_projectile",
            () -> EntityType.Builder.<ExplosiveProjectileEntity>of(ExplosiveProjectileEntity::new, MobCategory.MISC)
                    .sized(0.45F, 0.45F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build(MODID + ":mini_nuke_projectile"));
/**
 * The web projectile is tracked over 10 chunks instead of 12, with a 0.2 block hitbox.
 */
public static final Supplier<EntityType<WebProjectileEntity>> WEB_PROJECTILE = ENTITY_TYPES.register(
            "web_projectile",
            () -> EntityType.Builder.<WebProjectileEntity>of(WebProjectileEntity::new, MobCategory.MISC)
                    .sized(0.20F, 0.20F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build(MODID + ":web_projectile"));
    /**
     * The flame jet has the same tiny hitbox, tracking range and every-tick sync as the bullet.
     */
    public static final Supplier<EntityType<FlameJetEntity>> FLAME_JET = ENTITY_TYPES.register(
            "flame_jet",
            () -> EntityType.Builder.<FlameJetEntity>of(FlameJetEntity::new, MobCategory.MISC)
                    .sized(0.10F, 0.10F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .build(MODID + ":flame_jet"));
    /**
     * Humanoid mobs use 0.6 by 1.8 hitboxes with eyes at 1.62 and sync every second tick. The
     * MONSTER category counts raiders against the hostile spawn cap.
     */
    public static final Supplier<EntityType<RaiderEntity>> RAIDER = ENTITY_TYPES.register(
            "raider",
            () -> EntityType.Builder.<RaiderEntity>of(RaiderEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(MODID + ":raider"));
    /**
     * Spawn eggs take the entity type supplier instead of the type itself, so DeferredSpawnEggItem
     * can resolve it after entity types exist. The two hex numbers are the egg's primary and
     * secondary colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> RAIDER_SPAWN_EGG = ITEMS.register(
            "raider_spawn_egg",
            () -> new DeferredSpawnEggItem(RAIDER, 0x4B3A2B, 0xA33A28, new Item.Properties()));

    /**
     * Settlers are in the CREATURE category, so they count toward the creature spawn cap instead
     * of the hostile one.
     */
    public static final Supplier<EntityType<SettlerEntity>> SETTLER = ENTITY_TYPES.register(
            "settler",
            () -> EntityType.Builder.<SettlerEntity>of(SettlerEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(MODID + ":settler"));


    /**
     * Low, wide hitbox with no eyeHeight call, so the builder's default eye height applies. Rats
     * and roaches are tracked over 8 chunks and sync every third tick.
     */
    public static final Supplier<EntityType<MutantRatEntity>> MUTANT_RAT = ENTITY_TYPES.register(
            "mutant_rat",
            () -> EntityType.Builder.<MutantRatEntity>of(MutantRatEntity::new, MobCategory.MONSTER)
                    .sized(0.85F, 0.65F)
                    .clientTrackingRange(8)
                    .updateInterval(3)
                    .build(MODID + ":mutant_rat"));

    /**
     * The roach is the flattest mob here, 0.9 wide and 0.45 tall, with the same tracking settings
     * as the rat.
     */
    public static final Supplier<EntityType<MutantRoachEntity>> MUTANT_ROACH = ENTITY_TYPES.register(
            "mutant_roach",
            () -> EntityType.Builder.<MutantRoachEntity>of(MutantRoachEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 0.45F)
                    .clientTrackingRange(8)
                    .updateInterval(3)
                    .build(MODID + ":mutant_roach"));

    /**
     * Eggs for the two mutants, each bound to its own entity supplier.
     */
    public static final DeferredItem<DeferredSpawnEggItem> MUTANT_RAT_SPAWN_EGG = ITEMS.register(
            "mutant_rat_spawn_egg",
            () -> new DeferredSpawnEggItem(MUTANT_RAT, 0x665544, 0xB59A72, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> MUTANT_ROACH_SPAWN_EGG = ITEMS.register(
            "mutant_roach_spawn_egg",
            () -> new DeferredSpawnEggItem(MUTANT_ROACH, 0x2D2118, 0x8B5A2B, new Item.Properties()));
    /**
     * Scavengers share the humanoid size and sync settings but are CREATURE, not MONSTER.
     */
    public static final Supplier<EntityType<ScavengerEntity>> SCAVENGER = ENTITY_TYPES.register(
            "scavenger",
            () -> EntityType.Builder.<ScavengerEntity>of(ScavengerEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(MODID + ":scavenger"));

    /**
     * The wandering merchant has the same humanoid CREATURE setup as the scavenger.
     */
    public static final Supplier<EntityType<WanderingMerchantEntity>> WANDERING_MERCHANT = ENTITY_TYPES.register(
            "wandering_merchant",
            () -> EntityType.Builder.<WanderingMerchantEntity>of(WanderingMerchantEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(MODID + ":wandering_merchant"));
    /**
     * The generic faction NPC type builds entities with the plain constructor, so its factory sets
     * no faction or role. The typed variants below set both.
     */
    public static final Supplier<EntityType<FactionNpcEntity>> FACTION_NPC = ENTITY_TYPES.register(
            "faction_npc",
            () -> EntityType.Builder.<FactionNpcEntity>of(FactionNpcEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.8F)
                    .eyeHeight(1.62F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build(MODID + ":faction_npc"));

    /**
     * Guard variants. factionNpcEntity registers a separate type per id, and its factory sets the
     * faction and forces the GUARD role on every entity it creates.
     */
    public static final Supplier<EntityType<FactionNpcEntity>> IRON_COMPACT_NPC = factionNpcEntity("iron_compact_npc", FactionManager.Faction.IRON_COMPACT, FactionNpcEntity.NpcRole.GUARD);
    public static final Supplier<EntityType<FactionNpcEntity>> WAYFARER_NPC = factionNpcEntity("wayfarer_npc", FactionManager.Faction.WAYFARERS, FactionNpcEntity.NpcRole.GUARD);
    public static final Supplier<EntityType<FactionNpcEntity>> VERDANT_UNION_NPC = factionNpcEntity("verdant_union_npc", FactionManager.Faction.VERDANT_UNION, FactionNpcEntity.NpcRole.GUARD);

    /**
     * Merchant variants reuse the same three factions with the MERCHANT role. Together with the
     * guards that makes six typed NPC entity types over one class.
     */
    public static final Supplier<EntityType<FactionNpcEntity>> IRON_COMPACT_MERCHANT_NPC = factionNpcEntity("iron_compact_merchant_npc", FactionManager.Faction.IRON_COMPACT, FactionNpcEntity.NpcRole.MERCHANT);
    public static final Supplier<EntityType<FactionNpcEntity>> WAYFARER_MERCHANT_NPC = factionNpcEntity("wayfarer_merchant_npc", FactionManager.Faction.WAYFARERS, FactionNpcEntity.NpcRole.MERCHANT);
    public static final Supplier<EntityType<FactionNpcEntity>> VERDANT_UNION_MERCHANT_NPC = factionNpcEntity("verdant_union_merchant_npc", FactionManager.Faction.VERDANT_UNION, FactionNpcEntity.NpcRole.MERCHANT);

    /**
     * Eggs for the scavenger and merchant follow the same pattern: an entity supplier plus two
     * colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SCAVENGER_SPAWN_EGG = ITEMS.register(
            "scavenger_spawn_egg",
            () -> new DeferredSpawnEggItem(SCAVENGER, 0x746957, 0xC5B18C, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> WANDERING_MERCHANT_SPAWN_EGG = ITEMS.register(
            "wandering_merchant_spawn_egg",
            () -> new DeferredSpawnEggItem(WANDERING_MERCHANT, 0x514938, 0xD2B271, new Item.Properties()));
    /**
     * This egg spawns the generic faction NPC type, which gets no faction or role from its
     * factory.
     */
    public static final DeferredItem<DeferredSpawnEggItem> FACTION_NPC_SPAWN_EGG = ITEMS.register(
            "faction_npc_spawn_egg",
            () -> new DeferredSpawnEggItem(FACTION_NPC, 0x3C5560, 0xB8C2B4, new Item.Properties()));
    /**
     * Each faction egg points at its own typed entity supplier, so the NPCs it spawns carry the
     * faction and role set by that type's factory.
     */
    public static final DeferredItem<DeferredSpawnEggItem> IRON_COMPACT_SPAWN_EGG = ITEMS.register(
            "iron_compact_spawn_egg",
            () -> new DeferredSpawnEggItem(IRON_COMPACT_NPC, 0x3A4247, 0xB28B55, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> WAYFARER_SPAWN_EGG = ITEMS.register(
            "wayfarer_spawn_egg",
            () -> new DeferredSpawnEggItem(WAYFARER_NPC, 0x40596B, 0xC7A66E, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> VERDANT_UNION_SPAWN_EGG = ITEMS.register(
            "verdant_union_spawn_egg",
            () -> new DeferredSpawnEggItem(VERDANT_UNION_NPC, 0x405A35, 0xB3C47B, new Item.Properties()));
    /**
     * Each merchant egg keeps the primary colour of the same faction's guard egg and changes only
     * the secondary colour.
     */
    public static final DeferredItem<DeferredSpawnEggItem> IRON_COMPACT_MERCHANT_SPAWN_EGG = ITEMS.register(
            "iron_compact_merchant_spawn_egg",
            () -> new DeferredSpawnEggItem(IRON_COMPACT_MERCHANT_NPC, 0x3A4247, 0xD9B870, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> WAYFARER_MERCHANT_SPAWN_EGG = ITEMS.register(
            "wayfarer_merchant_spawn_egg",
            () -> new DeferredSpawnEggItem(WAYFARER_MERCHANT_NPC, 0x40596B, 0xE2C17E, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> VERDANT_UNION_MERCHANT_SPAWN_EGG = ITEMS.register(
            "verdant_union_merchant_spawn_egg",
            () -> new DeferredSpawnEggItem(VERDANT_UNION_MERCHANT_NPC, 0x405A35, 0xD0DF8F, new Item.Properties()));

    /**
     * Menu types take a constructor reference with a container id and player inventory, which the
     * client calls when the server opens the menu. DEFAULT_FLAGS means the types need no
     * experimental feature flag.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SettlementMissionMenu>> SETTLEMENT_MISSION_MENU =
            MENU_TYPES.register("settlement_mission", () -> new MenuType<>(SettlementMissionMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<SettlerInventoryMenu>> SETTLER_INVENTORY_MENU =
            MENU_TYPES.register("settler_inventory", () -> new MenuType<>(SettlerInventoryMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /**
     * The vehicle, merchant, faction and workstation menus are registered the same way. Each
     * registry name is independent of any block or entity of the same name.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VehicleMenu>> VEHICLE_MENU =
            MENU_TYPES.register("vehicle", () -> new MenuType<>(VehicleMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<WastelandMerchantMenu>> WASTELAND_MERCHANT_MENU =
            MENU_TYPES.register("wasteland_merchant", () -> new MenuType<>(WastelandMerchantMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<FactionJournalMenu>> FACTION_JOURNAL_MENU =
            MENU_TYPES.register("faction_journal", () -> new MenuType<>(FactionJournalMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<FactionQuestOfferMenu>> FACTION_QUEST_OFFER_MENU =
            MENU_TYPES.register("faction_quest_offer", () -> new MenuType<>(FactionQuestOfferMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<BiofuelProcessorMenu>> BIOFUEL_PROCESSOR_MENU =
            MENU_TYPES.register("biofuel_processor", () -> new MenuType<>(BiofuelProcessorMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static final DeferredHolder<MenuType<?>, MenuType<WeaponScrappingBenchMenu>> WEAPON_SCRAPPING_BENCH_MENU =
            MENU_TYPES.register("weapon_scrapping_bench", () -> new MenuType<>(WeaponScrappingBenchMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * The tab title is the translation key "itemGroup.rangesfalloutwasteland", and the icon is a
     * default pistol stack. The icon lambda defers PISTOL.get() until the tab needs it, after
     * items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WASTELAND_TAB = CREATIVE_TABS.register(
            "wasteland",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .icon(() -> PISTOL.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The items run when the tab contents are built, and the order of these
                        // accept calls is the order shown in the tab. Weapons come first, then
                        // blocks, spawn eggs, armor, melee, ammunition, vehicles and materials.
                        output.accept(PISTOL.get());
                        output.accept(SHOTGUN.get());
                        output.accept(MICRO_SMG.get());
                        output.accept(ASSAULT_RIFLE.get());
                        output.accept(SNIPER_RIFLE.get());
                        output.accept(MINIGUN.get());
                        output.accept(RPG.get());
                        output.accept(MINI_NUKE_LAUNCHER.get());
                        output.accept(FLAMETHROWER.get());
                        output.accept(GRENADE.get());
                        output.accept(FLASHBANG.get());
                        output.accept(SMOKE_GRENADE.get());
                        output.accept(MOLOTOV_COCKTAIL.get());
                        output.accept(LAND_MINE_ITEM.get());
                        output.accept(SETTLEMENT_BEACON_ITEM.get());
                        output.accept(SETTLEMENT_FOOD_CRATE_ITEM.get());
                        output.accept(SETTLEMENT_WATER_PUMP_ITEM.get());
                        output.accept(SETTLEMENT_GENERATOR_ITEM.get());
                        output.accept(SETTLEMENT_GUARD_POST_ITEM.get());
                        output.accept(SETTLEMENT_MISSION_BLOCK_ITEM.get());
                        output.accept(WEAPON_SCRAPPING_BENCH_ITEM.get());
                        output.accept(BIOFUEL_PROCESSOR_ITEM.get());
                        output.accept(RAIDER_SPAWN_EGG.get());
                        output.accept(MUTANT_RAT_SPAWN_EGG.get());
                        output.accept(MUTANT_ROACH_SPAWN_EGG.get());
                        output.accept(SCAVENGER_SPAWN_EGG.get());
                        output.accept(WANDERING_MERCHANT_SPAWN_EGG.get());
                        output.accept(FACTION_NPC_SPAWN_EGG.get());
                        output.accept(IRON_COMPACT_SPAWN_EGG.get());
                        output.accept(WAYFARER_SPAWN_EGG.get());
                        output.accept(VERDANT_UNION_SPAWN_EGG.get());
                        output.accept(IRON_COMPACT_MERCHANT_SPAWN_EGG.get());
                        output.accept(WAYFARER_MERCHANT_SPAWN_EGG.get());
                        output.accept(VERDANT_UNION_MERCHANT_SPAWN_EGG.get());
                        // Armor pieces are fetched from ARMOR_ITEMS with the same id strings
                        // registerArmorPiece built, set by set in enum order. A key that was never
                        // stored returns null, and the chained get() would then throw.
                        for (WastelandArmorSet set : WastelandArmorSet.values()) {
                            output.accept(ARMOR_ITEMS.get(set.id() + "_helmet").get());
                            output.accept(ARMOR_ITEMS.get(set.id() + "_chestplate").get());
                            output.accept(ARMOR_ITEMS.get(set.id() + "_leggings").get());
                            output.accept(ARMOR_ITEMS.get(set.id() + "_boots").get());
                        }
                        // Melee weapons follow the armor, then ammunition, fuel, crop items and
                        // the mark.
                        output.accept(BASEBALL_BAT.get());
                        output.accept(CROWBAR.get());
                        output.accept(KNIFE.get());
                        output.accept(KATANA.get());
                        output.accept(AMMO_10MM.get());
                        output.accept(SHOTGUN_SHELL.get());
                        output.accept(AMMO_556.get());
                        output.accept(AMMO_308.get());
                        output.accept(ROCKET.get());
                        output.accept(MINI_NUKE.get());
                        output.accept(FLAMETHROWER_FUEL.get());
                        output.accept(BIOFUEL_CAN.get());
                        output.accept(WASTELAND_MARK.get());
                        output.accept(FUELROOT.get());
                        output.accept(FUELROOT_SEEDS.get());
                        // Vehicle items are listed in the same order as their declarations.
                        output.accept(CAR.get());
                        output.accept(HATCHBACK.get());
                        output.accept(SUV.get());
                        output.accept(PICKUP_TRUCK.get());
                        output.accept(SPORTS_COUPE.get());
                        output.accept(MUSCLE_CAR.get());
                        output.accept(CARGO_VAN.get());
                        output.accept(BOX_TRUCK.get());
                        output.accept(TAXI.get());
                        output.accept(POLICE_CAR.get());
                        output.accept(AMBULANCE.get());
                        output.accept(FIRE_TRUCK.get());
                        output.accept(MOTORCYCLE.get());
                        output.accept(GARBAGE_TRUCK.get());
                        // Loose crafting and healing items come before the road and cement block
                        // items.
                        output.accept(SCRAP_METAL.get());
                        output.accept(STIMPAK.get());
                        output.accept(SILICA_MIX.get());
                        // Only these road and cement items are listed, in the order the block
                        // items were declared.
                        output.accept(ASPHALT_ITEM.get());
                        output.accept(CRACKED_ASPHALT_ITEM.get());
                        output.accept(ASPHALT_SOLID_WHITE_ITEM.get());
                        output.accept(ASPHALT_DASHED_WHITE_ITEM.get());
                        output.accept(ASPHALT_DASHED_YELLOW_ITEM.get());
                        output.accept(ASPHALT_DOUBLE_YELLOW_ITEM.get());
                        output.accept(CROSSWALK_ITEM.get());
                        output.accept(SIDEWALK_ITEM.get());
                        output.accept(GRAY_CEMENT_ITEM.get());
                        output.accept(CRACKED_GRAY_CEMENT_ITEM.get());
                    })
                    .build());

    /**
     * Builds the registry id by joining the set id and the suffix; set "x" with "boots" gives
     * "x_boots". It registers the ArmorItem under that id and stores the handle in ARMOR_ITEMS
     * with the same key. Durability is the vanilla per-piece base times the set's scale: helmet
     * 11, chestplate 16, leggings 15, boots 13. A scale of 15 therefore gives a 165-durability
     * helmet.
     */
    private static void registerArmorPiece(WastelandArmorSet set, Holder<ArmorMaterial> material, ArmorItem.Type type, String suffix) {
        String id = set.id() + "_" + suffix;
        ARMOR_ITEMS.put(id, ITEMS.register(id, () -> new ArmorItem(
                material,
                type,
                new Item.Properties().durability(type.getDurability(set.durabilityScale())))));
    }

    /**
     * Each vehicle type uses the same entity class, with its VehicleDefinition captured in the
     * factory lambda, so every entity of that type is built with that definition. The hitbox comes
     * from the definition's width and height when the type is built. Clients track vehicles over
     * 12 chunks and get position updates every second tick.
     */
    private static Supplier<EntityType<WastelandVehicleEntity>> vehicleEntity(String id, VehicleDefinition def) {
        return ENTITY_TYPES.register(id, () -> EntityType.Builder
                .<WastelandVehicleEntity>of((type, level) -> new WastelandVehicleEntity(type, level, def), MobCategory.MISC)
                .sized(def.entityWidth(), def.entityHeight())
                .clientTrackingRange(12)
                .updateInterval(2)
                .build(MODID + ":" + id));
    }


    /**
     * Wraps the entity type supplier in a single-stack VehicleItem. The supplier itself is passed
     * along, not the resolved type, so it is resolved only when the item uses it.
     */
    private static DeferredItem<VehicleItem> vehicleItem(String id, Supplier<EntityType<WastelandVehicleEntity>> type) {
        return ITEMS.register(id, () -> new VehicleItem(type, new Item.Properties().stacksTo(1)));
    }

    /**
     * Builds a new Properties on every call, so each road block gets its own instance: hardness
     * 1.8, blast resistance 8, and drops only with the correct tool.
     */
    private static BlockBehaviour.Properties roadProps() {
        return BlockBehaviour.Properties.of().strength(1.8F, 8.0F).requiresCorrectToolForDrops();
    }

    /**
     * Same pattern for pavement and cement, with hardness 1.5, blast resistance 7 and the correct
     * tool required for drops.
     */
    private static BlockBehaviour.Properties concreteProps() {
        return BlockBehaviour.Properties.of().strength(1.5F, 7.0F).requiresCorrectToolForDrops();
    }

    /**
     * Accepts any block supplier, including a DeferredBlock, and calls get() inside the item
     * supplier, so the block is read only when items are registered. The item is registered under
     * the given name.
     */
    private static DeferredItem<BlockItem> blockItem(String name, Supplier<? extends Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Registers a faction NPC type that sets only the faction. It passes null as the role, so the
     * three-argument form leaves whatever role the entity constructor set.
     */
    private static Supplier<EntityType<FactionNpcEntity>> factionNpcEntity(String id, FactionManager.Faction faction) {
        return factionNpcEntity(id, faction, null);
    }

    /**
     * The factory runs for each new entity of this type: it constructs a FactionNpcEntity, sets
     * the captured faction, and sets the role only when forcedRole is non-null. Size, eye height,
     * tracking range and update interval match the generic faction NPC type, so typed and generic
     * NPCs collide and sync alike.
     */
    private static Supplier<EntityType<FactionNpcEntity>> factionNpcEntity(String id, FactionManager.Faction faction, FactionNpcEntity.NpcRole forcedRole) {
        return ENTITY_TYPES.register(id, () -> EntityType.Builder
                .<FactionNpcEntity>of((type, level) -> {
                    FactionNpcEntity npc = new FactionNpcEntity(type, level);
                    npc.setFaction(faction);
                    if (forcedRole != null) npc.setRole(forcedRole);
                    return npc;
                }, MobCategory.CREATURE)
                .sized(0.6F, 1.8F)
                .eyeHeight(1.62F)
                .clientTrackingRange(10)
                .updateInterval(2)
                .build(MODID + ":" + id));
    }

    /**
     * This constructor runs after every static field above has been initialized, so all entries
     * are already queued on the registers when they are attached to the bus.
     */
    public RangesFalloutWasteland(IEventBus modEventBus, ModContainer modContainer) {
        // Both configs and the structure catalog are prepared before any register is attached, so
        // anything that reads them during the registry events that follow finds them already
        // loaded.
        WastelandGameplayConfig.load();
        CityStructureConfig.load();
        StructureCatalog.initialize();
        // Attaching a register to the bus is what makes its suppliers run when that registry's
        // event fires. The game fixes the order of registries, not the order of these calls, which
        // is why blocks are bound before the items that read them.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        ARMOR_MATERIALS.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // Each payload class's static register method is added as a mod bus listener. The bus
        // infers the handled event type from that method's parameter.
        modEventBus.addListener(VehicleControlPayload::register);
        modEventBus.addListener(WeatherStatePayload::register);
        modEventBus.addListener(SettlementHudPayload::register);
        // These two log lines are informational only and do not affect loading.
        LOGGER.info("Range's Fallout Wasteland 1.0.0 loading: standalone wasteland world + combat + city planner.");
        LOGGER.info("Big Lost City remains optional and is used as an urban structure library when installed.");
    }
}

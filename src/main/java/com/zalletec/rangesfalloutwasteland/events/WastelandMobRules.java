/*
 * Filters and outfits mobs as they spawn, using handlers on the game event bus. finalizeSpawn runs
 * a fixed sequence of cancellations: first hostiles near a settlement, then disabled mod mobs,
 * then spawner-born mobs, then per-mob config toggles. Spawn-egg and command spawns skip the
 * settlement check and every toggle. Raiders that pass the raider toggle are armed by equipRaider.
 * joinLevel hands each newly created mob, but not one reloaded from disk, to VanillaGearRules for
 * equipment stripping. All toggles and the settlement buffer are read from static
 * WastelandGameplayConfig fields, and settlements are looked up through SettlementManager.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;
import com.zalletec.rangesfalloutwasteland.entity.MutantRatEntity;
import com.zalletec.rangesfalloutwasteland.entity.MutantRoachEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.settlement.SettlementManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * No bus is named, so these handlers register on the game event bus, where the spawn and join
 * events are posted.
 */
@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class WastelandMobRules {

    private WastelandMobRules() {
    }

    @SubscribeEvent
    public static void finalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Spawn eggs and commands count as manual spawns. Manual spawns bypass the settlement
        // buffer and every enable toggle below, but the spawner check does not look at this flag.
        boolean manualSpawn = event.getSpawnType() == MobSpawnType.SPAWN_EGG || event.getSpawnType() == MobSpawnType.COMMAND;
        if (!manualSpawn && mob instanceof Monster && mob.level() instanceof ServerLevel level) {
            MinecraftServer server = level.getServer();
            // Any Monster is cancelled when a settlement lies within settlementHostileSpawnBuffer
            // of its block position in the same dimension. The server null check skips this test
            // when no server is reachable.
            if (server != null && SettlementManager.get(server).settlementWithinBuffer(level.dimension(), mob.blockPosition(),
                    WastelandGameplayConfig.settlementHostileSpawnBuffer) != null) {
                event.setSpawnCancelled(true);
                return;
            }
        }
        // A raider that passes the toggle is armed here, before the spawner check runs, and
        // manually spawned raiders are armed too.
        if (mob instanceof RaiderEntity raider) {
            if (!manualSpawn && !WastelandGameplayConfig.raidersEnabled) {
                event.setSpawnCancelled(true);
                return;
            }
            equipRaider(raider);
        }
        // Returning right after each cancel keeps later checks from running on a spawn that is
        // already rejected.
        if (!manualSpawn && mob instanceof MutantRatEntity && !WastelandGameplayConfig.mutantRatsEnabled) {
            event.setSpawnCancelled(true);
            return;
        }
        if (!manualSpawn && mob instanceof MutantRoachEntity && !WastelandGameplayConfig.mutantRoachesEnabled) {
            event.setSpawnCancelled(true);
            return;
        }

        // Mobs coming from spawners are always cancelled.
        if (event.getSpawner() != null || event.getSpawnType() == MobSpawnType.SPAWNER || event.getSpawnType() == MobSpawnType.TRIAL_SPAWNER) {
            event.setSpawnCancelled(true);
            return;
        }

        // Defaults to true, so any mob that matches no branch below is never cancelled by this
        // table.
        boolean enabled = true;
        // The first matching branch wins, so AbstractHorse must come before Animal. A horse is
        // also an Animal and would otherwise read passiveAnimalsEnabled.
        if (mob instanceof Creeper) {
            enabled = WastelandGameplayConfig.creepersEnabled;
        } else if (mob instanceof Spider) {
            enabled = WastelandGameplayConfig.spidersEnabled;
        } else if (mob instanceof Zombie) {
            enabled = WastelandGameplayConfig.zombiesEnabled;
        } else if (mob instanceof AbstractSkeleton) {
            enabled = WastelandGameplayConfig.skeletonsEnabled;
        } else if (mob instanceof EnderMan) {
            enabled = WastelandGameplayConfig.endermenEnabled;
        } else if (mob instanceof Witch) {
            enabled = WastelandGameplayConfig.witchesEnabled;
        } else if (mob instanceof Pillager) {
            enabled = WastelandGameplayConfig.pillagersEnabled;
        } else if (mob instanceof Bat) {
            enabled = WastelandGameplayConfig.batsEnabled;
        } else if (mob instanceof AbstractHorse) {
            enabled = WastelandGameplayConfig.horsesEnabled;
        } else if (mob instanceof Animal) {
            // For example, a Sheep reads rareLivestockEnabled, while a Rabbit, which is an Animal
            // but none of these four, reads passiveAnimalsEnabled.
            boolean livestock = mob instanceof Cow || mob instanceof Pig || mob instanceof Chicken || mob instanceof Sheep;
            enabled = livestock ? WastelandGameplayConfig.rareLivestockEnabled : WastelandGameplayConfig.passiveAnimalsEnabled;
        }
        if (!manualSpawn && !enabled) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void joinLevel(EntityJoinLevelEvent event) {
        // Entities reloaded from saved chunks keep their gear; only newly added mobs are stripped.
        if (!event.loadedFromDisk() && event.getEntity() instanceof Mob mob) {
            VanillaGearRules.stripMobEquipment(mob);
        }
    }

    public static void equipRaider(RaiderEntity raider) {
        // An already armed raider is left alone, so a second call never re-rolls or replaces any
        // of its gear.
        if (!raider.getMainHandItem().isEmpty()) {
            return;
        }

        // The roll from 0 to 99 splits as 0 to 37 pistol (38%), 38 to 61 shotgun (24%), 62 to 89
        // assault rifle (28%) and 90 to 99 sniper rifle (10%).
        int weaponRoll = raider.getRandom().nextInt(100);
        if (weaponRoll < 38) {
            raider.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(RangesFalloutWasteland.PISTOL.get()));
        } else if (weaponRoll < 62) {
            raider.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(RangesFalloutWasteland.SHOTGUN.get()));
        } else if (weaponRoll < 90) {
            raider.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(RangesFalloutWasteland.ASSAULT_RIFLE.get()));
        } else {
            raider.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(RangesFalloutWasteland.SNIPER_RIFLE.get()));
        }

        // A 28% chance of an offhand torch, rolled independently of the weapon.
        if (raider.getRandom().nextInt(100) < 28) {
            raider.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TORCH));
        }

        // 72% of raiders get armor, always starting with the chestplate. Helmet (50%), leggings
        // (65%) and boots (50%) are then rolled separately, so a full set comes up about 0.72 ×
        // 0.5 × 0.65 × 0.5 ≈ 12% of the time.
        if (raider.getRandom().nextInt(100) < 72) {
            equipArmorPiece(raider, EquipmentSlot.CHEST, "raider_chestplate");
            if (raider.getRandom().nextBoolean()) {
                equipArmorPiece(raider, EquipmentSlot.HEAD, "raider_helmet");
            }
            if (raider.getRandom().nextInt(100) < 65) {
                equipArmorPiece(raider, EquipmentSlot.LEGS, "raider_leggings");
            }
            if (raider.getRandom().nextInt(100) < 50) {
                equipArmorPiece(raider, EquipmentSlot.FEET, "raider_boots");
            }
        }
    }

    /**
     * Looks the id up in ARMOR_ITEMS and silently skips the slot when the id is absent, so a
     * missing armor id leaves that slot empty rather than failing.
     */
    private static void equipArmorPiece(RaiderEntity raider, EquipmentSlot slot, String id) {
        DeferredItem<ArmorItem> item = RangesFalloutWasteland.ARMOR_ITEMS.get(id);
        if (item == null) {
            return;
        }
        raider.setItemSlot(slot, new ItemStack(item.get()));
        // Each armor piece set here gets a 12% drop chance on death, overriding the slot's drop
        // chance. The weapon and torch keep whatever drop chance they already had.
        raider.setDropChance(slot, 0.12F);
    }
}

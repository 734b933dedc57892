/*
 * Adjusts death drops of the mod's NPCs: each branch adds a stack of wasteland marks. Raider and
 * faction NPC deaths caused by a server player are also reported to the FactionManager. For
 * raiders the normal drop of the held weapon is replaced by a 58% chance of a single copy plus
 * matching ammunition, with ammoFor choosing the ammo item and ammoCount turning one 0 to 99 roll
 * into a count.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.entity.FactionNpcEntity;
import com.zalletec.rangesfalloutwasteland.entity.RaiderEntity;
import com.zalletec.rangesfalloutwasteland.entity.ScavengerEntity;
import com.zalletec.rangesfalloutwasteland.entity.WanderingMerchantEntity;
import com.zalletec.rangesfalloutwasteland.faction.FactionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class RaiderLootRules {
    private RaiderLootRules() {
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        // Null when the damage source's entity is not a server player; marks still drop then, but
        // no faction is notified.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer sp ? sp : null;
        if (event.getEntity() instanceof RaiderEntity raider) {
            if (killer != null) FactionManager.get(killer.getServer()).onRaiderKilled(killer);
            // nextInt(100) < 64 passes on 64 of 100 values, so marks drop 64% of the time, 1 to 8
            // of them.
            if (raider.getRandom().nextInt(100) < 64) addMarks(event, 1 + raider.getRandom().nextInt(8));
            ItemStack weapon = raider.getMainHandItem().copy();
            if (weapon.isEmpty()) return;

            // Every drop matching the held weapon is removed first, so the weapon leaves the
            // raider only through the roll below.
            event.getDrops().removeIf(drop -> ItemStack.isSameItemSameComponents(drop.getItem(), weapon));
            // Rolls 0 to 57 go on, a 58% chance of one weapon; on 58 to 99 the raider drops
            // neither weapon nor ammo.
            if (raider.getRandom().nextInt(100) >= 58) return;

            weapon.setCount(1);
            event.getDrops().add(new ItemEntity(raider.level(), raider.getX(), raider.getY(), raider.getZ(), weapon));

            // Weapons outside ammoFor's checks map to null and add no ammo.
            Item ammo = ammoFor(weapon);
            if (ammo != null) {
                event.getDrops().add(new ItemEntity(
                        raider.level(),
                        raider.getX(),
                        raider.getY(),
                        raider.getZ(),
                        new ItemStack(ammo, ammoCount(weapon, raider.getRandom().nextInt(100)))
                ));
            }
        } else if (event.getEntity() instanceof FactionNpcEntity npc) {
            if (killer != null) FactionManager.get(killer.getServer()).onFactionNpcKilled(killer, npc.getFaction());
            // Faction NPCs drop 2 to 11 marks whoever killed them.
            addMarks(event, 2 + npc.getRandom().nextInt(10));
        } else if (event.getEntity() instanceof WanderingMerchantEntity merchant) {
            // This branch has to stay before the ScavengerEntity one: a WanderingMerchantEntity is
            // a ScavengerEntity and would otherwise get 1 to 6 marks instead of 4 to 15.
            addMarks(event, 4 + merchant.getRandom().nextInt(12));
        } else if (event.getEntity() instanceof ScavengerEntity scavenger) {
            addMarks(event, 1 + scavenger.getRandom().nextInt(6));
        }
    }

    private static void addMarks(LivingDropsEvent event, int count) {
        LivingEntity e = event.getEntity();
        event.getDrops().add(new ItemEntity(e.level(), e.getX(), e.getY(), e.getZ(),
                new ItemStack(RangesFalloutWasteland.WASTELAND_MARK.get(), count)));
    }

    private static Item ammoFor(ItemStack weapon) {
        if (weapon.is(RangesFalloutWasteland.PISTOL.get()) || weapon.is(RangesFalloutWasteland.MICRO_SMG.get())) {
            return RangesFalloutWasteland.AMMO_10MM.get();
        }
        if (weapon.is(RangesFalloutWasteland.SHOTGUN.get())) return RangesFalloutWasteland.SHOTGUN_SHELL.get();
        if (weapon.is(RangesFalloutWasteland.ASSAULT_RIFLE.get()) || weapon.is(RangesFalloutWasteland.MINIGUN.get())) {
            return RangesFalloutWasteland.AMMO_556.get();
        }
        if (weapon.is(RangesFalloutWasteland.SNIPER_RIFLE.get())) return RangesFalloutWasteland.AMMO_308.get();
        return null;
    }

    private static int ammoCount(ItemStack weapon, int roll) {
        // Each count is a base plus roll modulo a width, e.g. a shotgun with roll 73 gets 2 + 73 %
        // 7 = 5 shells. Pistols and any other weapon fall through to the last line, 4 to 14.
        if (weapon.is(RangesFalloutWasteland.SHOTGUN.get())) return 2 + (roll % 7);
        if (weapon.is(RangesFalloutWasteland.SNIPER_RIFLE.get())) return 2 + (roll % 6);
        if (weapon.is(RangesFalloutWasteland.ASSAULT_RIFLE.get())) return 6 + (roll % 16);
        if (weapon.is(RangesFalloutWasteland.MICRO_SMG.get())) return 8 + (roll % 18);
        if (weapon.is(RangesFalloutWasteland.MINIGUN.get())) return 16 + (roll % 33);
        return 4 + (roll % 11);
    }
}

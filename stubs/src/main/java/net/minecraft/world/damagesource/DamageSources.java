// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// One per level (Level.damageSources()); each call names the kind of damage and who caused it.
public class DamageSources {
    public DamageSource onFire() {
        return new DamageSource("onFire", null, null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightningBolt", null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) {
        return new DamageSource("thrown", projectile, thrower);
    }

    public DamageSource explosion(@Nullable Entity source, @Nullable Entity attacker) {
        return new DamageSource("explosion", source, attacker);
    }
}

/*
 * A thrown projectile with light gravity. When it hits something on the server, it places
 * temporary cobwebs at the impact point if the gameplay config allows it, then removes itself.
 */
package com.zalletec.rangesfalloutwasteland.combat;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class WebProjectileEntity extends ThrowableItemProjectile {
    public WebProjectileEntity(EntityType<? extends WebProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Builds a web projectile from the registered entity type with the given owner.
     */
    public WebProjectileEntity(Level level, LivingEntity owner) {
        super(RangesFalloutWasteland.WEB_PROJECTILE.get(), owner, level);
    }

    @Override
    protected Item getDefaultItem() {
        return RangesFalloutWasteland.WEB_PROJECTILE_MODEL.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.025D;
    }

    @Override
    protected void onHit(HitResult result) {
        // The superclass handling runs first and dispatches to the entity and block hit handlers.
        super.onHit(result);
        // On the client, nothing further happens. Web placement and removal happen only on the
        // server.
        if (!(level() instanceof ServerLevel server)) return;
        if (WastelandGameplayConfig.spiderWebPlacesCobweb) {
            TemporaryWebManager.placeImpactWebs(server, result.getLocation());
        }
        discard();
    }
}

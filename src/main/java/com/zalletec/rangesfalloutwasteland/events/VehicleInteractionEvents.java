/*
 * Intercepts player attacks on WastelandVehicleEntity on the server, cancels the normal attack and
 * applies flat damage through the vehicle's own damage method.
 */
package com.zalletec.rangesfalloutwasteland.events;

import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

@EventBusSubscriber(modid = "rangesfalloutwasteland")
public final class VehicleInteractionEvents {
    private VehicleInteractionEvents() {
    }

    @SubscribeEvent
    public static void attackVehicle(AttackEntityEvent event) {
        if (!(event.getTarget() instanceof WastelandVehicleEntity vehicle)) {
            return;
        }

        // On the client the event is left untouched, so damage is applied only once, on the
        // server.
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        // Cancelling suppresses the standard attack. Damage is 2.0 bare-handed and 6.0 holding any
        // item at all, whether a sword or a stick.
        event.setCanceled(true);
        float damage = event.getEntity().getMainHandItem().isEmpty() ? 2.0F : 6.0F;
        vehicle.damageVehicle(damage);
    }
}

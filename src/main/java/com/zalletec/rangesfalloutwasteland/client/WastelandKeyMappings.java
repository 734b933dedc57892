/*
 * Client-side input and camera handling for the mod's weapons and vehicles. Two key mappings are
 * registered on the mod bus, and game-bus handlers stop vanilla attacks with triggerable weapons,
 * zoom the view while aiming, and on each client tick turn key state into server commands. Sniper
 * zoom state lives in the static sniperZoomScale: the scroll handler adjusts it, rawFov multiplies
 * it into the final field of view, and the tick handler uses it to scale mouse sensitivity,
 * restoring the saved value once the scope is lowered. Firing, reloading, the journal and the
 * vehicle menu reach the server as commands, and vehicle input is sent both as a payload and as a
 * command.
 */
package com.zalletec.rangesfalloutwasteland.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;
import com.zalletec.rangesfalloutwasteland.combat.FlamethrowerItem;
import com.zalletec.rangesfalloutwasteland.combat.GunItem;
import com.zalletec.rangesfalloutwasteland.combat.LauncherItem;
import com.zalletec.rangesfalloutwasteland.combat.TriggerableWeapon;
import com.zalletec.rangesfalloutwasteland.network.VehicleControlPayload;
import com.zalletec.rangesfalloutwasteland.vehicle.WastelandVehicleEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class WastelandKeyMappings {
    // R = reload, K = journal (remappable in Options > Controls).
    public static final KeyMapping RELOAD = new KeyMapping("key.rangesfalloutwasteland.reload", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.rangesfalloutwasteland");
    public static final KeyMapping JOURNAL = new KeyMapping("key.rangesfalloutwasteland.journal", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.rangesfalloutwasteland");
    /**
     * Fraction of the base FOV used while scoped; 0.05 gives 20x. Scrolling keeps it between
     * SNIPER_ZOOM_MIN (0.0125) and SNIPER_ZOOM_MAX (0.08).
     */
    private static double sniperZoomScale = 0.05D;
    private static final double SNIPER_ZOOM_MIN = 1.0D / 80.0D; // ~80x at max zoom
    private static final double SNIPER_ZOOM_MAX = 1.0D / 12.5D; // ~12.5x at widest zoom
    /**
     * One scroll notch with delta 1.0 moves the scale by 0.0025. For example, 0.05 becomes 0.0475
     * when scrolling up, which zooms in.
     */
    private static final double SNIPER_ZOOM_STEP = 1.0D / 400.0D;
    /**
     * Ticks left before an automatic weapon may send another fire command; it is decremented at
     * the start of each client tick.
     */
    private static int autoFireClientCooldown = 0;
    /**
     * Attack key state from the previous tick, used to detect a fresh press for semi-automatic
     * weapons.
     */
    private static boolean attackWasDown = false;
    /**
     * Counts ticks since the last vehicle fallback command; it is reset whenever a command is sent
     * or the player stops driving.
     */
    private static int vehicleFallbackTicker = 0;
    /**
     * Sentinel meaning no input sent yet. Packed input values are never negative, so the first
     * tick of driving always sends a command.
     */
    private static int lastVehicleInputHash = Integer.MIN_VALUE;

    /**
     * Mouse sensitivity saved when the scope is raised, and null otherwise. Saving it only once
     * keeps repeated per-tick scaling from compounding.
     */
    private static Double unscopedSensitivity = null;

    private WastelandKeyMappings() {
    }

    public static double sniperZoomScale() {
        return sniperZoomScale;
    }
    public static double sniperMagnification() {
        // The 0.0001 floor guards against division by zero. At the default scale of 0.05 this
        // returns 20.
        return 1.0D / Math.max(0.0001D, sniperZoomScale);
    }
    /**
     * Scoped means first-person camera, a player present, and that player actively using the
     * sniper rifle.
     */
    public static boolean isSniperScoped() {
        var minecraft = Minecraft.getInstance();
        return minecraft.options.getCameraType().isFirstPerson()
                && minecraft.player != null
                && minecraft.player.isUsingItem()
                && minecraft.player.getUseItem().is(RangesFalloutWasteland.SNIPER_RIFLE.get());
    }

    /**
     * Listens on the mod event bus, where key mappings must be registered.
     */
    @EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(RELOAD);
            event.register(JOURNAL);
        }
    }

    @EventBusSubscriber(modid = "rangesfalloutwasteland", value = Dist.CLIENT)
    public static final class GameEvents {
        @SubscribeEvent
        public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
            // Only attack presses matter. With a triggerable weapon in the main hand, the vanilla
            // attack and swing are cancelled, and firing is sent from clientTick instead.
            if (!event.isAttack()) {
                return;
            }

            var minecraft = Minecraft.getInstance();
            if (minecraft.player == null) {
                return;
            }

            if (!(minecraft.player.getMainHandItem().getItem() instanceof TriggerableWeapon)) {
                return;
            }

            event.setCanceled(true);
            event.setSwingHand(false);
        }

        @SubscribeEvent
        public static void mouseScroll(InputEvent.MouseScrollingEvent event) {
            var minecraft = Minecraft.getInstance();
            if (minecraft.player == null) {
                return;
            }

            var use = minecraft.player.getUseItem();
            // While scoped, scrolling changes zoom instead of the hotbar slot. The event is
            // cancelled even when delta is zero.
            if (minecraft.player.isUsingItem() && use.is(RangesFalloutWasteland.SNIPER_RIFLE.get())) {
                double delta = event.getScrollDeltaY();
                if (delta != 0.0D) {
                    sniperZoomScale = Math.max(SNIPER_ZOOM_MIN,
                            Math.min(SNIPER_ZOOM_MAX, sniperZoomScale - delta * SNIPER_ZOOM_STEP));
                }
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void fov(ComputeFovModifierEvent event) {
            // Scales the vanilla FOV modifier. A gun's 0.78 leaves 78% of the FOV that would
            // otherwise be used.
            if (!(event.getPlayer() instanceof LocalPlayer player) || !player.isUsingItem()) {
                return;
            }

            var use = player.getUseItem();
            if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
                return;
            }

            // Sniper scope zoom is handled by the raw FOV override in rawFov.
            if (use.is(RangesFalloutWasteland.SNIPER_RIFLE.get())) {
                return;
            }

            // Mild zoom-in while aiming other weapons.
            float multiplier;
            if (use.getItem() instanceof GunItem) {
                multiplier = 0.78F;
            } else if (use.getItem() instanceof LauncherItem) {
                multiplier = 0.82F;
            } else if (use.getItem() instanceof FlamethrowerItem) {
                multiplier = 0.88F;
            } else {
                return;
            }
            event.setNewFovModifier(event.getNewFovModifier() * multiplier);
        }

        @SubscribeEvent
        public static void rawFov(ViewportEvent.ComputeFov event) {
            var minecraft = Minecraft.getInstance();
            if (minecraft.player == null || !minecraft.options.getCameraType().isFirstPerson()) {
                return;
            }

            if (!minecraft.player.isUsingItem()) {
                return;
            }

            if (minecraft.player.getUseItem().is(RangesFalloutWasteland.SNIPER_RIFLE.get())) {
                // Hard sniper zoom by directly scaling final FOV.
                double base = event.getFOV();
                event.setFOV(Math.max(0.75D, base * sniperZoomScale));
            }
        }

        @SubscribeEvent
        public static void clientTick(ClientTickEvent.Post event) {
            var minecraft = Minecraft.getInstance();
            if (autoFireClientCooldown > 0) {
                autoFireClientCooldown--;
            }

            if (isSniperScoped()) {
                if (unscopedSensitivity == null) {
                    unscopedSensitivity = minecraft.options.sensitivity().get();
                }
                // More sensitivity reduction at very high zoom (lower sniperZoomScale => stronger zoom).
                double zoomRatio = (SNIPER_ZOOM_MAX - sniperZoomScale) / (SNIPER_ZOOM_MAX - SNIPER_ZOOM_MIN);
                double factor = 0.38D - Math.max(0.0D, Math.min(1.0D, zoomRatio)) * 0.28D; // 0.38 -> 0.10
                minecraft.options.sensitivity().set(Math.max(0.01D, unscopedSensitivity * factor));
            } else if (unscopedSensitivity != null) {
                minecraft.options.sensitivity().set(unscopedSensitivity);
                unscopedSensitivity = null;
            }

            // While riding a wasteland vehicle, the vanilla inventory is closed and the vehicle
            // menu is requested instead. Returning skips all other input handling for this tick.
            if (minecraft.player != null && minecraft.player.getVehicle() instanceof WastelandVehicleEntity && minecraft.screen instanceof InventoryScreen && minecraft.getConnection() != null) {
                minecraft.setScreen(null);
                minecraft.getConnection().sendCommand("rfwvehiclemenu");
                return;
            }

            // Only the first passenger, the driver, sends controls, and only while no screen is
            // open.
            if (minecraft.player != null && minecraft.player.getVehicle() instanceof WastelandVehicleEntity vehicle && vehicle.getFirstPassenger() == minecraft.player && minecraft.screen == null) {
                float throttle = (minecraft.options.keyUp.isDown() ? 1.0F : 0.0F) - (minecraft.options.keyDown.isDown() ? 1.0F : 0.0F);
                float steering = (minecraft.options.keyLeft.isDown() ? 1.0F : 0.0F) - (minecraft.options.keyRight.isDown() ? 1.0F : 0.0F);
                boolean brake = minecraft.options.keyJump.isDown();
                // Payload path with command fallback; the fallback is only resent on input change or every 4 ticks.
                PacketDistributor.sendToServer(new VehicleControlPayload(vehicle.getId(), throttle, steering, brake));
                int qt = Math.round(throttle * 100.0F);
                int qs = Math.round(steering * 100.0F);
                // The packed value offsets each axis from −100..100 to 0..200. For example,
                // throttle 1, steering −1 and brake give 200 × 100000 + 0 × 10 + 1 = 20000001.
                int packed = (qt + 100) * 100000 + (qs + 100) * 10 + (brake ? 1 : 0);
                vehicleFallbackTicker++;
                // The command is sent when the packed input changes or on every fourth tick while
                // it stays the same.
                if (minecraft.getConnection() != null && (packed != lastVehicleInputHash || vehicleFallbackTicker >= 4)) {
                    lastVehicleInputHash = packed;
                    vehicleFallbackTicker = 0;
                    minecraft.getConnection().sendCommand("rfwvehiclecontrol " + vehicle.getId() + " " + qt + " " + qs + " " + (brake ? 1 : 0));
                }
            } else {
                // Resetting when not driving makes the next drive send its first input
                // immediately.
                vehicleFallbackTicker = 0;
                lastVehicleInputHash = Integer.MIN_VALUE;
            }

            // Draining consumeClick sends one command per queued press. Presses made with no
            // player or no connection are discarded.
            while (RELOAD.consumeClick()) {
                if (minecraft.player != null && minecraft.getConnection() != null) {
                    minecraft.getConnection().sendCommand("rfwreload");
                }
            }

            while (JOURNAL.consumeClick()) {
                if (minecraft.player != null && minecraft.getConnection() != null) {
                    minecraft.getConnection().sendCommand("rfwjournal");
                }
            }

            boolean attackDown = minecraft.options.keyAttack.isDown();
            if (minecraft.player == null || minecraft.getConnection() == null || minecraft.screen != null) {
                // attackWasDown is updated even when firing is skipped, so a key held through a
                // screen does not count as a new press once the screen closes.
                attackWasDown = attackDown;
                return;
            }

            var stack = minecraft.player.getMainHandItem();
            if (!(stack.getItem() instanceof TriggerableWeapon wep)) {
                attackWasDown = attackDown;
                return;
            }

            boolean justPressed = attackDown && !attackWasDown;
            if (wep.automatic()) {
                // Keep firing while attack is held.
                if (attackDown && autoFireClientCooldown <= 0) {
                    minecraft.getConnection().sendCommand("rfwfire");
                    // 1-tick client-side guard between fire commands.
                    autoFireClientCooldown = 1;
                }
            } else if (justPressed) {
                minecraft.getConnection().sendCommand("rfwfire");
            }
            attackWasDown = attackDown;
        }
    }
}

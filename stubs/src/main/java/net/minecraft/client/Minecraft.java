// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The single-player client: its player, options, open screen and particles; ticked by the host after the server. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The host joins the client to the world as the connection's server player. */
    public void joinWorld(ClientPacketListener connection) {
        this.connection = connection;
        this.player = new LocalPlayer(connection.serverPlayer());
        this.screen = null;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && screen == null) {
            handleKeybinds();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // Each attack click is offered to the mods first; the stand-in has no crosshair target to hit afterwards.
    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyAttack));
        }
    }
}

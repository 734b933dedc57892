// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The single-player client: its player, options, open screen and particles; ticked by the host after the server. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // The GUI is 427 x 240: an 854 x 480 window at GUI scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final float RENDER_DISTANCE_BLOCKS = 12 * 16;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The integrated server of the single-player world. */
    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return connection == null ? null : connection.serverPlayer().getServer();
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** The host joins the client to the world as the connection's server player. */
    public void joinWorld(ClientPacketListener connection) {
        this.connection = connection;
        this.level = new ClientLevel(connection.serverPlayer().level().dimension());
        this.player = new LocalPlayer(level, connection.serverPlayer());
        this.gameMode = new MultiPlayerGameMode(connection);
        this.screen = null;
    }

    /** The old screen is told it is removed; the new one is laid out for the GUI size. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * Draws one frame with the mouse at (mouseX, mouseY): the world's fog, the HUD (RenderGuiEvent.Post), then the open
     * screen. Returns what the GUI drew; the fog is left in FogRenderer.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (level != null && player != null) {
            FogRenderer.setupColor();
            FogRenderer.setupFog(RENDER_DISTANCE_BLOCKS);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 1.0F);
        }
        return graphics;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            syncVehicle();
        }
        if (player != null && screen == null) {
            handleKeybinds();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // Each attack click is offered to the mods first; the stand-in has no crosshair target to hit afterwards.
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            setScreen(new InventoryScreen(player));
        }
        while (options.keyAttack.consumeClick()) {
            NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(options.keyAttack));
        }
    }

    // The passengers packet: the client player rides a client copy of what its server player rides.
    private void syncVehicle() {
        Entity ridden = connection.serverPlayer().getVehicle();
        Entity riding = player.getVehicle();
        if (ridden == null || riding == null || riding.getId() != ridden.getId()) {
            player.stopRiding();
        }
        if (ridden != null && player.getVehicle() == null) {
            Entity copy = ridden.getType().create(level);
            if (copy != null) {
                copy.setId(ridden.getId());
                copy.moveTo(ridden.getX(), ridden.getY(), ridden.getZ(), ridden.getYRot(), ridden.getXRot());
                player.startRiding(copy, true);
            }
        }
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.fml;

import com.mojang.logging.LogUtils;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import journeymap.client.StandInJourneyMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;

/**
 * The start: does the loader's part (find, construct and register the mod) once per JVM, then starts a server with
 * one overworld and one operator player "Dev" joined by the single-player client. main() (run dir: the first argument,
 * else the working directory) runs each line of standard input as a command of that player, ticks once, and prints what
 * the player was sent.
 */
public final class StandInHost {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_PACKAGE_DIR = "com/zalletec";
    private static String loadedModId;

    private final MinecraftServer server;
    private final ServerPlayer player;
    private int chatSeen;
    private int actionBarSeen;

    private StandInHost(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static void main(String[] args) throws IOException {
        StandInHost host = boot(Path.of(args.length > 0 ? args[0] : System.getProperty("user.dir")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            List<String> messages = new ArrayList<>(host.runCommand(line.trim()));
            messages.addAll(host.tick(1));
            messages.forEach(System.out::println);
            System.out.flush();
        }
    }

    /** The mod is loaded by the first boot; the run dir (config/, world/) of later boots only applies to the server. */
    public static synchronized StandInHost boot(Path runDir) {
        FMLPaths.loadAbsolutePaths(runDir);
        if (loadedModId == null) {
            loadedModId = loadMod();
        }
        MinecraftServer server = new MinecraftServer(runDir.resolve("world"));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Dev");
        player.moveTo(0.5D, 64.0D, 0.5D);
        server.getPlayerList().op(player);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().joinWorld(new ClientPacketListener(player));
        LOGGER.info("Stand-in server started for {} in {}", loadedModId, runDir.toAbsolutePath());
        return new StandInHost(server, player);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Runs the line as the player's command; returns the messages the player received meanwhile. */
    public List<String> runCommand(String command) {
        server.getCommands().performPrefixedCommand(new CommandSourceStack(player), command);
        return newMessages();
    }

    /** Ticks the server, then the client, the given number of times; returns the messages the player received. */
    public List<String> tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
        return newMessages();
    }

    private List<String> newMessages() {
        List<String> out = new ArrayList<>();
        List<Component> chat = player.getChatMessages();
        chat.subList(chatSeen, chat.size()).forEach(message -> out.add(message.getString()));
        chatSeen = chat.size();
        List<Component> actionBar = player.getActionBarMessages();
        actionBar.subList(actionBarSeen, actionBar.size()).forEach(message -> out.add("[action bar] " + message.getString()));
        actionBarSeen = actionBar.size();
        return out;
    }

    private static String loadMod() {
        IEventBus modBus = new EventBus();
        List<Class<?>> classes = findModClasses();
        Class<?> entry = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE_DIR));
        String modId = entry.getAnnotation(Mod.class).value();
        try {
            // Only this exact constructor is tried; NeoForge also accepts mod constructors taking
            // other combinations of IEventBus, ModContainer and Dist, or no parameters.
            entry.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " has no (IEventBus, ModContainer) constructor", e);
        }
        // Client subscribers too: this host is a single-player game.
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        // Only the mod-bus events posted here reach the mod; NeoForge's loader also posts setup
        // events such as FMLCommonSetupEvent and FMLClientSetupEvent, which this host never sends.
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        // The client's start: item extensions, menu screens, entity renderers, then other mods' plugins (JourneyMap).
        ClientExtensionsManager.init(modBus);
        modBus.post(new RegisterMenuScreensEvent());
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft.getInstance().getEntityRenderDispatcher().createRenderers(renderers.providers(),
                new EntityRendererProvider.Context(new EntityModelSet(), new ModelManager()));
        StandInJourneyMap.loadPlugins(classes);
        return modId;
    }

    /** Blocks, then items, then every other registry named in Registries. */
    @SuppressWarnings("unchecked")
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.ITEM));
        for (Field field : Registries.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                try {
                    ResourceKey<? extends Registry<?>> key = (ResourceKey<? extends Registry<?>>) field.get(null);
                    if (!keys.contains(key)) {
                        keys.add(key);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return keys;
    }

    /** Every class under the mod's package in each classpath directory or jar holding it, loaded without initialising. */
    private static List<Class<?>> findModClasses() {
        ClassLoader loader = StandInHost.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(MOD_PACKAGE_DIR))) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(JarEntry::getName)
                                .filter(name -> name.startsWith(MOD_PACKAGE_DIR + "/") && name.endsWith(".class"))
                                .forEach(names::add);
                    }
                } else {
                    Path dir = Path.of(url.toURI());
                    Path root = dir.getParent().getParent();
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(file -> file.toString().endsWith(".class"))
                                .forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Skipping mod class {}: {}", className, e.toString());
            }
        }
        return classes;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.client;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.Displayable;
import journeymap.api.v2.common.JourneyMapPlugin;
import org.slf4j.Logger;

/**
 * The JourneyMap side of the API: at client start it constructs every @JourneyMapPlugin client plugin with its no-arg
 * constructor and initialises it with this API; shown displays are kept in a list (the map draws them).
 */
public final class StandInJourneyMap implements IClientAPI {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final StandInJourneyMap INSTANCE = new StandInJourneyMap();
    private final List<Displayable> shown = new ArrayList<>();
    // The player's map options: display types switched off.
    public final Set<DisplayType> hiddenTypes = EnumSet.noneOf(DisplayType.class);

    public static StandInJourneyMap get() {
        return INSTANCE;
    }

    public static void loadPlugins(List<Class<?>> classes) {
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(JourneyMapPlugin.class) && IClientPlugin.class.isAssignableFrom(type)) {
                try {
                    IClientPlugin plugin = (IClientPlugin) type.getConstructor().newInstance();
                    plugin.initialize(INSTANCE);
                    LOGGER.info("JourneyMap plugin {} initialised for {}", type.getName(), plugin.getModId());
                } catch (ReflectiveOperationException e) {
                    LOGGER.error("JourneyMap plugin {} failed to load", type.getName(), e);
                }
            }
        }
    }

    @Override
    public boolean playerAccepts(String modId, DisplayType displayType) {
        return !hiddenTypes.contains(displayType);
    }

    @Override
    public void show(Displayable displayable) {
        shown.remove(displayable);
        shown.add(displayable);
    }

    @Override
    public void remove(Displayable displayable) {
        shown.remove(displayable);
    }

    public List<Displayable> shown() {
        return List.copyOf(shown);
    }
}

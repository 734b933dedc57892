// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client;

import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.Displayable;

public interface IClientAPI {
    /** Whether the player lets this mod show displays of this type. */
    boolean playerAccepts(String modId, DisplayType displayType);

    void show(Displayable displayable) throws Exception;

    void remove(Displayable displayable);
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client.display;

/** Something a mod shows on the map, owned by its mod id. */
public abstract class Displayable {
    private final String modId;

    protected Displayable(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client;

public interface IClientPlugin {
    void initialize(IClientAPI jmClientApi);

    String getModId();
}

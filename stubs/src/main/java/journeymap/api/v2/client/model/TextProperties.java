// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client.model;

/** How a label is drawn on the map. */
public class TextProperties {
    private int backgroundColor;
    private float backgroundOpacity;
    private int color;
    private float opacity;
    private boolean fontShadow;
    private int minZoom;

    public TextProperties setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextProperties setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
        return this;
    }

    public TextProperties setColor(int color) {
        this.color = color;
        return this;
    }

    public TextProperties setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public TextProperties setFontShadow(boolean fontShadow) {
        this.fontShadow = fontShadow;
        return this;
    }

    public TextProperties setMinZoom(int minZoom) {
        this.minZoom = minZoom;
        return this;
    }
}

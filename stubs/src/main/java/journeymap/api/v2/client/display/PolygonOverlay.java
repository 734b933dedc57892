// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.client.model.TextProperties;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** An outlined area on the map of one dimension, with a label and a hover title. */
public class PolygonOverlay extends Displayable {
    private final ResourceKey<Level> dimension;
    private final ShapeProperties shapeProperties;
    private final MapPolygon outerArea;
    private String overlayGroupName;
    private String label;
    private String title;
    private TextProperties textProperties;

    public PolygonOverlay(String modId, ResourceKey<Level> dimension, ShapeProperties shapeProperties, MapPolygon outerArea) {
        super(modId);
        this.dimension = dimension;
        this.shapeProperties = shapeProperties;
        this.outerArea = outerArea;
    }

    public PolygonOverlay setOverlayGroupName(String overlayGroupName) {
        this.overlayGroupName = overlayGroupName;
        return this;
    }

    public PolygonOverlay setLabel(String label) {
        this.label = label;
        return this;
    }

    public PolygonOverlay setTextProperties(TextProperties textProperties) {
        this.textProperties = textProperties;
        return this;
    }

    public PolygonOverlay setTitle(String title) {
        this.title = title;
        return this;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    public MapPolygon getOuterArea() {
        return outerArea;
    }

    public String getOverlayGroupName() {
        return overlayGroupName;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package journeymap.api.v2.client.model;

import java.util.List;
import net.minecraft.core.BlockPos;

public class MapPolygon {
    private final List<BlockPos> points;

    public MapPolygon(List<BlockPos> points) {
        this.points = List.copyOf(points);
    }

    public List<BlockPos> getPoints() {
        return points;
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects what is drawn into one render type: the position and ARGB colour of each vertex. */
public class BufferBuilder implements VertexConsumer {
    private final List<float[]> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        positions.add(new float[] {x, y, z});
        colors.add(-1);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        colors.set(colors.size() - 1, alpha << 24 | red << 16 | green << 8 | blue);
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int packedOverlay) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public int vertexCount() {
        return positions.size();
    }

    public List<float[]> positions() {
        return positions;
    }

    public List<Integer> colors() {
        return colors;
    }
}

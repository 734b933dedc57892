// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.blaze3d.vertex;

/** Takes vertices one by one; each add starts a vertex and the setters fill in its attributes. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setOverlay(int packedOverlay);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /** Adds the point moved by the pose's transform. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        float[] m = pose.pose();
        return addVertex(m[0] * x + m[1] * y + m[2] * z + m[3], m[4] * x + m[5] * y + m[6] * z + m[7], m[8] * x + m[9] * y + m[10] * z + m[11]);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return setNormal(x, y, z);
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;
import java.util.ArrayDeque;
import java.util.Deque;

/** Keeps the current 4x4 transform (row-major) so a caller's moves can be read back. */
public class PoseStack {
    private Pose pose = new Pose();
    private final Deque<Pose> saved = new ArrayDeque<>();

    /** Saves the current transform; popPose returns to it. */
    public void pushPose() {
        saved.push(pose);
        Pose copy = new Pose();
        copy.matrix = pose.matrix.clone();
        pose = copy;
    }

    public void popPose() {
        pose = saved.pop();
    }

    public void translate(double x, double y, double z) {
        pose.multiply(new float[] {1, 0, 0, (float) x, 0, 1, 0, (float) y, 0, 0, 1, (float) z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        pose.multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    public void mulPose(Axis.Rotation rotation) {
        float c = (float) Math.cos(rotation.angle());
        float s = (float) Math.sin(rotation.angle());
        float t = 1 - c;
        float x = rotation.x();
        float y = rotation.y();
        float z = rotation.z();
        pose.multiply(new float[] {
                t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0,
                t * x * y + s * z, t * y * y + c, t * y * z - s * x, 0,
                t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0,
                0, 0, 0, 1});
    }

    public Pose last() {
        return pose;
    }

    public static final class Pose {
        private float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        void multiply(float[] right) {
            float[] result = new float[16];
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    float sum = 0;
                    for (int k = 0; k < 4; k++) {
                        sum += matrix[row * 4 + k] * right[k * 4 + col];
                    }
                    result[row * 4 + col] = sum;
                }
            }
            matrix = result;
        }

        /** The 16 matrix values, row by row. */
        public float[] pose() {
            return matrix.clone();
        }
    }
}

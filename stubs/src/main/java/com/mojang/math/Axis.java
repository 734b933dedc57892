// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Rotation(1.0F, 0.0F, 0.0F, radians);
    Axis YP = radians -> new Rotation(0.0F, 1.0F, 0.0F, radians);
    Axis ZP = radians -> new Rotation(0.0F, 0.0F, 1.0F, radians);

    Rotation rotation(float radians);

    default Rotation rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    /** A rotation by an angle about a unit axis (what PoseStack.mulPose applies). */
    record Rotation(float x, float y, float z, float angle) {
    }
}

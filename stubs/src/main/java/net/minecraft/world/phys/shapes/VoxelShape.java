// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

// One box in block-local coordinates (0..1).
public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box.maxX <= box.minX || box.maxY <= box.minY || box.maxZ <= box.minZ;
    }

    public AABB bounds() {
        return box;
    }
}

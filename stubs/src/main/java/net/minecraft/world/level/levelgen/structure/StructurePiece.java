// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void move(int dx, int dy, int dz) {
        boundingBox = new BoundingBox(boundingBox.minX() + dx, boundingBox.minY() + dy, boundingBox.minZ() + dz,
                boundingBox.maxX() + dx, boundingBox.maxY() + dy, boundingBox.maxZ() + dz);
    }
}

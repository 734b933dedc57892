// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level.material;

public final class FluidState {
    // No block in the stand-in world holds a fluid, so every block reports this empty state.
    public static final FluidState EMPTY = new FluidState(0);

    private final int amount;

    private FluidState(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return amount == 0;
    }
}

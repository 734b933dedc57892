// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        double px = x + 0.1D + level.random.nextDouble() * 0.8D;
        double py = y + 0.1D + level.random.nextDouble() * 0.8D;
        double pz = z + 0.1D + level.random.nextDouble() * 0.8D;
        // One still entity takes the whole stack; the game throws random 10-30 item pieces.
        level.addFreshEntity(new ItemEntity(level, px, py, pz, stack.split(stack.getCount())));
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

// Swells while primed (swell direction > 0) and explodes when fully swollen.
public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;
    private int swellDir = -1;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    @Override
    public void tick() {
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= MAX_SWELL && !level().isClientSide()) {
                level().explode(this, getX(), getY(), getZ(), 3.0F, Level.ExplosionInteraction.NONE);
                discard();
                return;
            }
        }
        super.tick();
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

// Every so often (1 in interval per tick) walks to a random spot within 10 blocks.
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected final int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return !mob.isPassenger() && mob.getNavigation().isDone() && mob.getRandom().nextInt(Math.max(1, interval)) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isPassenger();
    }

    @Override
    public void start() {
        // Vanilla picks a reachable spot through a random position search that can also change
        // height; here the x and z offsets run from -10 to 10, and the mob keeps its current Y.
        double x = mob.getX() + mob.getRandom().nextInt(21) - 10;
        double z = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        if (mob.hasRestriction()) {
            double r = mob.getRestrictRadius();
            x = Math.max(mob.getRestrictCenter().getX() - r, Math.min(mob.getRestrictCenter().getX() + r, x));
            z = Math.max(mob.getRestrictCenter().getZ() - r, Math.min(mob.getRestrictCenter().getZ() + r, z));
        }
        mob.getNavigation().moveTo(x, mob.getY(), z, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}

// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

// Walks straight towards the target point (no path finding).
public class PathNavigation {
    private static final double ARRIVED_SQR = 0.5D * 0.5D;
    protected final Mob mob;
    @Nullable private Vec3 targetPos;
    @Nullable private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // Both moveTo overloads always return true here; vanilla returns false when no path can be
        // found.
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = entity.position();
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean isDone() {
        return targetPos == null;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
        mob.zza = 0.0F;
        mob.setSpeed(0.0F);
    }

    public void tick() {
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            targetPos = targetEntity.position();
        }
        if (targetPos == null) {
            return;
        }
        double dx = targetPos.x - mob.getX();
        double dz = targetPos.z - mob.getZ();
        double reach = Math.max(ARRIVED_SQR, mob.getBbWidth() * mob.getBbWidth());
        // Only horizontal distance counts for arrival, so height differences never stop the walk.
        if (dx * dx + dz * dz <= reach) {
            stop();
            return;
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        mob.setYRot(yaw);
        mob.yBodyRot = yaw;
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        mob.setSpeed((float) (speedModifier * (speed == null ? 0.25D : speed.getValue())));
        mob.zza = 1.0F;
    }
}

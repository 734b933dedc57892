// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    // Picks the blocks the blast overcomes, then hurts and pushes the entities within twice the radius, its source aside.
    public void explode() {
        Vec3 center = new Vec3(x, y, z);
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos origin = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = origin.offset(dx, dy, dz);
                        BlockState state = level.getBlockState(pos);
                        if (state.isAir()) continue;
                        double distance = Vec3.atCenterOf(pos).distanceTo(center);
                        // Each block is judged only by its own distance from the centre, whereas
                        // Minecraft casts rays outward, so nearer blocks shield the ones behind
                        // them.
                        float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
                        double left = power - distance * 0.75D - (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F;
                        if (left > 0.0D) toBlow.add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0D;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity entity : level.getEntities(source, box, e -> true)) {
            double distance = Math.sqrt(entity.distanceToSqr(center)) / reach;
            if (distance > 1.0D) continue;
            Vec3 push = entity.position().subtract(center);
            if (push.lengthSqr() < 1.0E-8D) push = new Vec3(0.0D, 1.0D, 0.0D);
            // The impact ignores cover here, while Minecraft scales it by how much of the entity
            // the blast can see, so walls give no shelter in this stub.
            double impact = 1.0D - distance;
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D);
            entity.hurt(level.damageSources().explosion(source, source), damage);
            entity.setDeltaMovement(entity.getDeltaMovement().add(push.normalize().scale(impact)));
        }
    }

    public void finalizeExplosion() {
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            Block.dropResources(state, level, pos, radius);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}

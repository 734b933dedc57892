/*
 * Acts as a low pressure mine: the first living entity inside its shape on the server removes the
 * block and sets off an explosion of power 3.5 at its center. A config flag decides whether the
 * blast breaks blocks, and non-living entities such as dropped items set nothing off.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.config.WastelandGameplayConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LandMineBlock extends Block {
    /**
     * Shape in sixteenths of a block: 10 by 10 across (3 to 13) and 2 high, centered on the block.
     */
    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 2.0D, 13.0D);

    public LandMineBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    // The plate is two pixels high, so anything standing on it is inside this block.
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide() || !(entity instanceof LivingEntity)) {
            return;
        }
        // With ExplosionInteraction.NONE the blast breaks no blocks, so without this removal the
        // mine would stay in place and fire again on the next contact.
        level.removeBlock(pos, false);
        // The blast is centered on the block's x and z and 0.2 above its floor, and passing null
        // means no entity is named as its source.
        level.explode(null, pos.getX() + 0.5D, pos.getY() + 0.2D, pos.getZ() + 0.5D, 3.5F,
                WastelandGameplayConfig.landMinesBreakBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
    }
}

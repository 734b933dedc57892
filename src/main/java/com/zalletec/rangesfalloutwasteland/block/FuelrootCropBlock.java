/*
 * A crop that grows through the stages inherited from CropBlock and names FUELROOT_SEEDS as its
 * seed item, which CropBlock returns when a player picks the crop block.
 */
package com.zalletec.rangesfalloutwasteland.block;

import com.zalletec.rangesfalloutwasteland.RangesFalloutWasteland;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class FuelrootCropBlock extends CropBlock {
    public FuelrootCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return RangesFalloutWasteland.FUELROOT_SEEDS.get();
    }
}

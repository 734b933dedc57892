/*
 * A mixin that runs at the start of StructurePlacement.isStructureChunk. For placements that
 * BigLostCityUrbanizer claims, it decides whether a structure starts in the chunk. For any other
 * placement the method carries on to its usual check.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StructurePlacement.class)
public abstract class StructurePlacementMixin {
    // Whitelisted city sets start only on faction-base proposals and planned city parcels
    @Inject(method = "isStructureChunk", at = @At("HEAD"), cancellable = true)
    private void rfw$placeControlledCityStructures(ChunkGeneratorStructureState structureState, int chunkX, int chunkZ,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object reaches the placement instance, because the mixin class is not
        // its subtype at compile time.
        StructurePlacement self = (StructurePlacement) (Object) this;
        if (BigLostCityUrbanizer.controls(self)) {
            // Setting the return value cancels the rest of the method. The answer then depends
            // only on the placement, the level seed and the chunk coordinates.
            cir.setReturnValue(BigLostCityUrbanizer.shouldPlace(self, structureState.getLevelSeed(), chunkX, chunkZ));
        }
    }
}

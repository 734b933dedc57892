/*
 * Mixin on ChunkGeneratorStructureState with two static hooks. Before the biome check for a
 * structure set runs, sets from the external city namespace skip that check: a set is allowed only
 * when BigLostCityUrbanizer treats it as a Big Lost City set, and the other sets in that namespace
 * are refused. After a normal structure state is created, its possible structure sets are passed
 * to BigLostCityUrbanizer for registration.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkGeneratorStructureState.class)
public abstract class ChunkGeneratorStructureStateMixin {
    @Inject(method = "hasBiomesForStructureSet", at = @At("HEAD"), cancellable = true)
    private static void rfw$allowBigLostCityInWastelandBiomes(StructureSet structureSet, BiomeSource biomeSource,
                                                             CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value at HEAD cancels the vanilla biome check. Sets outside the
        // namespace fall through to vanilla unchanged.
        if (BigLostCityUrbanizer.isExternalCityNamespaceSet(structureSet)) {
            cir.setReturnValue(BigLostCityUrbanizer.isBigLostCitySet(structureSet));
        }
    }

    @Inject(method = "createForNormal", at = @At("RETURN"))
    private static void rfw$registerBigLostCityPlacements(RandomState randomState, long levelSeed, BiomeSource biomeSource,
                                                          HolderLookup<StructureSet> structureSets,
                                                          CallbackInfoReturnable<ChunkGeneratorStructureState> cir) {
        ChunkGeneratorStructureState state = cir.getReturnValue();
        // Registration needs the finished state, so it runs at RETURN and skips a null result.
        if (state != null) {
            BigLostCityUrbanizer.registerStructureSets(state.possibleStructureSets());
        }
    }
}

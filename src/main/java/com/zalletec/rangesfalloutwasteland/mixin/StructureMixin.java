/*
 * Adjusts world-gen structure placement for structures the urbanizer tracks. Before generation, a
 * tracked structure's biome check is replaced with one that accepts every biome. A
 * faction-base-only structure is also cancelled outright when its chunk proposes a base site that
 * the faction plan did not select. After generation, a valid tracked start is kept only if its
 * site rules hold, and is then handed to the urbanizer to be fitted into its reserved parcel.
 */
package com.zalletec.rangesfalloutwasteland.mixin;

import com.zalletec.rangesfalloutwasteland.compat.BigLostCityUrbanizer;
import com.zalletec.rangesfalloutwasteland.worldgen.FactionBasePlan;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
@SuppressWarnings("UnusedMixin")
public abstract class StructureMixin {
    // Tracked Big Lost City structures may generate in any biome
    @ModifyVariable(method = "generate", at = @At("HEAD"), argsOnly = true)
    private Predicate<Holder<Biome>> rfw$allowBigLostCityStructureBiome(Predicate<Holder<Biome>> original) {
        Structure self = (Structure) (Object) this;
        if (BigLostCityUrbanizer.isTrackedBigLostCityStructure(self)) {
            return biome -> true;
        }
        return original;
    }

    @Inject(
            method = "generate",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rfw$rejectUnselectedFactionBase(RegistryAccess registryAccess,
                                                 ChunkGenerator chunkGenerator,
                                                 BiomeSource biomeSource,
                                                 RandomState randomState,
                                                 StructureTemplateManager structureTemplateManager,
                                                 long levelSeed,
                                                 ChunkPos chunkPos,
                                                 int references,
                                                 LevelHeightAccessor levelHeightAccessor,
                                                 Predicate<Holder<Biome>> validBiome,
                                                 CallbackInfoReturnable<StructureStart> cir) {
        Structure self = (Structure) (Object) this;
        // Only structures that are both tracked and faction-base-only are screened here; all
        // others fall through to normal generation.
        if (!BigLostCityUrbanizer.isTrackedBigLostCityStructure(self)
                || !BigLostCityUrbanizer.isFactionBaseOnlyStructure(self)) {
            return;
        }

        FactionBasePlan.BaseSite proposal = BigLostCityUrbanizer.factionBaseSiteFor(
                self,
                levelSeed,
                chunkPos
        );
        // A null proposal is left to the return-time check, which discards faction-base-only
        // structures that have no site; a selected site lets generation continue.
        if (proposal == null
                || FactionBasePlan.isSelectedSite(levelSeed, proposal, biomeSource, chunkGenerator, randomState)) {
            return;
        }

        // Setting a return value on this cancellable callback ends generate early with the invalid
        // start, so the structure is never built for this chunk.
        cir.setReturnValue(StructureStart.INVALID_START);
    }

    @Inject(
            method = "generate",
            at = @At("RETURN"),
            cancellable = true
    )
    private void rfw$fitBigLostCityIntoReservedParcel(RegistryAccess registryAccess,
                                                      ChunkGenerator chunkGenerator,
                                                      BiomeSource biomeSource,
                                                      RandomState randomState,
                                                      StructureTemplateManager structureTemplateManager,
                                                      long levelSeed,
                                                      ChunkPos chunkPos,
                                                      int references,
                                                      LevelHeightAccessor levelHeightAccessor,
                                                      Predicate<Holder<Biome>> validBiome,
                                                      CallbackInfoReturnable<StructureStart> cir) {
        Structure self = (Structure) (Object) this;
        if (!BigLostCityUrbanizer.isTrackedBigLostCityStructure(self)) {
            return;
        }

        StructureStart original = cir.getReturnValue();
        // A null or invalid result is returned unchanged, so only real starts are filtered or
        // reshaped below.
        if (original == null || !original.isValid()) {
            return;
        }

        FactionBasePlan.BaseSite reservedSite = BigLostCityUrbanizer.factionBaseSiteFor(
                self,
                levelSeed,
                chunkPos
        );
        // Faction-base-only structures need a site for this chunk; without one the start is
        // discarded even though generation succeeded.
        if (BigLostCityUrbanizer.isFactionBaseOnlyStructure(self) && reservedSite == null) {
            cir.setReturnValue(StructureStart.INVALID_START);
            return;
        }
        // Any tracked structure whose chunk maps to a site, faction-base-only or not, is discarded
        // unless the plan selected that site. The head check covered only faction-base-only ones.
        if (reservedSite != null
                && !FactionBasePlan.isSelectedSite(levelSeed, reservedSite, biomeSource, chunkGenerator, randomState)) {
            cir.setReturnValue(StructureStart.INVALID_START);
            return;
        }

        // Reaching here means either no site applies to a structure that is not faction-base-only,
        // or the site is selected. The urbanizer's fitted start replaces the original as the
        // result.
        cir.setReturnValue(BigLostCityUrbanizer.fitIntoReservedParcel(self, original, levelSeed, chunkPos));
    }
}

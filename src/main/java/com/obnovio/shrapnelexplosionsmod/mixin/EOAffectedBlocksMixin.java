/*
 * At the start of an Explosion Overhaul crater job's first batch, reads the `pos` field of every
 * candidate in the job's `ordered` list by reflection. It gathers these into a set and passes
 * them, with the job's level, explosion position and power, to
 * `AffectedBlocksAdapter.triggerDebrisFromMixin`. This happens before the batch's own body runs.
 * Any reflection or cast failure prints one line to stderr, and the batch proceeds unchanged.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.AffectedBlocksAdapter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is a nested class named by string, and `remap` is off because it belongs to another
 * mod whose names are not remapped.
 */
@Mixin(targets = "com.vinlanx.explosionoverhaul.AsyncCraterManager$Job", remap = false)
public abstract class EOAffectedBlocksMixin {

    @Shadow private ServerLevel levelRef;
    @Shadow private Vec3 explosionPos;
    @Shadow private float power;
    @Shadow private int appliedIndex;
    @Shadow private List<?> ordered;

    @Inject(method = "applyBatch()V", at = @At("HEAD"), remap = false)
    private void onBatchStart(CallbackInfo ci) {
        // Only a batch that starts with `appliedIndex` at zero and a non-empty list triggers
        // debris, so later batches of the same job don't resend the set.
        if (this.appliedIndex == 0 && this.ordered != null && !this.ordered.isEmpty()) {

            // A set drops duplicate positions if several candidates share one block.
            Set<BlockPos> futureDestroyedBlocks = new HashSet<>();

            try {
                for (Object candidate : ordered) {
                    // The field is looked up on each candidate's runtime class. A candidate
                    // without `pos` throws, and since the adapter call comes after the loop, no
                    // debris is triggered for the whole job.
                    Field posField = candidate.getClass().getDeclaredField("pos");
                    posField.setAccessible(true);

                    BlockPos pos = (BlockPos) posField.get(candidate);
                    futureDestroyedBlocks.add(pos);
                }

                AffectedBlocksAdapter.triggerDebrisFromMixin(
                        this.levelRef,
                        this.explosionPos,
                        this.power,
                        futureDestroyedBlocks
                );

            } catch (Exception e) {
                System.err.println("[ShrapnelExplosionsMixin Explosion Overhaul] Error parsing candidates: " + e);
            }
        }
    }
}

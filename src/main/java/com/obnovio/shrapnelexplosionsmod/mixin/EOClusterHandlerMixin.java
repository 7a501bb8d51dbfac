/*
 * Records the position of every `ExplosionSource` that `calculateClusteredPower` adds to a list,
 * then stores the centre of their bounding box in `TRUE_EPICENTERS`, keyed by the method's
 * `explosionPos`. The three injections rely on their order within one call: HEAD clears the list
 * returned by `CURRENT_CLUSTER_SOURCES.get()`, the redirect appends to it, and RETURN reads it.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters.ExplosionPowerAdapter;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.vinlanx.explosionoverhaul.ExplosionClusterHandler", remap = false)
public class EOClusterHandlerMixin {

    @Inject(method = "calculateClusteredPower", at = @At("HEAD"))
    private static void onStart(Level level, Vec3 explosionPos, float initialPower, CallbackInfoReturnable<Float> cir) {
        // Clearing first keeps positions from an earlier call from widening this call's box.
        ExplosionPowerAdapter.CURRENT_CLUSTER_SOURCES.get().clear();
    }

    /**
     * This replaces every `List.add` call inside the method, not only the one that adds sources,
     * so other objects must pass through untouched.
     */
    @Redirect(method = "calculateClusteredPower",
            at = @At(value = "INVOKE", target = "Ljava/util/List;add(Ljava/lang/Object;)Z"))
    private static boolean stealAddSource(List<Object> list, Object source) {
        try {
            // Matching is by simple class name alone, so any class called `ExplosionSource` in any
            // package is read. A failed reflective read is swallowed and just leaves that source
            // out of the box.
            if (source != null && source.getClass().getSimpleName().equals("ExplosionSource")) {
                Field posField = source.getClass().getDeclaredField("position");
                posField.setAccessible(true);

                Vec3 pos = (Vec3) posField.get(source);
                ExplosionPowerAdapter.CURRENT_CLUSTER_SOURCES.get().add(pos);
            }
        } catch (Exception ignored) {}

        // The original add always runs, even when reading the position failed, so the target
        // method's own list is unaffected.
        return list.add(source);
    }

    @Inject(method = "calculateClusteredPower", at = @At("RETURN"))
    private static void onEnd(Level level, Vec3 explosionPos, float initialPower, CallbackInfoReturnable<Float> cir) {
        List<Vec3> sources = ExplosionPowerAdapter.CURRENT_CLUSTER_SOURCES.get();

        // With no recorded sources nothing is stored, and any earlier entry for this position
        // stays.
        if (sources.isEmpty()) return;

        // The box bounds are seeded from the first source and then widened by every source in the
        // loop.
        double minX = sources.get(0).f_82479_, maxX = sources.get(0).f_82479_;
        double minY = sources.get(0).f_82480_, maxY = sources.get(0).f_82480_;
        double minZ = sources.get(0).f_82481_, maxZ = sources.get(0).f_82481_;

        for (Vec3 pos : sources) {
            minX = Math.min(minX, pos.f_82479_); maxX = Math.max(maxX, pos.f_82479_);
            minY = Math.min(minY, pos.f_82480_); maxY = Math.max(maxY, pos.f_82480_);
            minZ = Math.min(minZ, pos.f_82481_); maxZ = Math.max(maxZ, pos.f_82481_);
        }

        // The result is the midpoint of the box, not the mean of the sources. For example, sources
        // at 0, 0 and 10 along one axis give 5 there, not 3.33.
        Vec3 trueCenter = new Vec3(
                (minX + maxX) / 2.0,
                (minY + maxY) / 2.0,
                (minZ + maxZ) / 2.0
        );

        // A later call with an equal `explosionPos` overwrites this entry.
        ExplosionPowerAdapter.TRUE_EPICENTERS.put(explosionPos, trueCenter);
    }
}

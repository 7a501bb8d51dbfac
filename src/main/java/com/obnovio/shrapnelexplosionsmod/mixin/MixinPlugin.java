/*
 * Decides when mixins are loaded whether each one in this package is applied. Names containing the
 * two EO mixin names apply only if a mod file with id `explosionoverhaul` is in Forge's loading
 * list. Names containing the three SBW mixin names need `superbwarfare` the same way, and every
 * other mixin is applied. The remaining plugin hooks do nothing or return null.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class MixinPlugin implements IMixinConfigPlugin {

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {

        // The checks use substring matching, so any mixin class whose name contains one of these
        // strings is gated the same way.
        if (mixinClassName.contains("EOAffectedBlocksMixin") ||
                mixinClassName.contains("EOClusterHandlerMixin")) {
            boolean isLoaded = LoadingModList.get().getModFileById("explosionoverhaul") != null;
            System.out.println(">>> [SHRAPNEL PLUGIN] Checking EO Mixin (" + mixinClassName + "). Mod present: " + isLoaded);
            return isLoaded;
        }

        // `EOSBWExplosionCompatibilityMixin` contains none of the listed strings, so it falls
        // through to the unconditional `true` at the end.
        if (mixinClassName.contains("SBWCancelCustomExplosionMixin") ||
                mixinClassName.contains("SBWEntitiesExplosionMixin") ||
                mixinClassName.contains("SBWCancelVanillaExplosionMixin")) {
            boolean isLoaded = LoadingModList.get().getModFileById("superbwarfare") != null;
            System.out.println(">>> [SHRAPNEL PLUGIN] Superb Warfare detected: " + isLoaded + ". Applying fix.");
            return isLoaded;
        }

        return true;
    }

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    /**
     * Returning null adds no mixins beyond those listed in the mixin config.
     */
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}

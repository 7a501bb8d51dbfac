/*
 * Cancels Explosion Overhaul's `onExplosion` handler for any explosion whose exploder carries the
 * `sbw_exploded` persistent flag. The two SBW mixins below set that flag after their own
 * half-radius blast.
 */
package com.obnovio.shrapnelexplosionsmod.mixin;

import com.vinlanx.explosionoverhaul.ServerExplosionHandler;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerExplosionHandler.class, remap = false)
public class EOSBWExplosionCompatibilityMixin {

    @Inject(method = "onExplosion", at = @At("HEAD"), cancellable = true)
    private void stopIt(ServerLevel level, Explosion explosion, List affectedBlocks, CallbackInfo ci) {
        // An explosion with no exploder is never cancelled here.
        if (explosion.getExploder() != null && explosion.getExploder().getPersistentData().m_128471_("sbw_exploded")) {
            ci.cancel();
        }
    }
}

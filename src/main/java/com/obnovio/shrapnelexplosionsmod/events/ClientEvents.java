/*
 * On the client, each time the local player logs in, empties ExplosiveRow's broken-model set and
 * BulletHoleParticle's active holes. As a result, nothing those two held before the login survives
 * into the new session.
 */
package com.obnovio.shrapnelexplosionsmod.events;

import com.obnovio.shrapnelexplosionsmod.particles.BulletHole.BulletHoleParticle;
import com.obnovio.shrapnelexplosionsmod.ui.ExplosiveRow;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shrapnelexplosionsmod", value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void onPlayerLogin(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn event) {
        ExplosiveRow.BROKEN_MODELS.clear();
        BulletHoleParticle.clearActiveHoles();
    }
}

/*
 * A client-only Forge-bus listener that, at the AFTER_PARTICLES render stage, has DebrisTracker
 * draw with the event's pose stack and the colour argument green.
 */
package com.obnovio.shrapnelexplosionsmod.events;

import com.obnovio.shrapnelexplosionsmod.utils.DebrisTracker;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shrapnelexplosionsmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
class ClientForgeEvents {

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // RenderLevelStageEvent fires once for each stage, so this filter limits drawing to a
        // single pass per frame.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            DebrisTracker.render(event.getPoseStack(), "green");
        }
    }
}

/*
 * Whenever a level unloads and m_5776_ is false for it, empties the static queues of both
 * ShrapnelProjectile and BlockDebrisProjectile, then prints a notice to standard output.
 */
package com.obnovio.shrapnelexplosionsmod.events;

import com.obnovio.shrapnelexplosionsmod.projectiles.BlockDebrisProjectile;
import com.obnovio.shrapnelexplosionsmod.projectiles.ShrapnelProjectile;

import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shrapnelexplosionsmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // This runs once for each unloaded level that passes the check, so unloading several
        // levels clears the queues several times.
        if (!event.getLevel().m_5776_()) {
            ShrapnelProjectile.clearQueues();
            BlockDebrisProjectile.clearQueues();
            System.out.println("[shrapnelexplosionsmod] Очереди снарядов очищены (Мир выгружен)");
        }
    }
}

/*
 * Produces debris from a position, power and block set that did not come from a Forge explosion
 * event. It builds an Explosion with no source and KEEP block interaction, adds the blocks to the
 * list that m_46081_ returns, wraps it in a Detonate event, and calls SecondaryDebrisHandler with
 * the given set. Any exception is caught, logged, and sent as a chat message to each player in the
 * level, so the caller never sees it.
 */
package com.obnovio.shrapnelexplosionsmod.externalmods.explosionoverhoul.adapters;

import com.obnovio.shrapnelexplosionsmod.logic.SecondaryDebrisHandler;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;

import org.slf4j.Logger;

public class AffectedBlocksAdapter {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void triggerDebrisFromMixin(Level level, Vec3 pos, float power, java.util.Set<BlockPos> blocks) {
        try {
            Explosion fakeExplosion = new Explosion(
                    level,
                    null,
                    null,
                    null,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    power,
                    false,
                    Explosion.BlockInteraction.KEEP
            );

            fakeExplosion.m_46081_().addAll(blocks);

            // The event's own affected list is a new empty list; the blocks reach the handler only
            // through the explosion and the set argument.
            ExplosionEvent.Detonate fakeEvent = new ExplosionEvent.Detonate(
                    level,
                    fakeExplosion,
                    new ArrayList<>()
            );

            // The same set object the caller passed in is handed on, so any change the handler
            // makes to it is visible to the caller.
            SecondaryDebrisHandler.processExplosion(level, fakeEvent, blocks);

        } catch (Exception e) {
            LOGGER.error("[ShrapnelExplosionsAdapter Explosion Overhaul] Error: ", e);
            level.m_6907_().forEach(p ->
                    p.m_213846_(Component.m_237113_("[ShrapnelExplosionsAdapter explosionoverhaul] Error: " + e.getMessage()))
            );        }
    }
}

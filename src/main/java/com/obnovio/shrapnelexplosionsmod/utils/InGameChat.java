/*
 * Sends debug text to each element that m_6907_ returns for the given level, prefixed with
 * "[DEBUG]".
 */
package com.obnovio.shrapnelexplosionsmod.utils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class InGameChat {
    public static void print(Level world, String message){
        world.m_6907_().forEach(player -> {
            player.m_213846_(Component.m_237113_("[DEBUG] " + message));
        });
    }
}

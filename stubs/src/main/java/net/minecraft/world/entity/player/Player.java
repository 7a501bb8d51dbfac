// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Host: the player is in spectator mode. */
    public boolean spectator;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    public boolean m_5833_() { return spectator; }
}

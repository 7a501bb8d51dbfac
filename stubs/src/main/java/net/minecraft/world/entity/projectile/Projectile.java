// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Projectile: owner and hit hooks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity m_19749_() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }

    protected boolean m_5603_(Entity target) { return !target.m_5833_() && target.isAlive() && target.isPickable(); }

    protected void m_5790_(EntityHitResult result) {}

    /**
     * Empty in this stub, while Minecraft's version hands the hit to the struck block's
     * onProjectileHit.
     */
    protected void m_8060_(BlockHitResult result) {}
}

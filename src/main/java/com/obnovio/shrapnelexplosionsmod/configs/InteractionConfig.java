/*
 * Describes how something reacts to a hit: an interaction kind, the share of velocity kept,
 * whether the block drops, and a ricochet chance, plus optional sound, particle and decal
 * settings. The factories always set dropBlock to false and set the chance to 0 unless they build
 * a ricochet. withSound, withEffect and noDecal change this same instance and return it, so they
 * chain after a factory.
 */
package com.obnovio.shrapnelexplosionsmod.configs;

import com.obnovio.shrapnelexplosionsmod.enums.InteractionType;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;

public class InteractionConfig {
    public final InteractionType type;
    public final float velocityRetained;
    public final boolean dropBlock;
    public final float ricochetChance;

    /**
     * When left null, no custom sound has been chosen; volume and pitch then keep their default of
     * 1.0.
     */
    public SoundEvent customSound = null;
    public float volume = 1.0f;
    public float pitch = 1.0f;

    public ParticleOptions customParticle = null;
    /**
     * Five particles is the default until withEffect replaces it.
     */
    public int particleCount = 5;

    public boolean allowDecal = true;

    public InteractionConfig(InteractionType type, float velocityRetained, boolean dropBlock, float ricochetChance) {
        this.type = type;
        this.velocityRetained = velocityRetained;
        this.dropBlock = dropBlock;
        this.ricochetChance = ricochetChance;
    }

    public static InteractionConfig breakable(float velocityRetained) {
        return new InteractionConfig(InteractionType.PENETRATE_BREAK, velocityRetained, false, 0f);
    }

    public static InteractionConfig passable(float velocityRetained) {
        return new InteractionConfig(InteractionType.PENETRATE_PASS, velocityRetained, false, 0f);
    }

    /**
     * Chance is stored as given; nothing here limits its range.
     */
    public static InteractionConfig ricochet(float velocityRetained, float chance) {
        return new InteractionConfig(InteractionType.RICOCHET, velocityRetained, false, chance);
    }

    /**
     * This returns the same object, not a copy, so an instance shared between users changes for
     * all of them.
     */
    public InteractionConfig withSound(SoundEvent sound, float volume, float pitch) {
        this.customSound = sound;
        this.volume = volume;
        this.pitch = pitch;
        return this;
    }

    public InteractionConfig withEffect(ParticleOptions particle, int count) {
        this.customParticle = particle;
        this.particleCount = count;
        return this;
    }

    public InteractionConfig noDecal() {
        this.allowDecal = false;
        return this;
    }
}

/*
 * Declares the mod's particle types through a Forge deferred register under the mod's namespace.
 * Each RegistryObject can only be resolved with get() after registration has run. All bullet-hole
 * types are simple types created with the override-limiter flag set. Debris smoke carries a block
 * state in its options and leaves that flag off.
 */
package com.obnovio.shrapnelexplosionsmod.particles;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@SuppressWarnings("null")
public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "shrapnelexplosionsmod");

    // Bullet holes
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_DIRT = PARTICLE_TYPES.register("bullet_hole_dirt", () -> new SimpleParticleType(true));
    /**
     * BulletHoleHandler picks among these material variants, and in vanilla texture mode it always
     * uses BULLET_HOLE_16.
     */
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_WOOD = PARTICLE_TYPES.register("bullet_hole_wood", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_METAL = PARTICLE_TYPES.register("bullet_hole_metal", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_STONE = PARTICLE_TYPES.register("bullet_hole_stone", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_FIBERS = PARTICLE_TYPES.register("bullet_hole_fibers", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_16 = PARTICLE_TYPES.register("bullet_hole_16", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> BULLET_HOLE_SMOKE = PARTICLE_TYPES.register("bullet_hole_smoke", () -> new SimpleParticleType(true));
    
    // Smoke
    public static final RegistryObject<ParticleType<BlockParticleOption>> DEBRIS_SMOKE = PARTICLE_TYPES.register("debris_smoke", () -> new ParticleType<BlockParticleOption>(false, BlockParticleOption.f_123624_) {
        // The codec is built from this type itself, so the serialized option carries the block
        // state for this particle id.
        @Override
        public Codec<BlockParticleOption> m_7652_() {
            return BlockParticleOption.m_123634_(this);
        }
    });
}

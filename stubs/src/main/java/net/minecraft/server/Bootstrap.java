// Stand-in for Minecraft 1.20.1's net.minecraft.server.Bootstrap: fills the registries with the vanilla entries the host has.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class Bootstrap {
    private static boolean done;

    /**
     * Only the listed items and entity types and the particle and sound maps are registered,
     * whereas Minecraft's bootstrap fills every vanilla registry.
     */
    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Item[] items = {Items.TNT, Items.f_42749_, Items.f_42127_, Items.CREEPER_SPAWN_EGG, Items.ZOMBIE_SPAWN_EGG};
        String[] itemIds = {"tnt", "iron_nugget", "barrier", "creeper_spawn_egg", "zombie_spawn_egg"};
        for (int i = 0; i < items.length; i++) ForgeRegistries.ITEMS.register(new ResourceLocation(itemIds[i]), items[i]);
        EntityType<?>[] types = {EntityType.TNT, EntityType.CREEPER, EntityType.ZOMBIE, EntityType.PLAYER, EntityType.ITEM, EntityType.EXPERIENCE_ORB};
        String[] typeIds = {"tnt", "creeper", "zombie", "player", "item", "experience_orb"};
        for (int i = 0; i < types.length; i++) ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(typeIds[i]), types[i]);
        ParticleTypes.ALL.forEach(ForgeRegistries.PARTICLE_TYPES::register);
        SoundEvents.ALL.forEach(ForgeRegistries.SOUND_EVENTS::register);
    }
}

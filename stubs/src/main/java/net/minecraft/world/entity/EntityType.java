// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType (+ Builder, EntityFactory) and the vanilla types the host uses.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> TNT = Builder.m_20704_(Entity::new, MobCategory.MISC).m_20699_(0.98f, 0.98f).m_20712_("tnt");
    public static final EntityType<Monster> CREEPER = Builder.m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.7f).m_20712_("creeper");
    public static final EntityType<Monster> ZOMBIE = Builder.m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("zombie");
    public static final EntityType<ItemEntity> ITEM = Builder.m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = Builder.m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("experience_orb");
    /** Players are not made by a factory (ServerPlayer's constructor takes its name). */
    public static final EntityType<Player> PLAYER = Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");

    private final EntityFactory<T> factory;
    final float width, height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory; this.width = width; this.height = height;
    }

    /** Host: a new entity of this type from its factory (null for a type without one). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }

        /** Position updates are not sent over a network here. */
        public Builder<T> m_20717_(int interval) { return this; }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height); }
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.SynchedEntityData: slots defined once, then read and written.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    /**
     * Ids come from one global counter and the owner class is ignored, whereas Minecraft numbers
     * slots per entity class after its superclass's.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        values.put(key.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(check(key)); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(check(key), value); }

    private int check(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown data id " + key.id());
        return key.id();
    }

    /** Host: take every value of another entity's data (the client copy of a server entity). */
    public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }
}

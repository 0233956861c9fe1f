// Stand-in for Minecraft's SynchedEntityData (not its code): stores an entity's synced values, marks changed ones
// dirty and tells the entity, and copies the dirty ones to another entity's data (as the network would).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();
    private final List<EntityDataAccessor<?>> dirty = new ArrayList<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return m_135353_(owner, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key);
        values.put(key, value);
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data " + key);
        return (T) values.get(key);
    }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        if (Objects.equals(values.get(key), value)) return;
        values.put(key, value);
        if (!dirty.contains(key)) dirty.add(key);
        entity.m_7350_(key);
    }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }

    public boolean isDirty() { return !dirty.isEmpty(); }

    /** Sends every value (first sync) or the dirty ones to another copy of the entity, as the tracker would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendTo(SynchedEntityData other, boolean all) {
        for (EntityDataAccessor key : all ? List.copyOf(values.keySet()) : List.copyOf(dirty)) {
            if (other.values.containsKey(key)) other.m_135381_(key, key.getSerializer().copy(values.get(key)));
        }
        dirty.clear();
    }
}

// Stand-in for Minecraft's EntityDataAccessor (not its code): the id and kind of one synced entity value.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;
    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) { this.id = id; this.serializer = serializer; }
    public int getId() { return id; }
    public EntityDataSerializer<T> getSerializer() { return serializer; }
    @Override public String toString() { return "EntityDataAccessor#" + id; }
}

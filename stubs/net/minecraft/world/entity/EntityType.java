// Stand-in for Minecraft's EntityType (not its code): makes entities of one kind with its size.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final String name;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory; this.category = category; this.width = width; this.height = height; this.name = name;
    }
    public T m_20615_(Level level) { return factory.create(this, level); }
    public T create(Level level) { return m_20615_(level); }
    /** What a summon with saved data does: the registered type named by the tag's "id" makes the entity, which loads the tag. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        EntityType<?> type = Registry.forKey(Registries.ENTITY_TYPE).get(new ResourceLocation(tag.getString("id")));
        return Optional.ofNullable(type).map(t -> { Entity entity = t.m_20615_(level); entity.load(tag); return entity; });
    }
    public float width() { return width; }
    public float height() { return height; }
    public MobCategory getCategory() { return category; }
    @Override public String toString() { return "EntityType[" + name + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * The range is ignored here; the game's builder keeps it as the type's client tracking
         * range.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }
        /**
         * The interval is ignored here, where the game keeps it as the type's update interval.
         */
        public Builder<T> updateInterval(int interval) { return this; }
        public EntityType<T> build(String name) { return new EntityType<>(factory, category, width, height, name); }
    }
}

// Stand-in for Minecraft's ResourceKey (not its code): a registry name plus an entry name.
package net.minecraft.resources;

import java.util.Objects;

/**
 * Makes a new object on every call and compares keys by value, while the game interns keys so
 * equal ones are one object.
 */
public class ResourceKey<T> {
    private final ResourceLocation registry, location;
    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, ResourceLocation location) { return new ResourceKey<>(registry.location, location); }
    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation location) { return new ResourceKey<>(new ResourceLocation("root"), location); }
    public ResourceLocation location() { return location; }
    public ResourceLocation registry() { return registry; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    @Override public int hashCode() { return Objects.hash(registry, location); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}

// Stand-in for Minecraft's Registry (not its code): one two-way name/entry map per registry key, with a holder per entry.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * One registry per key is shared across all callers. Registering a name again silently replaces
 * its entry, value mapping and holder, where Minecraft's registries throw on a duplicate key.
 */
public final class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>());
    }

    public T register(ResourceLocation name, T value) {
        byName.put(name, value);
        byValue.put(value, name);
        holders.put(name, new Holder.Reference<>(value));
        return value;
    }
    /** Throws, as the game does, when the registry has no entry of that name. */
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = holders.get(key.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + key.registry() + ": " + key);
        return holder;
    }
    public T get(ResourceLocation name) { return byName.get(name); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }
    public Set<ResourceLocation> keySet() { return byName.keySet(); }
    public Map<ResourceLocation, T> entries() { return byName; }
}

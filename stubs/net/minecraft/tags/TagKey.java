// Stand-in for Minecraft's TagKey (not its code): a registry tag's name; a tag lists its entries in
// data/<namespace>/tags/<folder>/<path>.json on the classpath, read once. The folder is the registry's path, plural for
// the registries the game keeps so (items, blocks, entity types, fluids, game events): tags/items, tags/damage_type.
package net.minecraft.tags;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's TagKey is only a registry and a name and reads no files, and its members come from
 * the registry once data packs load.
 */
public final class TagKey<T> {
    private static final Set<String> PLURAL_FOLDERS = Set.of("block", "entity_type", "fluid", "game_event", "item");
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private Set<ResourceLocation> entries;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return create(registry, location); }
    public ResourceLocation location() { return location; }

    /** The names the tag file lists. */
    public synchronized Set<ResourceLocation> entries() {
        if (entries != null) return entries;
        entries = new HashSet<>();
        String folder = registry.location().getPath() + (PLURAL_FOLDERS.contains(registry.location().getPath()) ? "s" : "");
        String file = "/data/" + location.getNamespace() + "/tags/" + folder + "/" + location.getPath() + ".json";
        try (InputStream in = TagKey.class.getResourceAsStream(file)) {
            if (in == null) return entries;
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int start = json.indexOf('[');
            // An entry starting with # is kept as a plain name, while the game expands it into
            // that tag's members.
            Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(json.substring(start + 1, json.indexOf(']', start)));
            while (m.find()) entries.add(new ResourceLocation(m.group(1)));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return entries;
    }
    public boolean contains(T value) {
        ResourceLocation name = Registry.forKey(registry).getKey(value);
        return name != null && entries().contains(name);
    }
    @Override public boolean equals(Object o) { return o instanceof TagKey<?> t && t.location.equals(location) && t.registry.equals(registry); }
    @Override public int hashCode() { return location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}

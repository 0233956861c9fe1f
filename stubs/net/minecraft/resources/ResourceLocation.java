// Stand-in for Minecraft's ResourceLocation (not its code): a namespace:path name.
package net.minecraft.resources;

/**
 * Neither constructor checks characters, while the game's throws on an invalid namespace or path.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;
    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }
    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        namespace = i < 0 ? "minecraft" : id.substring(0, i);
        path = i < 0 ? id : id.substring(i + 1);
    }
    public static ResourceLocation tryParse(String id) { return id == null || id.isEmpty() ? null : new ResourceLocation(id); }
    public String m_135827_() { return namespace; }
    public String getNamespace() { return namespace; }
    public String m_135815_() { return path; }
    public String getPath() { return path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}

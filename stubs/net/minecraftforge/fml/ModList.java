// Stand-in for Forge's ModList (not its code): answers which mods are loaded from the set the host loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /** The host's part: marks a mod as present or absent. */
    public void setLoaded(String modId, boolean present) { if (present) loaded.add(modId); else loaded.remove(modId); }
}

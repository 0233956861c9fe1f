// Stand-in for Forge's MissingMappingsEvent (not its code): names saved in a world that no longer have an entry.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    public enum Action { DEFAULT, IGNORE, WARN, FAIL }

    /**
     * Unlike Forge's Mapping, this stub has no remap to point an old name at a new entry.
     */
    public static class Mapping<T> {
        public final ResourceLocation key;
        private Action action = Action.DEFAULT;
        public Mapping(ResourceLocation key) { this.key = key; }
        public ResourceLocation getKey() { return key; }
        public void ignore() { action = Action.IGNORE; }
        public void warn() { action = Action.WARN; }
        public void fail() { action = Action.FAIL; }
        public Action getAction() { return action; }
    }

    private final ResourceKey<? extends Registry<?>> registry;
    private final List<Mapping<?>> mappings;
    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> registry, List<Mapping<?>> mappings) { this.registry = registry; this.mappings = mappings; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> key, String namespace) {
        if (!key.equals(registry)) return List.of();
        return (List) mappings.stream().filter(m -> m.key.m_135827_().equals(namespace)).toList();
    }
}

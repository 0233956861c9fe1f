// Stand-in for Forge's RegisterEvent (not its code): fired once per registry for mods to add their entries.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    public RegisterEvent(ResourceKey<? extends Registry<?>> key) { this.key = key; }
    public ResourceKey<? extends Registry<?>> getRegistryKey() { return key; }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T register(ResourceKey<? extends Registry<T>> registry, ResourceLocation name, Supplier<T> value) {
        if (!registry.equals(key)) return null;
        return Registry.forKey(registry).register(name, value.get());
    }
}

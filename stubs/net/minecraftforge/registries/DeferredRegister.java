// Stand-in for Forge's DeferredRegister (not its code): named suppliers that become registry entries when the
// register event of their registry fires on the bus the register is attached to.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modId) { this.key = key; this.modId = modId; }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) { return new DeferredRegister<>(key, modId); }

    /**
     * Entries added after the register event has fired are accepted here, unlike Forge, which
     * throws.
     */
    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> holder = new RegistryObject<>(new ResourceLocation(modId, name));
        // A repeated name adds a second entry here, unlike Forge, which throws on a duplicate
        // registration.
        entries.put((RegistryObject<T>) holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        Registry<T> registry = Registry.forKey(key);
        entries.forEach((holder, supplier) -> holder.fill(registry.register(holder.getId(), supplier.get())));
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return key; }
    public List<RegistryObject<T>> getEntries() { return new ArrayList<>(entries.keySet()); }
}

// Stand-in for Kotlin for Forge's KotlinModLoadingContext (not its code): the mod event bus of the mod being loaded.
package thedarkcolour.kotlinforforge;

import net.minecraftforge.eventbus.api.IEventBus;

public final class KotlinModLoadingContext {
    private static final KotlinModLoadingContext INSTANCE = new KotlinModLoadingContext();
    private IEventBus kEventBus = new IEventBus();
    public static KotlinModLoadingContext get() { return INSTANCE; }
    public IEventBus getKEventBus() { return kEventBus; }
    /** The host's part: gives the mod about to be constructed a new bus of its own. */
    public void setKEventBus(IEventBus bus) { kEventBus = bus; }
}

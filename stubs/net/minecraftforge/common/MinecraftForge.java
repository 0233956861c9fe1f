// Stand-in for Forge's MinecraftForge (not its code): the game-wide event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus();
    private MinecraftForge() {}
}

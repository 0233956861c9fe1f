// Stand-in for Forge's FMLClientSetupEvent (not its code): client setup, a separate event from common setup, with
// work queued to run after it.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}

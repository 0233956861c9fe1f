// Stand-in for Forge's ParallelDispatchEvent (not its code): the base of the setup events, with work queued to run
// after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();
    public CompletableFuture<Void> enqueueWork(Runnable work) { queued.add(work); return CompletableFuture.completedFuture(null); }
    /** The host's part: runs the queued work on the main thread once the parallel setup is done. */
    public void runQueuedWork() { queued.forEach(Runnable::run); queued.clear(); }
}

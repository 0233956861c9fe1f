// Stand-in for Forge's NetworkEvent (not its code): the context a packet handler runs in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;
        public Context(ServerPlayer sender) { this.sender = sender; }
        /** The player who sent the packet; null on the client side. */
        public ServerPlayer getSender() { return sender; }
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
        public boolean getPacketHandled() { return handled; }
    }
}

// Stand-in for Minecraft's Packet (not its code): a message handled by a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

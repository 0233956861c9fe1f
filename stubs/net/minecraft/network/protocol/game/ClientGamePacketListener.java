// Stand-in for Minecraft's ClientGamePacketListener (not its code): the client side of game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

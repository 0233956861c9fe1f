// Stand-in for Minecraft's ClientPacketListener (not its code): applies entity move packets to the client level through lerpTo.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final ClientLevel level;

    public ClientPacketListener(ClientLevel level) { this.level = level; }

    /**
     * Moves the entity by the packet's offset (or keeps its position when the packet has none) and
     * turns it to the packet's rotation (or keeps its own), interpolated over 3 steps.
     */
    public void handleMoveEntity(ClientboundMoveEntityPacket packet) {
        Entity entity = packet.getEntity(level);
        if (entity == null || !packet.hasPosition() && !packet.hasRotation()) return;
        double x = entity.m_20185_(), y = entity.m_20186_(), z = entity.m_20189_();
        if (packet.hasPosition()) { x += packet.getXa(); y += packet.getYa(); z += packet.getZa(); }
        float yRot = packet.hasRotation() ? packet.getyRot() : entity.m_146908_();
        float xRot = packet.hasRotation() ? packet.getxRot() : entity.m_146909_();
        entity.lerpTo(x, y, z, yRot, xRot, 3, false);
    }
}

// Stand-in for Minecraft's ClientboundMoveEntityPacket (not its code): a relative move and/or turn of one entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Keeps deltas as doubles and angles as floats, while the game packs them into shorts and bytes.
 */
public class ClientboundMoveEntityPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final double xa, ya, za;
    private final float yRot, xRot;
    private final boolean hasPos, hasRot;

    public ClientboundMoveEntityPacket(int entityId, double xa, double ya, double za, float yRot, float xRot, boolean hasPos, boolean hasRot) {
        this.entityId = entityId; this.xa = xa; this.ya = ya; this.za = za;
        this.yRot = yRot; this.xRot = xRot; this.hasPos = hasPos; this.hasRot = hasRot;
    }
    public Entity getEntity(Level level) { return level.m_6815_(entityId); }
    public double getXa() { return xa; }
    public double getYa() { return ya; }
    public double getZa() { return za; }
    public float getyRot() { return yRot; }
    public float getxRot() { return xRot; }
    public boolean m_132534_() { return hasPos; }
    public boolean hasPosition() { return m_132534_(); }
    public boolean hasRotation() { return hasRot; }
}

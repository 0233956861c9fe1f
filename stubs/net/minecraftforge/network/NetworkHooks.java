// Stand-in for Forge's NetworkHooks (not its code): the spawn packet that carries an entity's type, position,
// motion and extra spawn data to the client.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final EntityType<?> type;
        private final int id;
        private final double x, y, z;
        private final float yRot, xRot;
        private final double vx, vy, vz;
        private final byte[] data;
        SpawnEntity(Entity e) {
            type = e.getType(); id = e.m_19879_();
            x = e.getX(); y = e.getY(); z = e.getZ(); yRot = e.getYRot(); xRot = e.getXRot();
            vx = e.getDeltaMovement().x; vy = e.getDeltaMovement().y; vz = e.getDeltaMovement().z;
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            if (e instanceof IEntityAdditionalSpawnData extra) extra.writeSpawnData(buffer);
            data = buffer.toByteArray();
        }
        /** What the client does on receipt: makes the entity, places it, reads its extra data and adds it. */
        public Entity spawnOn(Level level) {
            Entity e = type.create(level);
            e.setId(id);
            e.m_7678_(x, y, z, yRot, xRot);
            if (e instanceof IEntityAdditionalSpawnData extra) extra.readSpawnData(new FriendlyByteBuf(data));
            e.lerpMotion(clamp(vx), clamp(vy), clamp(vz));
            level.m_7967_(e);
            return e;
        }
    }

    /** The spawn packet carries each motion component clamped to 3.9 blocks a tick. */
    static double clamp(double v) { return Math.max(-3.9, Math.min(3.9, v)); }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }
}

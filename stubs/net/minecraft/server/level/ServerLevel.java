// Stand-in for Minecraft's ServerLevel (not its code): the server side of a level, with lookups by UUID.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() { super(false); }
    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    public Entity getEntity(UUID id) { return m_8791_(id); }
    public Player m_46003_(UUID id) { return m_8791_(id) instanceof Player p ? p : null; }
    public Player getPlayerByUUID(UUID id) { return m_46003_(id); }
}

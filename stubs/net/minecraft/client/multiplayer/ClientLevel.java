// Stand-in for Minecraft's ClientLevel (not its code): the client side of a level, listing entities to render.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
    public Iterable<Entity> m_104735_() { return allEntities(); }
    public Iterable<Entity> entitiesForRendering() { return m_104735_(); }
}

// Stand-in for Minecraft's ClipContext (not its code): the segment of a block ray clip and the entity it is traced
// for; as in the game, whose collision context reads that entity, a null entity throws.
package net.minecraft.world.level;

import java.util.Objects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
    private final Vec3 from, to;
    private final Entity entity;
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.entity = Objects.requireNonNull(entity, "entity"); }
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Entity getEntity() { return entity; }
}

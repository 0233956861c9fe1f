// Stand-in for Minecraft's HitResult (not its code): where a trace stopped and what it met.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
    public abstract Type m_6662_();
    public Type getType() { return m_6662_(); }
    public Vec3 m_82450_() { return location; }
    public Vec3 getLocation() { return location; }
}

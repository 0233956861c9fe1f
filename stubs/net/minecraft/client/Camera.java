// Stand-in for Minecraft's Camera (not its code): a position, the viewing entity and a yaw/pitch rotation.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private Entity entity;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's interpolated eye, looking along its yaw and pitch. */
    public void setup(Entity entity, boolean detached, float partial) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.m_146908_(), entity.m_146909_());
        setPosition(entity.m_20318_(partial).m_82549_(entity.m_146892_().m_82546_(entity.m_20182_())));
    }

    public void setPosition(Vec3 position) { this.position = position; }

    /** Yaw and pitch in degrees. */
    public void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180f), xRot * ((float) Math.PI / 180f), 0f);
    }

    public Vec3 m_90583_() { return position; }
    public Vec3 getPosition() { return m_90583_(); }
    public Entity m_90592_() { return entity; }
    public boolean m_90594_() { return detached; }
    public Quaternionf m_253121_() { return rotation; }
}

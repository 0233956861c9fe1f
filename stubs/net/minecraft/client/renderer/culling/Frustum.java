// Stand-in for Minecraft's Frustum (not its code): tests world boxes against a view-projection frustum placed at a camera position.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;
    private double x, y, z;

    /** The model-view matrix holds the camera rotation only; the camera position comes from {@link #m_113002_}. */
    public Frustum(Matrix4f modelView, Matrix4f projection) {
        intersection = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
    }

    public void m_113002_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void prepare(double x, double y, double z) { m_113002_(x, y, z); }

    public boolean m_113029_(AABB box) {
        return intersection.testAab((float) (box.f_82288_ - x), (float) (box.f_82289_ - y), (float) (box.f_82290_ - z),
                (float) (box.f_82291_ - x), (float) (box.f_82292_ - y), (float) (box.f_82293_ - z));
    }
}

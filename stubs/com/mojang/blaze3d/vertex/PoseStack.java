// Stand-in for Minecraft's PoseStack (not its code): a stack of joml pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; }
        public Matrix4f pose() { return pose; }
        public Matrix3f m_252943_() { return normal; }
        public Matrix3f normal() { return normal; }
    }

    private final ArrayDeque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose last = stack.getLast(); stack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal))); }
    public void pushPose() { m_85836_(); }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }
    public void popPose() { m_85849_(); }

    public Pose m_85850_() { return stack.getLast(); }
    public Pose last() { return m_85850_(); }

    public void m_85837_(double x, double y, double z) { stack.getLast().pose.translate((float) x, (float) y, (float) z); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }

    /** Normals take the inverse scale; a uniform scale only flips them when negative. */
    public void m_85841_(float x, float y, float z) {
        Pose last = stack.getLast();
        last.pose.scale(x, y, z);
        // Minecraft's PoseStack also multiplies a non-uniform inverse scale by the cube root of
        // the scales' product; this stub uses the plain inverse, so normal lengths differ until
        // m_252939_ normalizes them.
        if (x == y && y == z) { if (x < 0) last.normal.scale(-1f); }
        else last.normal.scale(1f / x, 1f / y, 1f / z);
    }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }

    public void m_252781_(Quaternionf rotation) { Pose last = stack.getLast(); last.pose.rotate(rotation); last.normal.rotate(rotation); }
    public void mulPose(Quaternionf rotation) { m_252781_(rotation); }

    /** Multiplies the pose matrix only; the normal matrix is left to the caller. */
    public void m_252931_(Matrix4f matrix) { stack.getLast().pose.mul(matrix); }
    public void mulPoseMatrix(Matrix4f matrix) { m_252931_(matrix); }

    public boolean m_85851_() { return stack.size() == 1; }
}

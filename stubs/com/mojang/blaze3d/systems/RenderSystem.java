// Stand-in for Minecraft's RenderSystem (not its code): holds the frame's projection and inverse view rotation matrices.
package com.mojang.blaze3d.systems;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix3f inverseViewRotation = new Matrix3f();

    private RenderSystem() {}

    public static Matrix3f getInverseViewRotationMatrix() { return inverseViewRotation; }
    public static void setInverseViewRotationMatrix(Matrix3f matrix) { inverseViewRotation.set(matrix); }

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static void setProjectionMatrix(Matrix4f matrix) { projection.set(matrix); }
}

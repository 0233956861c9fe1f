// Stand-in for Minecraft's VertexConsumer (not its code): the vertex builder calls the mod makes, built on nine element setters.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_6122_(int r, int g, int b, int a);
    VertexConsumer m_7421_(float u, float v);
    /** Overlay coordinates. */
    VertexConsumer m_7122_(int u, int v);
    /** Light coordinates. */
    VertexConsumer m_7120_(int u, int v);
    VertexConsumer m_5601_(float x, float y, float z);
    void m_5752_();
    void m_7404_(int r, int g, int b, int a);
    void m_141991_();

    /** Position transformed by a pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(p.x, p.y, p.z);
    }
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }
    default VertexConsumer m_86008_(int overlay) { return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
    default VertexConsumer m_85969_(int light) { return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF); }
    /** Normal transformed by a normal matrix and normalized. */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z)).normalize();
        return m_5601_(n.x, n.y, n.z);
    }
    /** One whole vertex. */
    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_85950_(r, g, b, a);
        m_7421_(u, v);
        m_86008_(overlay);
        m_85969_(light);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}

// Stand-in for Minecraft's BufferBuilder (not its code): records every finished vertex in a list a check can read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's BufferBuilder, which writes into a byte buffer after begin has set a draw
 * mode and vertex format, this needs no begin and keeps each vertex as an object.
 */
public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int r = 255, g = 255, b = 255, a = 255, overlay, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;
    private int[] defaultColor;

    private Vertex current() {
        if (current == null) throw new IllegalStateException("No vertex started");
        return current;
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        if (current != null) throw new IllegalStateException("Vertex not ended");
        current = new Vertex();
        current.x = (float) x; current.y = (float) y; current.z = (float) z;
        if (defaultColor != null) m_6122_(defaultColor[0], defaultColor[1], defaultColor[2], defaultColor[3]);
        return this;
    }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        Vertex v = current(); v.r = r; v.g = g; v.b = b; v.a = a; return this;
    }
    @Override public VertexConsumer m_7421_(float u, float v) { current().u = u; current.v = v; return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { current().overlay = u & 0xFFFF | v << 16; return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { current().light = u & 0xFFFF | v << 16; return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) {
        Vertex v = current(); v.nx = x; v.ny = y; v.nz = z; return this;
    }
    @Override public void m_5752_() { vertices.add(current()); current = null; }
    @Override public void m_7404_(int r, int g, int b, int a) { defaultColor = new int[]{r, g, b, a}; }
    @Override public void m_141991_() { defaultColor = null; }
}

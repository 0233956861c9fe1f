/*
 * Writes entity vertices whose colour and normal arrive packed: colour as ARGB in one int, the
 * normal as three signed bytes (x low, then y, then z), the way the entity vertex format stores it.
 */
package com.example.sbwhelldiver.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

public final class PackedEntityVertices {
  private final VertexConsumer consumer;

  public PackedEntityVertices(VertexConsumer consumer) { this.consumer = consumer; }

  public static int packNormal(float x, float y, float z) {
    return (pack(x) & 0xFF) | (pack(y) & 0xFF) << 8 | (pack(z) & 0xFF) << 16;
  }

  private static int pack(float value) { return (byte) Math.round(Math.max(-1f, Math.min(1f, value)) * 127f); }

  private static float unpack(int packed, int shift) { return (byte) (packed >> shift) / 127f; }

  public void vertexPackedNormal(float x, float y, float z, int color, float u, float v, int overlay, int light, int normal) {
    consumer.m_5954_(x, y, z, (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f,
        (color >>> 24) / 255f, u, v, overlay, light, unpack(normal, 0), unpack(normal, 8), unpack(normal, 16));
  }
}

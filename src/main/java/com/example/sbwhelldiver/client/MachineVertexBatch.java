/*
 * Prepares a quad mesh once and redraws it under changing transforms. The constructor splits the
 * source (8 floats per corner, 4 corners per quad) into distinct positions and distinct per-quad
 * normals, with index arrays pointing back into them. draw transforms each distinct entry once
 * into instance arrays and emits every source corner from those. The arrays and the scratch vector
 * are overwritten by each draw, so an instance serves one draw at a time.
 */
package com.example.sbwhelldiver.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Deduplicates exact positions and per-quad normals so each unique one is transformed once per draw. */
public final class MachineVertexBatch {
  private record Point(int x, int y, int z) {}
  private record Indexed(float[] values, int[] indices) {}
  private final float[] source, positions, normals, transformed, transformedNormals;
  private final int[] positionIndices, normalIndices, packedNormals;
  private final Vector3f scratch = new Vector3f();

  public MachineVertexBatch(float[] source) {
    if (source.length % 32 != 0) throw new IllegalArgumentException("Incomplete machine quad");
    this.source = source;
    // Positions come from every corner (stride 8). Normals come only from each quad's first corner
    // (stride 32, offset 5), so the other three corners' normals are ignored.
    Indexed p = index(source, 8, 0); Indexed n = index(source, 32, 5);
    positions = p.values; positionIndices = p.indices;
    normals = n.values; normalIndices = n.indices;
    transformed = new float[positions.length]; transformedNormals = new float[normals.length];
    packedNormals = new int[normals.length / 3];
  }

  private static Indexed index(float[] values, int stride, int offset) {
    HashMap<Point, Integer> ids = new HashMap<>(); ArrayList<Float> unique = new ArrayList<>();
    int[] indices = new int[values.length / stride];
    for (int vertex = 0; vertex < indices.length; vertex++) {
      int base = vertex * stride + offset;
      Point key = new Point(bits(values[base]), bits(values[base + 1]), bits(values[base + 2]));
      Integer existing = ids.get(key);
      // Stored indices are float offsets, not entry numbers. The third distinct point gets 6, so
      // draw reads transformed[p..p+2] directly.
      if (existing == null) { existing = unique.size(); ids.put(key, existing); for (int axis = 0; axis < 3; axis++) unique.add(values[base + axis]); }
      indices[vertex] = existing;
    }
    float[] result = new float[unique.size()];
    for (int i = 0; i < result.length; i++) result[i] = unique.get(i);
    return new Indexed(result, indices);
  }
  /**
   * value == 0f also holds for -0f, so both zeros share one key; every other value is keyed by its
   * exact bits.
   */
  private static int bits(float value) { return value == 0f ? 0 : Float.floatToIntBits(value); }

  public int uniquePositions() { return positions.length / 3; }
  public int sourceVertices() { return positionIndices.length; }

  public void draw(Matrix4f pose, Matrix3f normalMatrix, VertexConsumer consumer, PackedEntityVertices packed, int light, int overlay) {
    for (int p = 0; p < positions.length; p += 3) {
      scratch.set(positions[p], positions[p + 1], positions[p + 2]).mulPosition(pose);
      transformed[p] = scratch.x; transformed[p + 1] = scratch.y; transformed[p + 2] = scratch.z;
    }
    for (int p = 0; p < normals.length; p += 3) {
      scratch.set(normals[p], normals[p + 1], normals[p + 2]).mul(normalMatrix).normalize();
      transformedNormals[p] = scratch.x; transformedNormals[p + 1] = scratch.y; transformedNormals[p + 2] = scratch.z;
      packedNormals[p / 3] = PackedEntityVertices.packNormal(scratch.x, scratch.y, scratch.z);
    }
    for (int vertex = 0; vertex < positionIndices.length; vertex++) {
      // normalIndices has one entry per quad, hence vertex / 4. s skips x, y and z to reach this
      // corner's u, v pair.
      int p = positionIndices[vertex]; int n = normalIndices[vertex / 4]; int s = vertex * 8 + 3;
      // The packed path takes color -1 and the prepacked normal. The other path passes white as
      // four floats and the unpacked normal.
      if (packed != null) packed.vertexPackedNormal(transformed[p], transformed[p + 1], transformed[p + 2], -1, source[s], source[s + 1], overlay, light, packedNormals[n / 3]);
      else consumer.m_5954_(transformed[p], transformed[p + 1], transformed[p + 2], 1f, 1f, 1f, 1f, source[s], source[s + 1], overlay, light, transformedNormals[n], transformedNormals[n + 1], transformedNormals[n + 2]);
    }
  }
}

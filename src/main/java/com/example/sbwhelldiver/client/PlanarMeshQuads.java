/*
 * Merges pairs of edge-sharing, coplanar triangles into single quads, copying vertices exactly.
 * packQuads pulls the triangles out of a quad stream and hands their corners to compile. It then
 * rebuilds the stream with the results appended after the untouched quads. It returns the input
 * array itself when packing is off, fewer than two triangles exist, or nothing merged. compile
 * numbers corners by exact attribute bits, maps each directed edge to the corner starting it, and
 * greedily pairs each triangle with the first later unused neighbour that compatible accepts.
 */
package com.example.sbwhelldiver.client;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Packs exactly coplanar triangle pairs into quads without changing their vertices.
 * Unpaired triangles stay as quads with a repeated last corner. Packing is kept only when at least one pair merged.
 */
public final class PlanarMeshQuads {
  private PlanarMeshQuads() {}

  public record Compiled(int[] corners, int[] sourceTriangles) {}

  private record Corner(int x, int y, int z, int u, int v, int nx, int ny, int nz) {}
  private record Edge(int a, int b) {}

  // Setting the system property sbw_helldiver.qaDisableNearMeshes disables packing.
  public static final boolean ENABLED = !Boolean.getBoolean("sbw_helldiver.qaDisableNearMeshes");

  public static long inputTriangles;
  public static long outputQuads;

  /** Packs a stream of 32-float quads; quads whose last two corners are equal are treated as triangles. */
  public static float[] packQuads(float[] cornerStream) {
    if (!ENABLED) return cornerStream;
    int candidates = 0;
    for (int base = 0; base < cornerStream.length; base += 32)
      if (sameCorner(cornerStream, base + 16, base + 24)) candidates++;
    if (candidates < 2) return cornerStream;

    float[] points = new float[candidates * 9], normals = new float[candidates * 9], uvs = new float[candidates * 6];
    int[] sourceCorners = new int[candidates * 3];
    int candidate = 0;
    for (int base = 0; base < cornerStream.length; base += 32) {
      if (!sameCorner(cornerStream, base + 16, base + 24)) continue;
      for (int corner = 0; corner < 3; corner++) {
        // sourceCorners maps each extracted corner to its stream offset, so merged quads copy all
        // 8 floats of the original corner.
        int source = base + corner * 8;
        sourceCorners[candidate] = source;
        System.arraycopy(cornerStream, source, points, candidate * 3, 3);
        System.arraycopy(cornerStream, source + 3, uvs, candidate * 2, 2);
        System.arraycopy(cornerStream, source + 5, normals, candidate * 3, 3);
        candidate++;
      }
    }

    Compiled compiled = compile(points, normals, uvs);
    // Every triangle became its own 4-corner quad, so nothing merged.
    if (compiled.corners.length == candidates * 4) return cornerStream;

    // Each merge saves one quad. For example, 4 triangles merged into 2 quads keep 8 of 16
    // corners, so the stream shrinks by (16 - 8) * 8 = 64 floats.
    float[] packed = new float[cornerStream.length - (candidates * 4 - compiled.corners.length) * 8];
    int output = 0;
    // Ordinary quads come first in their original order, and all triangle-derived quads follow, so
    // output order differs from input order.
    for (int base = 0; base < cornerStream.length; base += 32)
      if (!sameCorner(cornerStream, base + 16, base + 24)) {
        System.arraycopy(cornerStream, base, packed, output, 32);
        output += 32;
      }
    for (int corner : compiled.corners) {
      System.arraycopy(cornerStream, sourceCorners[corner], packed, output, 8);
      output += 8;
    }
    return packed;
  }

  private static boolean sameCorner(float[] stream, int first, int second) {
    for (int i = 0; i < 8; i++) if (stream[first + i] != stream[second + i]) return false;
    return true;
  }

  /** Returns input corner indices in quad order and each quad's source triangles (-1 when unpaired). */
  public static Compiled compile(float[] positions, float[] normals, float[] uvs) {
    int triangles = positions.length / 9;
    if (positions.length % 9 != 0 || normals.length != positions.length || uvs.length != triangles * 6)
      throw new IllegalArgumentException("Incomplete mesh attributes");

    HashMap<Corner, Integer> corners = new HashMap<>();
    int[] triangle = new int[triangles * 3];
    for (int corner = 0; corner < triangle.length; corner++) {
      int p = corner * 3, t = corner * 2;
      Corner key = new Corner(bits(positions[p]), bits(positions[p + 1]), bits(positions[p + 2]),
          bits(uvs[t]), bits(uvs[t + 1]), bits(normals[p]), bits(normals[p + 1]), bits(normals[p + 2]));
      // corners.size() is read before insertion, so ids run 0, 1, 2 in order of first appearance.
      // Corners equal in position, uv and normal bits share an id.
      triangle[corner] = corners.computeIfAbsent(key, ignored -> corners.size());
    }

    HashMap<Edge, Integer> oriented = new HashMap<>();
    for (int face = 0; face < triangles; face++)
      for (int edge = 0; edge < 3; edge++) {
        int a = face * 3 + edge, b = face * 3 + (edge + 1) % 3;
        // A directed edge seen twice becomes -1 and is never used for pairing, because its partner
        // would be ambiguous.
        oriented.merge(new Edge(triangle[a], triangle[b]), a, (first, second) -> -1);
      }

    boolean[] used = new boolean[triangles];
    int[] quads = new int[triangles * 4], covered = new int[triangles * 2]; int count = 0;
    for (int seed = 0; seed < triangles; seed++) {
      if (used[seed]) continue;
      int a = seed * 3, b = a + 1, c = a + 2, d = c, partner = -1;

      for (int edge = 0; edge < 3; edge++) {
        int oa = seed * 3 + edge, ob = seed * 3 + (edge + 1) % 3, oc = seed * 3 + (edge + 2) % 3;
        Integer mirror = oriented.get(new Edge(triangle[ob], triangle[oa]));
        // Looks for the same edge walked the opposite way. mirror / 3 <= seed rejects the seed
        // itself and earlier triangles, which are already used by this point.
        if (mirror == null || mirror < 0 || mirror / 3 <= seed || used[mirror / 3]) continue;
        int mirrored = (mirror / 3) * 3 + (mirror % 3 + 2) % 3;
        if (compatible(positions, normals, uvs, ob, oc, oa, mirrored)) {
          // The partner's edge runs from mirror to mirror + 1, so mirrored is its third corner.
          // The order ob, oc, oa, mirrored keeps the seed's winding.
          a = ob; b = oc; c = oa; d = mirrored; partner = mirror / 3; break;
        }
      }

      int base = count++ * 4;
      quads[base] = a; quads[base + 1] = b; quads[base + 2] = c; quads[base + 3] = d;
      covered[(count - 1) * 2] = seed; covered[(count - 1) * 2 + 1] = partner;
      used[seed] = true; if (partner >= 0) used[partner] = true;
    }
    inputTriangles += triangles; outputQuads += count;
    return new Compiled(Arrays.copyOf(quads, count * 4), Arrays.copyOf(covered, count * 2));
  }

  private static int bits(float value) { return value == 0f ? 0 : Float.floatToIntBits(value); }

  private static boolean compatible(float[] p, float[] normals, float[] uv, int a, int b, int c, int d) {
    // All normals must equal a's; != compares values, so 0f and -0f match.
    for (int vertex : new int[] {b, c, d})
      for (int axis = 0; axis < 3; axis++) if (normals[a * 3 + axis] != normals[vertex * 3 + axis]) return false;

    double[] ab = sub(p, b, a), ac = sub(p, c, a), ad = sub(p, d, a), normal = cross(ab, ac);
    // area2 is the squared length of ab x ac, four times the squared triangle area; below 1e-24
    // the triangle counts as degenerate.
    double area2 = dot(normal, normal);
    if (area2 < 1.0e-24) return false;
    double scale = Math.max(dot(ab, ab), Math.max(dot(ac, ac), dot(ad, ad)));
    double planeError = dot(normal, ad);
    // (n·ad)² / area2 is d's squared distance from the plane, so d may sit up to 1e-7 times the
    // longest of ab, ac and ad off the plane.
    if (planeError * planeError > area2 * scale * 1.0e-14) return false;

    int[] order = {a, b, c, d};
    // Every turn a→b→c→d→a must bend the same way as the normal by a margin, so the quad is
    // strictly convex with no straight corner.
    for (int i = 0; i < 4; i++)
      if (dot(cross(sub(p, order[(i + 1) % 4], order[i]), sub(p, order[(i + 2) % 4], order[(i + 1) % 4])), normal) <= area2 * 1.0e-10)
        return false;

    double abab = dot(ab, ab), abac = dot(ab, ac), acac = dot(ac, ac), denominator = abab * acac - abac * abac;
    if (denominator <= 1.0e-24) return false;
    // s and t solve ad = s·ab + t·ac. For a=(0,0,0), b=(1,0,0), c=(1,1,0), d=(0,1,0) they give
    // s=-1 and t=1.
    double s = (dot(ad, ab) * acac - dot(ad, ac) * abac) / denominator;
    double t = (dot(ad, ac) * abab - dot(ad, ab) * abac) / denominator;
    for (int axis = 0; axis < 2; axis++) {
      // d's uv must continue the affine uv mapping of a, b and c, so one mapping covers the quad
      // whatever the diagonal. With uvs (0,0), (1,0) and (1,1) above, d must be (0,1) within 1e-6.
      double expected = uv[a * 2 + axis] + s * (uv[b * 2 + axis] - uv[a * 2 + axis])
          + t * (uv[c * 2 + axis] - uv[a * 2 + axis]);
      if (Math.abs(expected - uv[d * 2 + axis]) > 1.0e-6) return false;
    }
    return true;
  }

  private static double[] sub(float[] p, int a, int b) {
    return new double[] {(double) p[a * 3] - p[b * 3], (double) p[a * 3 + 1] - p[b * 3 + 1], (double) p[a * 3 + 2] - p[b * 3 + 2]};
  }
  private static double[] cross(double[] a, double[] b) {
    return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }
  private static double dot(double[] a, double[] b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }
}

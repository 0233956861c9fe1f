/*
 * Sky beams over OrbitalLaserImpact's strikes, drawn by LaserEffectGeometry; also the shared
 * builders of camera-facing ribbons and glow sprites as 10-float vertices (camera-relative
 * position, coord across/along/style, colour).
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class OrbitalBeamGeometry {
  /** Beam foot relative to the camera, how high it rises, its half width and brightness. */
  public record Beam(Vec3 base, float height, float width, float intensity) {}

  static List<Beam> collect(float partialTick, Vec3 camera) {
    ArrayList<Beam> beams = new ArrayList<>();
    for (OrbitalLaserImpact.Flash flash : OrbitalLaserImpact.INSTANCE.active(partialTick))
      beams.add(new Beam(flash.getTarget().m_82546_(camera), 256.0F, 0.25F + 0.35F * flash.getStrength(), flash.getStrength()));
    return beams;
  }

  static void draw(List<Beam> beams, Matrix4f projection, Matrix3f inverseView, int w, int h) throws IOException {
    ArrayList<Float> out = new ArrayList<>();
    for (Beam beam : beams) {
      Vector3f base = new Vector3f((float) beam.base().f_82479_, (float) beam.base().f_82480_, (float) beam.base().f_82481_);
      ribbon(out, base, new Vector3f(base).add(0.0F, beam.height(), 0.0F), beam.width(), 1.0F, 1.0F, 0.32F, 0.22F, beam.intensity());
    }
    LaserEffectGeometry.draw(floats(out), projection, inverseView, w, h);
  }

  /** Appends a ribbon of half width width from a to b, turned to face the camera at the origin. */
  static void ribbon(List<Float> out, Vector3f a, Vector3f b, float width, float style, float red, float green, float blue, float alpha) {
    Vector3f side = new Vector3f(b).sub(a).cross(new Vector3f(a).add(b));
    if (side.lengthSquared() < 1.0e-10F) return;
    side.normalize(width);
    quad(out, new Vector3f[]{new Vector3f(a).sub(side), new Vector3f(b).sub(side), new Vector3f(b).add(side), new Vector3f(a).add(side)},
        style, red, green, blue, alpha);
  }

  /** Appends a round glow quad of half size size around center, facing the origin. */
  static void sprite(List<Float> out, Vector3f center, float size, float red, float green, float blue, float alpha) {
    Vector3f right = new Vector3f(center).cross(0.0F, 1.0F, 0.0F);
    if (right.lengthSquared() < 1.0e-8F) right.set(1.0F, 0.0F, 0.0F);
    right.normalize(size);
    Vector3f up = new Vector3f(right).cross(center).normalize(size);
    Vector3f low = new Vector3f(center).sub(right), high = new Vector3f(center).add(right);
    quad(out, new Vector3f[]{new Vector3f(low).sub(up), new Vector3f(low).add(up), new Vector3f(high).add(up), new Vector3f(high).sub(up)},
        3.0F, red, green, blue, alpha);
  }

  /** Corners 0-1 get coord x 0 and 2-3 x 1; 0 and 3 get coord y 0; two triangles 0-1-2, 0-2-3. */
  private static void quad(List<Float> out, Vector3f[] corners, float style, float red, float green, float blue, float alpha) {
    for (int i : new int[]{0, 1, 2, 0, 2, 3}) {
      Vector3f p = corners[i];
      out.addAll(List.of(p.x, p.y, p.z, i < 2 ? 0.0F : 1.0F, i == 0 || i == 3 ? 0.0F : 1.0F, style, red, green, blue, alpha));
    }
  }

  static float[] floats(List<Float> values) {
    float[] result = new float[values.size()];
    for (int i = 0; i < result.length; i++) result[i] = values.get(i);
    return result;
  }

  /** Owns no GL objects; LaserEffectGeometry, which draws the beams, is released on its own. */
  static void release() {}
}

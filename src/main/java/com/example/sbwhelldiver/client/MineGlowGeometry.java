/*
 * Per-frame collector of mine glow sprites in view space, cleared at AFTER_SKY, filled during
 * entity rendering and drawn through LaserEffectGeometry with the projection alone.
 */
package com.example.sbwhelldiver.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.ArrayList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class MineGlowGeometry {
  private static final ArrayList<Float> vertices = new ArrayList<>();

  static void beginFrame() { vertices.clear(); }
  static int vertexCount() { return vertices.size() / 10; }

  /** Adds a round glow of half size size at the origin of an entity renderer's pose (view space); shadow passes add nothing. */
  public static void submit(PoseStack pose, float size, float red, float green, float blue, float alpha) {
    if (ShaderPackCompat.INSTANCE.shadowPass()) return;
    OrbitalBeamGeometry.sprite(vertices, new Vector3f().mulPosition(pose.m_85850_().m_252922_()), size, red, green, blue, alpha);
  }

  static void draw(Matrix4f projection, int w, int h) throws IOException {
    LaserEffectGeometry.draw(OrbitalBeamGeometry.floats(vertices), projection, w, h);
  }

  /** Owns no GL objects; LaserEffectGeometry, which draws the sprites, is released on its own. */
  static void release() {}
}

/*
 * Half-resolution colour target for the haze passes: begin binds it cleared with a matching
 * viewport; composite stretches it over the main target with premultiplied blending.
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL33C;

public final class FieldFogLayer {
  /** Layer framebuffer, its texture and the size it was allocated with (zero after release). */
  private static int fbo, texture, width, height;

  static void begin(int w, int h) {
    if (fbo == 0) { fbo = GL33C.glGenFramebuffers(); texture = GL33C.glGenTextures(); }
    if (width != w || height != h) FlameGlow.allocate(fbo, texture, width = w, height = h);
    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, fbo);
    GL33C.glViewport(0, 0, w, h);
    FlameGlow.clear();
    // The terrain masks uploaded during the haze pass are tightly packed, while the host's own
    // texture uploads leave unpack row length and skips set.
    for (int p : new int[]{GL33C.GL_UNPACK_ROW_LENGTH, GL33C.GL_UNPACK_SKIP_PIXELS, GL33C.GL_UNPACK_SKIP_ROWS}) GL33C.glPixelStorei(p, 0);
  }

  /**
   * Draws the layer into target at w x h; a layer texel covers two target pixels per axis. depth
   * and projection are not needed by this plain bilinear upsample.
   */
  static void composite(int target, int depth, int w, int h, Matrix4f projection) throws IOException {
    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, target);
    GL33C.glViewport(0, 0, w, h);
    FlameGlow.composite(texture, width * 2.0F, height * 2.0F, 0.0F, false);
  }

  static void release() {
    if (fbo != 0) GL33C.glDeleteFramebuffers(fbo);
    if (texture != 0) GL33C.glDeleteTextures(texture);
    fbo = texture = width = height = 0;
  }
}

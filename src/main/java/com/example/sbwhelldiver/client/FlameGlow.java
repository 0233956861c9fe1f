/*
 * Draws a pass into an offscreen RGBA16F target and composites it back onto the bound framebuffer
 * with a ring-sampled glow. Also holds the GL helpers the volume helpers share. Its textures go on
 * unit 2, which FieldVolumeRenderer restores.
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryStack;

public final class FlameGlow {
  @FunctionalInterface
  interface Pass { void draw() throws IOException; }

  /** Composite program, shared empty vertex array, offscreen target and its size. */
  private static int program, vao, fbo, texture, width, height;

  static void render(int w, int h, Pass pass) throws IOException { run(w, h, 0.35F, false, pass); }
  static void render(int w, int h, float strength, Pass pass) throws IOException { run(w, h, strength, false, pass); }
  /** Additive, so overlapping beams only brighten. */
  static void renderAdditive(int w, int h, float strength, Pass pass) throws IOException { run(w, h, strength, true, pass); }

  private static void run(int w, int h, float strength, boolean additive, Pass pass) throws IOException {
    int target = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
    if (fbo == 0) { fbo = GL33C.glGenFramebuffers(); texture = GL33C.glGenTextures(); }
    if (width != w || height != h) allocate(fbo, texture, width = w, height = h);
    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, fbo);
    clear();
    try { pass.draw(); } finally { GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, target); }
    composite(texture, w, h, strength, additive);
  }

  /** (Re)allocates a linear, edge-clamped RGBA16F texture as the only colour attachment of fbo. */
  static void allocate(int fbo, int texture, int w, int h) {
    GL33C.glActiveTexture(GL33C.GL_TEXTURE2); GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
    GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA16F, w, h, 0, GL33C.GL_RGBA, GL33C.GL_FLOAT, (ByteBuffer) null);
    for (int[] p : new int[][]{{GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_LINEAR}, {GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_LINEAR},
        {GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE}, {GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE}})
      GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, p[0], p[1]);
    GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
    int previous = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, fbo);
    GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0, GL33C.GL_TEXTURE_2D, texture, 0);
    int status = GL33C.glCheckFramebufferStatus(GL33C.GL_DRAW_FRAMEBUFFER);
    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, previous);
    if (status != GL33C.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Incomplete volume colour target " + status);
  }

  /** Clears the bound draw target to transparent without touching the host's cached clear colour. */
  static void clear() {
    try (MemoryStack stack = MemoryStack.stackPush()) { GL33C.glClearBufferfv(GL33C.GL_COLOR, 0, stack.floats(0, 0, 0, 0)); }
  }

  /** Fullscreen draw of source (scaleW x scaleH target pixels) onto the bound target; strength > 0 adds glow. */
  static void composite(int source, float scaleW, float scaleH, float strength, boolean additive) throws IOException {
    program = use(program, "field.vsh", "glow.fsh");
    GL33C.glActiveTexture(GL33C.GL_TEXTURE2); GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, source); GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "Source"), 2);
    GL33C.glUniform2f(GL33C.glGetUniformLocation(program, "Viewport"), scaleW, scaleH);
    GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Strength"), strength);
    if (additive) GL33C.glBlendFuncSeparate(GL33C.GL_ONE, GL33C.GL_ONE, GL33C.GL_ZERO, GL33C.GL_ONE);
    GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
    premultiplied();
  }

  static void premultiplied() {
    GL33C.glBlendFuncSeparate(GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA, GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);
  }

  /** Links the program from two shaders/volume/ files if it is 0, binds it with the empty vertex array, returns it. */
  static int use(int program, String vertexName, String fragmentName) throws IOException {
    if (program == 0) {
      int vertex = FieldVolumeRenderer.shader(GL33C.GL_VERTEX_SHADER, FieldVolumeRenderer.source(vertexName));
      int fragment = 0, linked = 0;
      try {
        fragment = FieldVolumeRenderer.shader(GL33C.GL_FRAGMENT_SHADER, FieldVolumeRenderer.source(fragmentName));
        linked = GL33C.glCreateProgram();
        GL33C.glAttachShader(linked, vertex); GL33C.glAttachShader(linked, fragment); GL33C.glLinkProgram(linked);
        if (GL33C.glGetProgrami(linked, GL33C.GL_LINK_STATUS) == GL33C.GL_FALSE) throw new IllegalStateException(GL33C.glGetProgramInfoLog(linked));
        program = linked; linked = 0;
      } finally {
        GL33C.glDeleteShader(vertex);
        if (fragment != 0) GL33C.glDeleteShader(fragment);
        if (linked != 0) GL33C.glDeleteProgram(linked);
      }
    }
    if (vao == 0) vao = GL33C.glGenVertexArrays();
    GL33C.glUseProgram(program); GL33C.glBindVertexArray(vao);
    return program;
  }

  /** Shared uniforms (absent names are ignored) and premultiplied blending; depth on unit 0, noise on 1. */
  static void common(int program, Matrix4f projection, Matrix3f inverseView, int w, int h) {
    try (MemoryStack stack = MemoryStack.stackPush()) {
      Matrix4f view = new Matrix4f().set3x3(new Matrix3f(inverseView).invert());
      GL33C.glUniformMatrix4fv(GL33C.glGetUniformLocation(program, "ViewProjection"), false, new Matrix4f(projection).mul(view).get(stack.mallocFloat(16)));
      GL33C.glUniformMatrix4fv(GL33C.glGetUniformLocation(program, "InverseProjection"), false, new Matrix4f(projection).invert().get(stack.mallocFloat(16)));
      GL33C.glUniformMatrix3fv(GL33C.glGetUniformLocation(program, "InverseViewRotation"), false, inverseView.get(stack.mallocFloat(9)));
    }
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "SceneDepth"), 0);
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "DensityNoise"), 1);
    GL33C.glUniform2f(GL33C.glGetUniformLocation(program, "Viewport"), w, h);
    premultiplied();
  }

  /** Deletes a helper's program and returns 0 for its field. */
  static int delete(int program) {
    if (program != 0) GL33C.glDeleteProgram(program);
    return 0;
  }

  static void release() {
    program = delete(program);
    if (vao != 0) GL33C.glDeleteVertexArrays(vao);
    if (fbo != 0) GL33C.glDeleteFramebuffers(fbo);
    if (texture != 0) GL33C.glDeleteTextures(texture);
    vao = fbo = texture = width = height = 0;
  }
}

/*
 * Draws a batch of laser triangles with its own GL program, vertex array and buffer. These are
 * created on the first non-empty draw and kept in static fields until release deletes them.
 * Callers pass a flat array of 10-float vertices. draw copies it into a reusable direct buffer,
 * streams it to the buffer object, sets the uniforms, binds one texture on unit 1 and issues a
 * single triangle draw. The static counters record the last vertex count and the number of
 * finished draws for diagnostics.
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;
import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryStack;

/** Renders laser triangle geometry with its own shader program. */
public final class LaserEffectGeometry {
  /**
   * Zero means not created yet or released. initialize checks only this field, so vao and vbo are
   * regenerated together with the program.
   */
  private static int program;
  private static int vao, vbo;
  private static long frames;
  private static int vertices;
  /**
   * Grows to the geometry length whenever a batch exceeds its capacity, and never shrinks; the
   * initial 65536 floats hold 6553 whole vertices.
   */
  private static FloatBuffer data = BufferUtils.createFloatBuffer(65536);

  public static long renderedFrames() { return frames; }
  static String diagnostics() { return "laserFrames=" + frames + " laserVertices=" + vertices; }

  static void release() {
    if (program != 0) GL33C.glDeleteProgram(program);
    if (vao != 0) GL33C.glDeleteVertexArrays(vao);
    if (vbo != 0) GL33C.glDeleteBuffers(vbo);
    program = vao = vbo = 0;
  }

  private static void initialize() throws IOException {
    if (program != 0) return;
    int vertex = FieldVolumeRenderer.shader(GL33C.GL_VERTEX_SHADER, FieldVolumeRenderer.source("arc.vsh"));
    int fragment = 0;
    int candidate = 0;
    try {
      fragment = FieldVolumeRenderer.shader(GL33C.GL_FRAGMENT_SHADER, FieldVolumeRenderer.source("laser.fsh"));
      candidate = GL33C.glCreateProgram();
      GL33C.glAttachShader(candidate, vertex); GL33C.glAttachShader(candidate, fragment);
      // Attribute locations only take effect at link time, so they are bound before glLinkProgram;
      // they match the vertex layout set up below.
      GL33C.glBindAttribLocation(candidate, 0, "Position"); GL33C.glBindAttribLocation(candidate, 1, "Coord"); GL33C.glBindAttribLocation(candidate, 2, "Color");
      GL33C.glLinkProgram(candidate);
      if (GL33C.glGetProgrami(candidate, GL33C.GL_LINK_STATUS) == GL33C.GL_FALSE) throw new IllegalStateException(GL33C.glGetProgramInfoLog(candidate));
      // Clearing candidate hands the program over, so the finally block keeps it. The shaders are
      // deleted either way, because attached shaders live until their program is deleted.
      program = candidate; candidate = 0;
    } finally {
      GL33C.glDeleteShader(vertex);
      if (fragment != 0) GL33C.glDeleteShader(fragment);
      if (candidate != 0) GL33C.glDeleteProgram(candidate);
    }
    vao = GL33C.glGenVertexArrays(); vbo = GL33C.glGenBuffers();
    GL33C.glBindVertexArray(vao); GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, vbo);
    // Interleaved 40-byte vertices: 3 position floats at byte 0, 3 coord floats at byte 12, and 4
    // color floats at byte 24.
    GL33C.glEnableVertexAttribArray(0); GL33C.glVertexAttribPointer(0, 3, GL33C.GL_FLOAT, false, 40, 0L);
    GL33C.glEnableVertexAttribArray(1); GL33C.glVertexAttribPointer(1, 3, GL33C.GL_FLOAT, false, 40, 12L);
    GL33C.glEnableVertexAttribArray(2); GL33C.glVertexAttribPointer(2, 4, GL33C.GL_FLOAT, false, 40, 24L);
  }

  static void draw(float[] geometry, Matrix4f projection, Matrix3f inverseView, int width, int height) throws IOException {
    // Inverting the 3x3 inverse view gives the view rotation. set3x3 puts it into an identity 4x4,
    // so the result is projection times a rotation-only view and no camera translation is applied.
    draw(geometry, new Matrix4f(projection).mul(new Matrix4f().set3x3(new Matrix3f(inverseView).invert())), width, height);
  }

  static void draw(float[] geometry, Matrix4f viewProjection, int width, int height) throws IOException {
    // Ten floats per vertex. A trailing remainder is uploaded but not drawn. The count is set
    // before the empty check, so diagnostics report 0 after an empty batch.
    vertices = geometry.length / 10;
    if (vertices == 0) return;
    if (data.capacity() < geometry.length) data = BufferUtils.createFloatBuffer(geometry.length);
    data.clear(); data.put(geometry); data.flip();
    initialize();
    GL33C.glUseProgram(program); GL33C.glBindVertexArray(vao); GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, vbo); GL33C.glBufferData(GL33C.GL_ARRAY_BUFFER, data, GL33C.GL_STREAM_DRAW);
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "SceneDepth"), 0);
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "DisplayTexture"), 1);
    GL33C.glUniform2f(GL33C.glGetUniformLocation(program, "Viewport"), width, height);
    try (MemoryStack stack = MemoryStack.stackPush()) { FloatBuffer matrix = stack.mallocFloat(16); viewProjection.get(matrix); GL33C.glUniformMatrix4fv(GL33C.glGetUniformLocation(program, "ViewProjection"), false, matrix); }
    // The active unit and unit 1's 2D binding are saved here so the finally block restores them
    // even when the texture lookup or draw throws.
    int activeUnit = GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
    GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
    int oldTexture = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
    try {
      int texture = Minecraft.m_91087_().m_91097_()
          .m_118506_(new ResourceLocation("sbw_helldiver", "textures/bedrock/vehicle/laser_hellpod_v1.png"))
          .m_117963_();
      // ONE with ONE_MINUS_SRC_ALPHA for both color and alpha is premultiplied-alpha blending.
      GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture); GL33C.glBlendFuncSeparate(GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA, GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);
      GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, vertices);
      frames++;
    } finally { GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, oldTexture); GL33C.glActiveTexture(activeUnit); }
  }
}

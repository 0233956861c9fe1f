/*
 * Ray-marches flame volumes (box.vsh + flame.fsh), one box per 12-float world-space instance:
 * start xyz, unit direction xyz, length, start and end radius, intensity, kind (0 jet, 1 impact),
 * noise seed. Depth copy on unit 0, noise on unit 1.
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL33C;

public final class FlameVolumeGeometry {
  private static int program, instances;
  private static long frames;

  static String diagnostics() { return "flameFrames=" + frames + " flameInstances=" + instances; }

  static void draw(float[] flames, Matrix4f projection, Matrix3f inverseView, Vec3 camera, int w, int h, float time) throws IOException {
    // Integer division drops a trailing partial instance, and the loop bound below matches it.
    instances = flames.length / 12;
    if (instances == 0) return;
    program = FlameGlow.use(program, "box.vsh", "flame.fsh");
    FlameGlow.common(program, projection, inverseView, w, h);
    // Time is set once per frame and shared by every instance.
    GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Time"), time);
    for (int b = 0; b + 12 <= flames.length; b += 12) {
      // The start is made camera-relative here, while the axis stays a world direction.
      Vector3f start = new Vector3f((float) (flames[b] - camera.f_82479_), (float) (flames[b + 1] - camera.f_82480_),
          (float) (flames[b + 2] - camera.f_82481_));
      Vector3f axis = new Vector3f(flames[b + 3], flames[b + 4], flames[b + 5]);
      // End = start + axis * length; a unit axis with length 4 puts the end 4 blocks along.
      Vector3f end = new Vector3f(axis).mul(flames[b + 6]).add(start);
      // The box is padded by the larger of the two radii; with radii 0.12 and 1.5 the padding is
      // 1.5.
      float r = Math.max(flames[b + 7], flames[b + 8]);
      // The box spans the endpoints plus padding: from start (0,0,0) to end (0,0,4) with r 1.5, it
      // runs from (-1.5,-1.5,-1.5) to (1.5,1.5,5.5).
      Vector3f low = new Vector3f(start).min(end).sub(r, r, r), high = new Vector3f(start).max(end).add(r, r, r);
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "BoxMin"), low.x, low.y, low.z);
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "BoxMax"), high.x, high.y, high.z);
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "Start"), start.x, start.y, start.z);
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "Axis"), axis.x, axis.y, axis.z);
      // Length is floored at 0.01 so the shader never gets a zero length.
      GL33C.glUniform4f(GL33C.glGetUniformLocation(program, "Shape"), Math.max(flames[b + 6], 0.01F), flames[b + 7], flames[b + 8], flames[b + 9]);
      GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Kind"), flames[b + 10]);
      GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Seed"), flames[b + 11]);
      // One 36-vertex box per instance, each drawn after that instance's own uniforms are set.
      GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 36);
    }
    // Counts only the frames that had at least one instance.
    frames++;
  }

  static void release() { program = FlameGlow.delete(program); }
}

/*
 * One fullscreen pass (field.vsh + light.fsh) lighting the surfaces rebuilt from the depth copy
 * with up to 16 flame points, 60% along the last (nearest) flame instances.
 */
package com.example.sbwhelldiver.client;

import java.io.IOException;
import java.nio.FloatBuffer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryStack;

public final class FlameSurfaceLighting {
  private static int program, lights;
  private static long frames;

  static String diagnostics() { return "flameLightFrames=" + frames + " flameLights=" + lights; }

  static void draw(float[] flames, Vec3 camera, Matrix4f projection, Matrix3f inverseView, int w, int h) throws IOException {
    // Integer division ignores any trailing partial instance.
    int count = flames.length / 12;
    // Stored even when zero, so diagnostics then report no lights.
    lights = Math.min(16, count);
    if (lights == 0) return;
    program = FlameGlow.use(program, "field.vsh", "light.fsh");
    FlameGlow.common(program, projection, inverseView, w, h);
    try (MemoryStack stack = MemoryStack.stackPush()) {
      FloatBuffer points = stack.mallocFloat(lights * 4);
      // Starts at the last `lights` instances; with 20 instances it starts at float 48 and takes
      // instances 4 to 19.
      for (int b = (count - lights) * 12; b < count * 12; b += 12) {
        // The light sits 60% of the length along the jet, so a length of 5 puts it 3 blocks out.
        float along = flames[b + 6] * 0.6F;
        // Camera-relative xyz; w is the intensity, times 1.6 when kind exceeds 0.5 (impact).
        points.put((float) (flames[b] + flames[b + 3] * along - camera.f_82479_)).put((float) (flames[b + 1] + flames[b + 4] * along - camera.f_82480_))
            .put((float) (flames[b + 2] + flames[b + 5] * along - camera.f_82481_)).put(flames[b + 9] * (flames[b + 10] > 0.5F ? 1.6F : 1.0F));
      }
      // The flip limits the upload to the lights*4 floats that were written.
      GL33C.glUniform4fv(GL33C.glGetUniformLocation(program, "Lights"), points.flip());
    }
    GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "LightCount"), lights);
    // One fullscreen triangle, which light.fsh shades using LightCount.
    GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
    frames++;
  }

  static void release() { program = FlameGlow.delete(program); }
}

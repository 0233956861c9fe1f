/*
 * Shield bubbles around shield generators and glow balls over Tesla coils: spheres traced
 * analytically inside their boxes (box.vsh + energy.fsh) against the depth copy on unit 0.
 */
package com.example.sbwhelldiver.client;

import com.example.sbwhelldiver.entity.ShieldGeneratorEntity;

import java.io.IOException;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL33C;

/**
 * Draws each shield bubble and Tesla glow as one box with its own uniforms, and keeps effectCount
 * and frames for diagnostics.
 */
public final class EnergyEffectGeometry {
  private static int program, effectCount;
  private static long frames;

  static String diagnostics() { return "energyFrames=" + frames + " energyEffects=" + effectCount; }

  static void draw(List<Entity> effects, float partialTick, Vec3 camera, Matrix4f projection, Matrix3f inverseView, int w, int h)
      throws IOException {
    // The count includes entities that are skipped later because their radius is zero or less.
    effectCount = effects.size();
    if (effects.isEmpty()) return;
    program = FlameGlow.use(program, "box.vsh", "energy.fsh");
    FlameGlow.common(program, projection, inverseView, w, h);
    for (Entity entity : effects) {
      boolean shield = entity instanceof ShieldGeneratorEntity;
      // Centre is m_20318_ at partialTick minus camera, so every uniform below is camera-relative.
      Vec3 c = entity.m_20318_(partialTick).m_82546_(camera);
      float r = shield ? (float) ((ShieldGeneratorEntity) entity).getShieldRadius() : 1.6F;
      if (!shield) {
        // Tesla sentry: the glow sits near the top of its box.
        AABB box = entity.m_20191_();
        // Lifts the centre by 0.9 times f_82292_ minus f_82289_; a difference of 2 raises it by
        // 1.8.
        c = c.m_82520_(0.0, (box.f_82292_ - box.f_82289_) * 0.9, 0.0);
      }
      // A shield with a radius of zero or less draws nothing.
      if (r <= 0.0F) continue;
      float x = (float) c.f_82479_, y = (float) c.f_82480_, z = (float) c.f_82481_;
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "Center"), x, y, z);
      // The box is a cube of side 2r around the centre; for r 3 it spans -3 to +3 on each axis.
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "BoxMin"), x - r, y - r, z - r);
      GL33C.glUniform3f(GL33C.glGetUniformLocation(program, "BoxMax"), x + r, y + r, z + r);
      GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Radius"), r);
      GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Kind"), shield ? 0.0F : 1.0F);
      // Time is (f_19797_ + partialTick) / 20, so 40 plus 0.5 gives 2.025.
      GL33C.glUniform1f(GL33C.glGetUniformLocation(program, "Time"), (entity.f_19797_ + partialTick) / 20.0F);
      // 36 vertices, six faces of two triangles, with only the empty vertex array bound.
      GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 36);
    }
    // Counts only the frames that had at least one effect.
    frames++;
  }

  static void release() { program = FlameGlow.delete(program); }
}

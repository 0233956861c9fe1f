/*
 * Electric arcs in EMS fields (kinds neither gas nor smoke): three jagged arcs per field, struck
 * anew every three ticks and fading until the next, drawn as ribbons by LaserEffectGeometry.
 */
package com.example.sbwhelldiver.client;

import com.example.sbwhelldiver.entity.MortarFieldEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FieldArcGeometry {
  static void draw(List<MortarFieldEntity> fields, float partialTick, Vec3 camera, Matrix4f projection, Matrix3f inverseView, int w, int h)
      throws IOException {
    ArrayList<Float> out = new ArrayList<>();
    for (MortarFieldEntity field : fields) {
      if (field.getKind() == MortarFieldEntity.Kind.GAS || field.getKind() == MortarFieldEntity.Kind.SMOKE) continue;
      double radius = field.getRadius();
      float top = (float) Math.max(0.5, Math.min(3.0, field.getFieldHeight()));
      Random random = new Random(field.m_19879_() * 31L + field.f_19797_ / 3);
      float fade = 1.0F - (field.f_19797_ % 3 + partialTick) / 3.0F;
      Vec3 center = field.m_20182_().m_82546_(camera);
      for (int arc = 0; arc < 3; arc++) {
        double angle = random.nextDouble() * Math.PI * 2.0, distance = radius * Math.sqrt(random.nextDouble()) * 0.85;
        Vector3f from = new Vector3f((float) (center.f_82479_ + Math.cos(angle) * distance),
            (float) center.f_82480_ + 0.2F + random.nextFloat() * top * 0.5F, (float) (center.f_82481_ + Math.sin(angle) * distance));
        Vector3f reach = new Vector3f(random.nextFloat() - 0.5F, (random.nextFloat() - 0.5F) * 0.6F, random.nextFloat() - 0.5F)
            .normalize(1.5F + random.nextFloat() * 2.0F);
        float alpha = (0.6F + 0.4F * random.nextFloat()) * fade;
        Vector3f previous = from;
        // Six segments; the inner joints are jittered by up to a quarter block on each axis.
        for (int step = 1; step <= 6; step++) {
          Vector3f next = new Vector3f(reach).mul(step / 6.0F).add(from);
          if (step < 6) next.add((random.nextFloat() - 0.5F) * 0.5F, (random.nextFloat() - 0.5F) * 0.5F, (random.nextFloat() - 0.5F) * 0.5F);
          OrbitalBeamGeometry.ribbon(out, previous, next, 0.035F, 1.0F, 0.55F, 0.78F, 1.0F, alpha);
          previous = next;
        }
      }
    }
    if (!out.isEmpty()) LaserEffectGeometry.draw(OrbitalBeamGeometry.floats(out), projection, inverseView, w, h);
  }

  /** Owns no GL objects; LaserEffectGeometry, which draws the arcs, is released on its own. */
  static void release() {}
}

/*
 * Ground heights under a haze volume, one block per column in a grid of at most 33x33, traced
 * down from a block above the centre; cached per key and resampled every 40 game ticks.
 */
package com.example.sbwhelldiver.client;

import com.example.sbwhelldiver.entity.MortarFieldEntity;

import java.util.HashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class FieldTerrainMask {
  /** Corner of column 0, grid size, ground heights relative to the centre's y (rows along x), deepest drop. */
  public record Data(double x, double z, int width, int height, float[] floors, float depth) {}
  private record Entry(Data data, long time) {}
  private static final HashMap<Object, Entry> cache = new HashMap<>();

  static void clear() { cache.clear(); }

  /** Haze sinks at most as deep as the field is tall, within 2 to 8 blocks. */
  static float maximumDepth(MortarFieldEntity field) { return (float) Math.max(2.0, Math.min(8.0, field.getFieldHeight())); }

  static Data get(MortarFieldEntity field) {
    return lookup(field.m_19879_(), field.m_9236_(), field.m_20182_(), (float) field.getRadius(), maximumDepth(field), field);
  }

  static Data getSpray(Object key, Level level, Vec3 center, float radius, float depth) {
    return lookup(key, level, center, radius, depth, Minecraft.m_91087_().f_91074_);
  }

  private static Data lookup(Object key, Level level, Vec3 center, float radius, float depth, Entity source) {
    long now = level.m_46467_();
    Entry entry = cache.get(key);
    if (entry != null && now >= entry.time() && now - entry.time() < 40) return entry.data();
    if (cache.size() > 256) cache.clear();
    // Enough columns for the radius plus a border, capped at the 33 the texture holds.
    int size = Math.min(33, 2 * (int) Math.ceil(radius) + 3);
    double x0 = Math.floor(center.f_82479_) - size / 2, z0 = Math.floor(center.f_82481_) - size / 2;
    float[] floors = new float[size * size];
    float deepest = 0.5F;
    for (int i = 0; i < floors.length; i++) {
      double x = x0 + i % size + 0.5, z = z0 + i / size + 0.5;
      HitResult hit = level.m_45547_(new ClipContext(new Vec3(x, center.f_82480_ + 1.0, z), new Vec3(x, center.f_82480_ - depth, z),
          ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
      floors[i] = hit.m_6662_() == HitResult.Type.MISS ? -depth : (float) (hit.m_82450_().f_82480_ - center.f_82480_);
      deepest = Math.max(deepest, -floors[i]);
    }
    Data data = new Data(x0, z0, size, size, floors, Math.min(depth, deepest));
    cache.put(key, new Entry(data, now));
    return data;
  }
}

/*
 * Flame jets spraying this frame (flame guard dogs and sentries) as flame volume instances in the
 * FlameVolumeGeometry layout: stopped at the first block, widening like FlameJet's cone, culled,
 * farthest first.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.FlameClock
import com.example.sbwhelldiver.entity.FlameJet
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.SentryHellpodEntity
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.util.Mth
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3

object FlameJetVisual {
    /**
     * Builds one 12-float instance for each flame jet in reach, keyed by the distance from its
     * midpoint to the camera.
     */
    fun volumeInstances(partial: Float, camera: Vec3, frustum: Frustum): FloatArray {
        // With no client level (f_91073_ null), the result is an empty array.
        val level = Minecraft.m_91087_().f_91073_ ?: return FloatArray(0)
        val jets = ArrayList<Pair<Double, List<Float>>>()
        for (entity in level.m_104735_()) {
            val (start, direction, range) = when {
                // A guard dog counts only while it is a flame dog and spraying; its direction
                // comes from its two angles interpolated by partial.
                entity is GuardDogEntity && entity.isFlame && entity.flameState.spraying -> Triple(entity.muzzleOrigin(partial),
                    Vec3.m_82498_(Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_()), Mth.m_14189_(partial, entity.f_19859_, entity.m_146908_())),
                    GuardDogEntity.FLAME_RANGE)
                // A sentry counts only when flameSpray returns a pair; every other entity is
                // skipped.
                entity is SentryHellpodEntity -> entity.flameSpray(partial)?.let { Triple(it.first, it.second.m_82541_(), FlameClock.RANGE) } ?: continue
                else -> continue
            }
            // Skips jets that start more than 96 blocks away, compared against 96*96 = 9216.
            if (start.m_82557_(camera) > 96.0 * 96.0) continue
            val hit = level.m_45547_(ClipContext(start, start.m_82549_(direction.m_82490_(range)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity))
            // Length runs to the clip hit point, so a jet stops at the first collider block within
            // range.
            val length = start.m_82554_(hit.m_82450_())
            val end = start.m_82549_(direction.m_82490_(length))
            // The end radius also pads the frustum test box.
            val radius = FlameJet.radiusAt(length)
            // Drops jets shorter than 0.05 and jets whose padded box lies outside the frustum.
            if (length < 0.05 || !frustum.m_113029_(AABB(start, end).m_82400_(radius))) continue
            // Layout: start, direction, length, start radius 0.12, end radius, intensity 1, kind 0
            // (jet), and seed equal to id*7 mod 64; for example, id 10 gives seed 6.
            jets.add(start.m_165921_(end, 0.5).m_82557_(camera) to listOf(start.f_82479_, start.f_82480_, start.f_82481_,
                direction.f_82479_, direction.f_82480_, direction.f_82481_, length, 0.12, radius, 1.0, 0.0,
                (entity.m_19879_() * 7 % 64).toDouble()).map { it.toFloat() })
        }
        // Descending distance puts the farthest jets first in the flattened array.
        return jets.sortedByDescending { it.first }.flatMap { it.second }.toFloatArray()
    }
}

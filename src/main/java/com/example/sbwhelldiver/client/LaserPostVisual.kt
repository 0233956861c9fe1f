/*
 * Laser beams firing this frame (laser guard dogs and sentries) as camera-relative ribbons with a
 * glow at the hit, for LaserEffectGeometry; culled by frustum and 128 blocks.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.SentryHellpodEntity
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.util.Mth
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f

object LaserPostVisual {
    fun collect(partial: Float, camera: Vec3, frustum: Frustum): FloatArray {
        val level = Minecraft.m_91087_().f_91073_ ?: return FloatArray(0)
        val out = ArrayList<Float>()
        for (entity in level.m_104735_()) {
            val (start, end) = when {
                // beamLength is -1 without a beam, otherwise the traced distance.
                entity is GuardDogEntity && entity.isLaser && entity.beamLength > 0f -> entity.laserOrigin(partial).let {
                    it to it.m_82549_(Vec3.m_82498_(Mth.m_14179_(partial, entity.f_19860_, entity.m_146909_()),
                        Mth.m_14189_(partial, entity.f_19859_, entity.m_146908_())).m_82490_(entity.beamLength.toDouble()))
                }
                entity is SentryHellpodEntity -> entity.laserSegment(partial) ?: continue
                else -> continue
            }
            if (start.m_82557_(camera) > 128.0 * 128.0 || !frustum.m_113029_(AABB(start, end).m_82400_(0.5))) continue
            val (a, b) = listOf(start, end).map { it.m_82546_(camera).let { p -> Vector3f(p.f_82479_.toFloat(), p.f_82480_.toFloat(), p.f_82481_.toFloat()) } }
            OrbitalBeamGeometry.ribbon(out, a, b, 0.07f, 0f, 1f, 0.18f, 0.1f, 1f)
            OrbitalBeamGeometry.sprite(out, b, 0.35f, 1f, 0.3f, 0.15f, 0.9f)
        }
        return out.toFloatArray()
    }
}

/*
 * Client record of orbital laser strikes: strengths ramp over the first and last 10 ticks, and
 * each burns as an upward flame cone (kind 1) at its struck point.
 */
package com.example.sbwhelldiver.client

import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3

object OrbitalLaserImpact {
    data class Flash(val target: Vec3, val strength: Float)

    private class Strike(val target: Vec3, val start: Long, val end: Long)

    private val strikes = ArrayList<Strike>()

    /** Starts a strike on target for ticks game ticks from now. */
    @Synchronized
    fun fire(target: Vec3, ticks: Int) {
        val now = Minecraft.m_91087_().f_91073_?.m_46467_() ?: return
        strikes.add(Strike(target, now, now + ticks))
    }

    @Synchronized
    fun active(partial: Float): List<Flash> {
        val now = Minecraft.m_91087_().f_91073_?.m_46467_() ?: return emptyList()
        // Strikes that ended, or that lie far ahead after a world change, are dropped.
        strikes.removeAll { it.end < now || it.start > now + 200 }
        return strikes.map { Flash(it.target, minOf(1f, (now - it.start + partial) / 10f, (it.end - now - partial) / 10f)) }
            .filter { it.strength > 0f }
    }

    fun volumeInstances(partial: Float, camera: Vec3, frustum: Frustum): FloatArray =
        active(partial).filter {
            it.target.m_82557_(camera) < 192.0 * 192.0 && frustum.m_113029_(AABB(it.target, it.target).m_82400_(2.0).m_82363_(0.0, 2.0, 0.0))
        }.sortedByDescending { it.target.m_82557_(camera) }.flatMapIndexed { index, it ->
            listOf(it.target.f_82479_, it.target.f_82480_ - 0.3, it.target.f_82481_, 0.0, 1.0, 0.0,
                2.5 + 0.6 * it.strength, 1.3, 0.5, it.strength.toDouble(), 1.0, (index * 13 % 64).toDouble()).map { v -> v.toFloat() }
        }.toFloatArray()
}

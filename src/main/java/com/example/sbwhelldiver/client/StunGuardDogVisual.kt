/*
 * Turns a guard dog's arc tag into camera-facing ribbon quads, one per segment of each lightning
 * strand, and passes them to emit. Strand shapes are built once per drone and Serial and kept in a
 * weak map, so later frames only re-aim the root strands at the moving muzzle. An arc draws for
 * five ticks after arcReceivedTick and fades over the last two.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.GuardDogEntity
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import java.util.WeakHashMap

object StunGuardDogVisual {
    fun collect(
        drone: GuardDogEntity, partial: Float, camera: Vec3, frustum: Frustum,
        emit: (Vec3, Vec3, Vec3, Vec3, Float, Float, Float, Float, Float) -> Unit
    ) {
        val data = drone.arcData
        // Count is clamped to 0..31, so a malformed tag cannot ask for more strands than that.
        val count = data.m_128451_("Count").coerceIn(0, 31)
        // The partial tick is added so the fade is smooth between ticks, and an age below zero
        // also skips drawing.
        val age = (drone.f_19797_ - drone.arcReceivedTick).toDouble() + partial
        if (count == 0 || age !in 0.0..5.0) return

        val serial = data.m_128451_("Serial")
        val muzzle = GuardDogVisual.firingMuzzle(drone, partial)
        // A cached bolt is reused only while its serial matches, so a new Serial rebuilds the
        // strands and records the muzzle and reach of that moment.
        val bolt = bolts[drone]?.takeIf { it.serial == serial } ?: run {
            fun endpoint(i: Int) = Vec3(data.m_128459_("X$i"), data.m_128459_("Y$i"), data.m_128459_("Z$i"))
            Bolt(serial, muzzle, muzzle.m_82554_(endpoint(0)).coerceAtLeast(0.01), (0 until count).flatMap { index ->
                val parent = data.m_128451_("From$index")
                // From names a strand's parent endpoint: a negative value starts the strand at the
                // muzzle, and clamping to 0..index means a later endpoint is never used.
                val a = if (parent < 0) muzzle else endpoint(parent.coerceIn(0, index))
                val b = endpoint(index)
                // The seed mixes the UUID, serial and index, so a rebuild of the same arc passes
                // the same seed; the last argument is true only for strand 0.
                TeslaLightning.bolt(
                    TeslaLightning.Point(a.f_82479_, a.f_82480_, a.f_82481_),
                    TeslaLightning.Point(b.f_82479_, b.f_82480_, b.f_82481_),
                    drone.m_20148_().leastSignificantBits xor (serial.toLong() shl 16) xor index.toLong(), index == 0
                ).map { parent to it }
            }).also { bolts[drone] = it }
        }
        // Alpha stays 1 up to age 3 and then falls linearly: age 4 gives 0.5 and age 5 gives 0.
        val alpha = ((5.0 - age) / 2.0).coerceIn(0.0, 1.0).toFloat()
        var visible = false

        // Root strands are shifted toward the current muzzle, the shift fading out with distance from it.
        val muzzleCorrection = muzzle.m_82546_(bolt.muzzle)
        fun point(parent: Int, p: TeslaLightning.Point): Vec3 {
            val world = Vec3(p.x, p.y, p.z)
            if (parent >= 0) return world
            // Reach is the distance from the cached muzzle to endpoint 0, at least 0.01, so a
            // point halfway out gets half the muzzle shift and points at or past reach get none.
            val weight = (1.0 - world.m_82554_(bolt.muzzle) / bolt.reach).coerceIn(0.0, 1.0)
            return world.m_82549_(muzzleCorrection.m_82490_(weight))
        }
        for ((parent, strand) in bolt.strands) for ((a, b) in strand.points.zipWithNext()) {
            val first = point(parent, a)
            val second = point(parent, b)
            // Segments whose box, grown by 0.15, lies outside the frustum are skipped.
            if (!frustum.m_113029_(AABB(first, second).m_82400_(0.15))) continue
            val along = second.m_82546_(first)
            // Crossing the segment with the direction to the camera gives a sideways vector, so
            // the quad faces the viewer with a half-width of 0.07 times the strand width.
            val ribbon = along.m_82537_(camera.m_82546_(first)).m_82541_()
                .m_82490_(0.07 * strand.width)
            // A segment pointing straight at the camera, or with zero length, gives a zero cross
            // product and is skipped.
            if (ribbon.m_82556_() < 1.0e-12) continue
            emit(first.m_82546_(ribbon), first.m_82549_(ribbon), second.m_82549_(ribbon), second.m_82546_(ribbon),
                6f, .65f, 1.6f, 3f, alpha * strand.strength.toFloat())
            visible = true
        }
        if (visible) visibleFrames++
    }

    private data class Bolt(
        val serial: Int, val muzzle: Vec3, val reach: Double, val strands: List<Pair<Int, TeslaLightning.Strand>>
    )

    /**
     * Weak keys let entries drop once a drone is no longer referenced elsewhere.
     */
    private val bolts = WeakHashMap<GuardDogEntity, Bolt>()
    internal var visibleFrames = 0L
        private set
}

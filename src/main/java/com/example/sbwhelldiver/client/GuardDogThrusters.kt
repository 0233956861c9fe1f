/*
 * Gathers thruster plume quads in world space during rendering and flattens them into a vertex
 * float array. beginFrame must clear the list before capture is called for each thruster. collect
 * then emits every stored quad relative to a camera position. Shadow passes add nothing.
 */
package com.example.sbwhelldiver.client

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f
import kotlin.math.abs
import kotlin.math.sin

object GuardDogThrusters {
    private data class Plume(val corners: List<Vec3>, val power: Float)
    private val plumes = ArrayList<Plume>()

    fun beginFrame() = plumes.clear()

    fun capture(pose: PoseStack, origin: Vector3f, axis: Vector3f, power: Float, age: Float) {
        if (ShaderPackCompat.shadowPass()) return
        val camera = Minecraft.getInstance().gameRenderer.mainCamera.position
        /**
         * Length flickers by up to 4.5%, with the phase offset by the origin's x.
         */
        val flicker = 1f + 0.045f * sin(age * 2.7f + origin.x * 17f)
        val length = 0.22f * power * flicker

        val width = 0.034f * (0.65f + 0.35f * power)
        /**
         * The side vector is perpendicular to the axis. X is used as the reference when the axis
         * lies nearly along Z, so the cross product stays well away from zero.
         */
        val side = Vector3f(axis).cross(
            if (abs(axis.z) > 0.9f) Vector3f(1f, 0f, 0f) else Vector3f(0f, 0f, 1f)
        ).normalize().mul(width)
        val lift = Vector3f(axis).cross(side).normalize().mul(width)
        val end = Vector3f(origin).fma(length, axis)

        /**
         * Two crossed quads, one spread along side and one along lift, make the plume visible from
         * any angle.
         */
        for (s in arrayOf(side, lift)) {
            val quad = listOf(
                Vector3f(origin).sub(s),
                Vector3f(end).sub(s),
                Vector3f(end).add(s),
                Vector3f(origin).add(s)
            ).map { point ->
                point.mulPosition(pose.last().pose())
                // After the pose transform, the inverse view rotation and the camera offset turn
                // the point back into a world position.
                RenderSystem.getInverseViewRotationMatrix().transform(point)
                Vec3(point.x.toDouble(), point.y.toDouble(), point.z.toDouble()).add(camera)
            }
            plumes.add(Plume(quad, power.coerceIn(0f, 1f)))
        }
    }

    fun collect(camera: Vec3): FloatArray {
        val data = ArrayList<Float>(plumes.size * 60)
        for (plume in plumes) {
            // Each quad becomes triangles 0-1-2 and 0-2-3. Every vertex carries 10 floats:
            // camera-relative position, 0 on the minus-offset edge or 1 on the plus edge, 0 at the
            // origin or 1 at the far end, then four constants and the clamped power. That makes 60
            // floats per plume.
            for (i in intArrayOf(0, 1, 2, 0, 2, 3)) {
                val point = plume.corners[i].subtract(camera)
                data.addAll(
                    listOf(
                        point.x.toFloat(), point.y.toFloat(), point.z.toFloat(),
                        if (i < 2) 0f else 1f,
                        when (i) {
                            0, 3 -> 0f
                            else -> 1f
                        },
                        4f, 1f, 1f, 1f, plume.power
                    )
                )
            }
        }
        return data.toFloatArray()
    }
}

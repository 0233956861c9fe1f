/*
 * Per-frame collector of beacon beams, submitted during entity rendering as camera-relative
 * vertical ribbons for LaserEffectGeometry. Shadow passes add none.
 */
package com.example.sbwhelldiver.client

import com.mojang.blaze3d.systems.RenderSystem
import com.mojang.blaze3d.vertex.PoseStack
import org.joml.Vector3f

object BeaconBeamVisual {
    private val beams = ArrayList<Float>()

    fun beginFrame() = beams.clear()

    /** The pose is an entity renderer's (view space); height is in blocks. */
    fun submit(pose: PoseStack, height: Float, red: Float, green: Float, blue: Float) {
        if (ShaderPackCompat.shadowPass()) return
        // The inverse view rotation turns the view-space origin back into camera-relative world axes.
        val base = RenderSystem.getInverseViewRotationMatrix().transform(Vector3f().mulPosition(pose.last().pose()))
        OrbitalBeamGeometry.ribbon(beams, base, Vector3f(base).add(0f, height, 0f), 0.12f, 1f, red, green, blue, 0.85f)
    }

    fun collect(): FloatArray = beams.toFloatArray()
}

/*
 * Draws the mod's machine models. The model art is not shipped, so each model is a blank
 * placeholder box of the model's size, built as triangles, merged into quads by PlanarMeshQuads
 * and drawn through MachineVertexBatch with the texture textures/mesh/<model>_<variant>.png. The
 * placeholder has no animation clips and no muzzle points; the guard dog pack still hands out its
 * drone socket, magazine and loader frames, and the drone its engines and magazine socket.
 */
package com.example.sbwhelldiver.client

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import org.joml.Matrix4f
import org.joml.Vector3f

object MachineMesh {
    class PackPose(val socket: Matrix4f, val magazine: Matrix4f?, val loader: Matrix4f?)

    /** Placeholder box sizes (width, height, depth) by model name. */
    private val SIZES = mapOf(
        "supply_case" to Vector3f(0.648f, 0.34f, 0.232f),
        "equipment_beacon" to Vector3f(1.2f, 2.4f, 1.2f),
        "machine_container" to Vector3f(1.2f, 2.4f, 1.2f),
        "shield_generator" to Vector3f(0.8f, 1.2f, 0.8f),
        "sentry" to Vector3f(1.2f, 2.4f, 1.2f),
        "tactical_terminal" to Vector3f(1.6f, 1.7f, 0.35f),
        "guard_dog_pack" to Vector3f(0.5f, 0.6f, 0.3f),
        "guard_dog_magazine" to Vector3f(0.08f, 0.2f, 0.12f),
        "guard_dog_engine" to Vector3f(0.14f, 0.14f, 0.3f),
    )
    private val DRONE_SIZE = Vector3f(0.7f, 0.25f, 0.6f)
    private val batches = HashMap<String, MachineVertexBatch>()

    fun guardDogModel(laser: Boolean, stun: Boolean, flame: Boolean, gas: Boolean) = when {
        laser -> "laser_guard_dog"
        stun -> "stun_guard_dog"
        flame -> "flame_guard_dog"
        gas -> "gas_guard_dog"
        else -> "guard_dog"
    }

    /** The placeholder has no muzzle point, so callers use the entity's own muzzle. */
    fun guardDogMuzzle(laser: Boolean, time: Float, stun: Boolean, flame: Boolean, gas: Boolean): Vector3f? = null

    fun draw(name: String, variant: String, time: Float, pose: PoseStack, buffers: MultiBufferSource, light: Int) {
        val size = SIZES[name] ?: DRONE_SIZE
        val batch = batches.getOrPut(name) { MachineVertexBatch(PlanarMeshQuads.packQuads(box(size))) }
        val texture = ResourceLocation("sbw_helldiver", "textures/mesh/${name}_${variant.ifEmpty { "0" }}.png")
        val consumer = buffers.m_6299_(RenderType.m_110473_(texture))
        batch.draw(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), consumer, PackedEntityVertices(consumer), light, OverlayTexture.f_118083_)
    }

    fun drawGuardDogPack(
        animation: String, time: Float, socketTime: Float, pose: PoseStack, buffers: MultiBufferSource, light: Int,
        spares: Int, clip: String?, loadTime: Float, inTransit: Boolean,
        laser: Boolean, stun: Boolean, flame: Boolean, gas: Boolean, reducedModel: Boolean,
    ): PackPose? {
        draw("guard_dog_pack", "", time, pose, buffers, light)
        if (!reducedModel) for (index in 0 until spares) {
            pose.m_85836_()
            pose.m_85837_(-0.2 + index * 0.1, 0.05, -0.2)
            draw("guard_dog_magazine", "", time, pose, buffers, light)
            pose.m_85849_()
        }
        val magazine = if (clip != null && !laser && !stun) Matrix4f().translation(0.2f, 0.1f, -0.2f) else null
        val loader = magazine?.let { Matrix4f().translation(0f, 0.45f, -0.1f) }
        return PackPose(Matrix4f().translation(0f, 0.6f, -0.05f), magazine, loader)
    }

    fun drawGuardDog(
        clip: String, time: Float, pose: PoseStack, buffers: MultiBufferSource, light: Int,
        engineAngle: (Boolean) -> Float, overlay: String? = null, overlayTime: Float = 0f, ejected: Boolean = false,
        laser: Boolean, stun: Boolean, flame: Boolean, gas: Boolean,
        thrust: Vector3f? = null, spinTime: Float = 0f, reducedModel: Boolean = false,
        thruster: (Matrix4f, Vector3f, Vector3f) -> Unit,
    ): Matrix4f? {
        draw(guardDogModel(laser, stun, flame, gas), "", time, pose, buffers, light)
        for (left in listOf(true, false)) {
            pose.m_85836_()
            pose.m_85837_(if (left) 0.42 else -0.42, 0.0, 0.0)
            pose.m_85850_().m_252922_().rotateX(engineAngle(left))
            pose.m_85850_().m_252943_().rotateX(engineAngle(left))
            if (!reducedModel) draw("guard_dog_engine", "", time, pose, buffers, light)
            thruster(Matrix4f(pose.m_85850_().m_252922_()), Vector3f(0f, -0.07f, 0f), Vector3f(0f, -1f, 0f))
            pose.m_85849_()
        }
        // Only the gun dogs carry a magazine; the energy dogs have no socket.
        return if (laser || stun) null else Matrix4f().translation(0f, -0.15f, -0.2f)
    }

    fun drawGuardDogMagazine(transform: Matrix4f, pose: PoseStack, buffers: MultiBufferSource, light: Int) {
        pose.m_85836_()
        pose.m_252931_(transform)
        draw("guard_dog_magazine", "", 0f, pose, buffers, light)
        pose.m_85849_()
    }

    /** A box centred on x and z, from y 0 up, as 12 triangles (quads with a repeated last corner). */
    private fun box(size: Vector3f): FloatArray {
        val x = size.x / 2; val z = size.z / 2; val h = size.y
        val faces = arrayOf(
            floatArrayOf(-x, 0f, -z, x, 0f, -z, x, 0f, z, -x, 0f, z, 0f, -1f, 0f),
            floatArrayOf(-x, h, -z, -x, h, z, x, h, z, x, h, -z, 0f, 1f, 0f),
            floatArrayOf(-x, 0f, -z, -x, h, -z, x, h, -z, x, 0f, -z, 0f, 0f, -1f),
            floatArrayOf(-x, 0f, z, x, 0f, z, x, h, z, -x, h, z, 0f, 0f, 1f),
            floatArrayOf(-x, 0f, -z, -x, 0f, z, -x, h, z, -x, h, -z, -1f, 0f, 0f),
            floatArrayOf(x, 0f, -z, x, h, -z, x, h, z, x, 0f, z, 1f, 0f, 0f),
        )
        val uv = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
        val out = ArrayList<Float>()
        for (face in faces) for (triangle in listOf(intArrayOf(0, 1, 2, 2), intArrayOf(0, 2, 3, 3))) for (corner in triangle) {
            for (axis in 0 until 3) out += face[corner * 3 + axis]
            out += uv[corner * 2]; out += uv[corner * 2 + 1]
            for (axis in 12 until 15) out += face[axis]
        }
        return out.toFloatArray()
    }
}

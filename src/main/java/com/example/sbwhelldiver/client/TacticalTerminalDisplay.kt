/*
 * The tactical terminal's lit screen: one full-bright quad in front of the terminal, drawn in the
 * renderer's rotated frame, whose brightness pulses slowly with the level time.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.survival.TacticalTerminalBlockEntity
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.resources.ResourceLocation
import org.joml.Vector3f
import kotlin.math.sin

/**
 * Builds one screen quad per call: level time becomes a pulsing glow factor, four local corners
 * pass through the current pose matrix and the +Z normal through its normal matrix, and the
 * vertices go into the screen texture's buffer.
 */
object TacticalTerminalDisplay {
    private val TEXTURE = ResourceLocation("sbw_helldiver", "textures/mesh/tactical_terminal_screen.png")
    /**
     * Packed light with block and sky both at their maximum, so world lighting never dims the
     * screen.
     */
    private const val FULL_BRIGHT = 0xF000F0
    private const val HALF_WIDTH = 0.45f
    private const val BOTTOM = 0.95f
    private const val TOP = 1.55f
    private const val DEPTH = 0.05f

    fun draw(entity: TacticalTerminalBlockEntity, partial: Float, pose: PoseStack, buffers: MultiBufferSource) {
        // Without a level the clock is just the partial tick, so the glow stays near 0.85.
        val time = (entity.getLevel()?.m_46467_() ?: 0L) + partial
        // sin spans -1 to 1, so glow stays within 0.7 to 1.0, repeating about every 63 ticks (2π /
        // 0.1).
        val glow = 0.85f + 0.15f * sin(time * 0.1f)
        val matrix = pose.m_85850_().m_252922_()
        val normal = pose.m_85850_().m_252943_().transform(Vector3f(0f, 0f, 1f)).normalize()
        val consumer = buffers.m_6299_(RenderType.m_110473_(TEXTURE))
        val corners = arrayOf(
            floatArrayOf(-HALF_WIDTH, BOTTOM, 0f, 0f), floatArrayOf(HALF_WIDTH, BOTTOM, 1f, 0f),
            floatArrayOf(HALF_WIDTH, TOP, 1f, 1f), floatArrayOf(-HALF_WIDTH, TOP, 0f, 1f),
        )
        val point = Vector3f()
        // Corners run bottom-left, bottom-right, top-right, top-left, with u rising left to right
        // and v bottom to top.
        for ((x, y, u, v) in corners.map { it.toList() }) {
            matrix.transformPosition(point.set(x, y, DEPTH))
            consumer.m_5954_(point.x, point.y, point.z, 0.55f * glow, 0.85f * glow, glow, 0.9f, u, v, 0, FULL_BRIGHT, normal.x, normal.y, normal.z)
        }
    }
}

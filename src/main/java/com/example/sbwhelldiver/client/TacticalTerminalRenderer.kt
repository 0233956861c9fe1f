/*
 * Places the terminal from its block state: it moves to the edge on the clockwise side of FACING
 * and turns to the facing. It then draws the mesh with an extra nested offset, while the display
 * is drawn in the frame without that offset.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.survival.TacticalTerminalBlock
import com.example.sbwhelldiver.survival.TacticalTerminalBlockEntity
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider

/** Draws the terminal model and, while the screen is on, its display; only the part-0 block renders. */
class TacticalTerminalRenderer(context: BlockEntityRendererProvider.Context) :
    BlockEntityRenderer<TacticalTerminalBlockEntity> {
    override fun m_6922_(
        entity: TacticalTerminalBlockEntity, partial: Float, pose: PoseStack,
        buffers: MultiBufferSource, light: Int, overlay: Int
    ) {
        val part = entity.m_58900_().m_61143_(TacticalTerminalBlock.PART)
        if (part != 0) return

        val facing = entity.m_58900_().m_61143_(TacticalTerminalBlock.FACING)
        // Side is the facing turned clockwise, so for a terminal facing north, side is east and
        // the origin moves to x = 1.0, z = 0.5.
        val side = facing.m_122427_()
        pose.m_85836_()
        // Move the origin half a block toward the side next to the facing direction.
        pose.m_85837_(0.5 + side.m_122429_() * 0.5, 0.0, 0.5 + side.m_122431_() * 0.5)
        // Rotating by 180 minus the facing's yaw turns the model toward the facing.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - facing.m_122435_()))
        // The inner push limits the 0.2345 shift to the mesh, so the display is placed from the
        // rotated origin without it.
        pose.m_85836_()
        pose.m_85837_(0.0, 0.0, 0.2345)
        MachineMesh.draw("tactical_terminal", "", 0f, pose, buffers, light)
        pose.m_85849_()
        if (entity.screenOn) TacticalTerminalDisplay.draw(entity, partial, pose, buffers)
        pose.m_85849_()
    }

    // The model reaches past this block's bounds, so it keeps rendering when the block itself is off screen.
    override fun m_5932_(entity: TacticalTerminalBlockEntity) = true
    /**
     * A view distance of 128 blocks, above the default of 64, keeps the large model visible from
     * farther away.
     */
    override fun m_142163_() = 128
}

/*
 * Renders a supply case entity with the shared machine mesh, turned to its yaw, and gives it a
 * 0.30 shadow radius.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.SupplyCaseEntity
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation

class SupplyCaseRenderer(context: EntityRendererProvider.Context) : EntityRenderer<SupplyCaseEntity>(context) {
    init { f_114477_ = 0.30f }

    override fun m_5478_(entity: SupplyCaseEntity): ResourceLocation =
        ResourceLocation("sbw_helldiver", "textures/mesh/supply_case_0.png")

    override fun m_7392_(entity: SupplyCaseEntity, yaw: Float, partial: Float, pose: PoseStack, buffer: MultiBufferSource, light: Int) {
        pose.m_85836_()
        // Rotating by 180 minus yaw around the vertical axis turns the model to the entity's
        // heading, and the push and pop keep this rotation out of the base render call.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw))
        MachineMesh.draw("supply_case", "", 0.0f, pose, buffer, light)
        pose.m_85849_()
        super.m_7392_(entity, yaw, partial, pose, buffer, light)
    }
}

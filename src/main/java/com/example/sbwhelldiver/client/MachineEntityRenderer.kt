/*
 * Renders a machine entity whose art is not shipped (the delivery pods, the shield generator and
 * the sentry) as the machine mesh's placeholder box of its model, turned to its yaw as
 * SupplyCaseRenderer turns the supply case.
 */
package com.example.sbwhelldiver.client

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Axis
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity

class MachineEntityRenderer<T : Entity>(context: EntityRendererProvider.Context, private val model: String) : EntityRenderer<T>(context) {
    override fun m_5478_(entity: T): ResourceLocation = ResourceLocation("sbw_helldiver", "textures/mesh/${model}_0.png")

    override fun m_7392_(entity: T, yaw: Float, partial: Float, pose: PoseStack, buffer: MultiBufferSource, light: Int) {
        pose.m_85836_()
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw))
        MachineMesh.draw(model, "", 0.0f, pose, buffer, light)
        pose.m_85849_()
        super.m_7392_(entity, yaw, partial, pose, buffer, light)
    }
}

// Stand-in for Minecraft's EntityRenderer (not its code): the entity renderer base with frustum culling, shadow radius and the dispatcher.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { f_114476_ = context.m_174022_(); }

    /** Drawn when the entity's culling box, grown by half a block, meets the frustum. */
    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) { return frustum.m_113029_(entity.m_6921_().m_82400_(0.5)); }

    /** Block light at a position; the stand-in level has no light sources. */
    protected int m_6086_(T entity, BlockPos pos) { return 0; }

    public abstract ResourceLocation m_5478_(T entity);

    public void m_7392_(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {}
}

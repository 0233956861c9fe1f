// Stand-in for Minecraft's RenderLayer (not its code): an extra draw pass run by its parent renderer with the parent's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M> {
    private final RenderLayerParent<T, M> parent;

    public RenderLayer(RenderLayerParent<T, M> parent) { this.parent = parent; }

    public M m_117386_() { return parent.m_7200_(); }

    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float swing, float amount,
                                 float partial, float age, float yaw, float pitch);
}

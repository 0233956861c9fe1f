// Stand-in for Minecraft's RenderLayerParent (not its code): a renderer that offers its model to its layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M> {
    M m_7200_();
}

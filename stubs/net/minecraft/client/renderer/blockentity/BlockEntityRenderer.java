// Stand-in for Minecraft's BlockEntityRenderer (not its code): draws a block entity; off-screen rendering and view distance can be overridden.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default boolean m_5932_(T entity) { return false; }

    /** View distance in blocks. */
    default int m_142163_() { return 64; }
}

// Stand-in for Minecraft's BlockEntityRendererProvider (not its code): makes a block entity renderer from a context holding the dispatcher.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockEntityRenderDispatcher dispatcher;

        public Context(BlockEntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return dispatcher; }
    }
}

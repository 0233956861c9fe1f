// Stand-in for Minecraft's BlockEntityRenderDispatcher (not its code): holds the registered renderer providers and makes each renderer once.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() { return providers; }

    /** The renderer for a block entity, or null when none is registered for its type. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E entity) {
        BlockEntityType<?> type = entity.m_58903_();
        BlockEntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null && providers.containsKey(type)) {
            renderer = providers.get(type).create(new BlockEntityRendererProvider.Context(this));
            renderers.put(type, renderer);
        }
        return (BlockEntityRenderer<E>) renderer;
    }
}

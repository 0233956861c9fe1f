// Stand-in for Forge's EntityRenderersEvent (not its code): the client events that register entity and block entity renderers and add player layers.
package net.minecraftforge.client.event;

import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Registers into the client's render dispatchers. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            Minecraft.m_91087_().m_91290_().register(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            Minecraft.m_91087_().m_167982_().register(type, provider);
        }
    }

    /** Gives the player renderers by skin name so layers can be added to them. */
    public static class AddLayers extends EntityRenderersEvent {
        public Set<String> getSkins() { return Minecraft.m_91087_().m_91290_().getSkinMap().keySet(); }

        @SuppressWarnings("unchecked")
        public <R extends PlayerRenderer> R getSkin(String skin) { return (R) Minecraft.m_91087_().m_91290_().getSkinMap().get(skin); }
    }
}

// Stand-in for Minecraft's EntityRendererProvider (not its code): makes an entity renderer from a context holding the dispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public EntityRenderDispatcher m_174022_() { return dispatcher; }
    }
}

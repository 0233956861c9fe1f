// Stand-in for Minecraft's EntityRenderDispatcher (not its code): holds the registered renderer providers, makes each renderer once, and the player renderers by skin.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, PlayerRenderer> skins = new LinkedHashMap<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public Map<EntityType<?>, EntityRendererProvider<?>> providers() { return providers; }

    /** Player renderers by skin name ("default", "slim"), made on first use. */
    public Map<String, PlayerRenderer> getSkinMap() {
        if (skins.isEmpty()) for (String skin : new String[]{"default", "slim"})
            skins.put(skin, new PlayerRenderer(new EntityRendererProvider.Context(this), skin.equals("slim")));
        return skins;
    }

    /** The renderer for an entity, or null when none is registered for its type. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) (EntityRenderer<?>) getSkinMap().get("default");
        EntityType<?> type = entity.getType();
        EntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null && providers.containsKey(type)) {
            renderer = providers.get(type).create(new EntityRendererProvider.Context(this));
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Asks the entity's renderer; an entity whose type has no renderer fails here, as it crashes the game. */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double x, double y, double z) {
        return m_114382_(entity).m_5523_(entity, frustum, x, y, z);
    }
}

// Stand-in for Minecraft's TextureManager (not its code): one texture per location, kept for reuse.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public synchronized AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, AbstractTexture::new);
    }
}

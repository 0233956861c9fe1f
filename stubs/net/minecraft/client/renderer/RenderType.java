// Stand-in for Minecraft's RenderType (not its code): a named render state with its texture and texture offsets, compared by value.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture, float u, float v) {
    /** Translucent entity rendering of a texture. */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture, 0f, 0f); }

    /** Additive glow of a texture shifted by the given offsets. */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) { return new RenderType("energy_swirl", texture, u, v); }
}

// Stand-in for Minecraft's MultiBufferSource (not its code): hands out one vertex consumer per render type; BufferSource records them all.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Keeps a recording buffer per render type, in first-use order. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override public BufferBuilder m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

        /** Every vertex recorded so far, over all render types. */
        public List<BufferBuilder.Vertex> vertices() {
            List<BufferBuilder.Vertex> all = new ArrayList<>();
            for (BufferBuilder buffer : buffers.values()) all.addAll(buffer.vertices);
            return all;
        }
    }
}

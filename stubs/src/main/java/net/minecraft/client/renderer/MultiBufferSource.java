// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: only what control_engineering calls, written from its calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate(ByteBufferBuilder buffer) {
        return new BufferSource(buffer);
    }

    /**
     * Counts the vertices written per render type; ending a batch turns them into a mesh that the
     * render type "draws" (GL output, nothing).
     */
    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder buffer;
        private final Map<RenderType, CountingConsumer> pending = new LinkedHashMap<>();

        public BufferSource(ByteBufferBuilder buffer) {
            this.buffer = buffer;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Every type keeps its own pending counter until endBatch; Minecraft's immediate
            // source instead draws the previously used type when a different one asks for the
            // shared buffer.
            return pending.computeIfAbsent(renderType, type -> new CountingConsumer());
        }

        public void endBatch() {
            for (RenderType type : java.util.List.copyOf(pending.keySet())) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType renderType) {
            CountingConsumer consumer = pending.remove(renderType);
            if (consumer != null && consumer.vertices > 0) {
                renderType.draw(new MeshData(renderType.format(), renderType.mode(), consumer.vertices));
            }
        }
    }

    /** Keeps only the number of vertices. */
    final class CountingConsumer implements VertexConsumer {
        int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }
    }
}

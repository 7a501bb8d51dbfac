// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource: one recording builder per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        /** Host: vertices drawn since the last clear(), by render type (or particle sheet) name. */
        public final Map<String, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { return building.computeIfAbsent(type, t -> new BufferBuilder()); }

        /** Draws (records) what was built for the type. */
        public void m_109912_(RenderType type) {
            BufferBuilder b = building.remove(type);
            if (b != null) record(type.toString(), b.vertices);
        }

        /** Host: draws every type still building. */
        public void endBatch() { for (RenderType t : new ArrayList<>(building.keySet())) m_109912_(t); }

        /** Host: records drawn vertices under a name. */
        public void record(String name, List<BufferBuilder.Vertex> vertices) {
            if (!vertices.isEmpty()) drawn.computeIfAbsent(name, k -> new ArrayList<>()).addAll(vertices);
        }

        /** Host: vertex count per name. */
        public Map<String, Integer> counts() {
            Map<String, Integer> m = new LinkedHashMap<>();
            drawn.forEach((k, v) -> m.put(k, v.size()));
            return m;
        }
    }
}

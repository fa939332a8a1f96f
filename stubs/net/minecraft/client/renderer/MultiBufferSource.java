// Stand-in for the game's MultiBufferSource: hands out one vertex buffer per render type. The
// immediate source keeps a builder per type and ends its batch on demand; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(t.m_110507_()));
            if (!builder.m_85732_()) builder.m_166779_(type.m_173186_(), type.m_110508_());
            return builder;
        }

        /** endBatch: ends every open batch */
        public void m_109911_() {
            builders.keySet().forEach(this::m_109912_);
        }

        /** endBatch, for one render type */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder == null || !builder.m_85732_()) return;
            type.m_110185_();
            BufferUploader.m_231202_(builder.m_231175_());
            type.m_110188_();
        }
    }
}

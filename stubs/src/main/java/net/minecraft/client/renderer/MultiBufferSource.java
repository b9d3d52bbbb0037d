// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource. Its BufferSource draws nothing:
// it records every finished vertex (position after the pose, then red, green, blue, alpha) per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<float[]>> vertices = new HashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            List<float[]> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                private final float[] vertex = new float[7];

                public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                    Vector4f at = pose.transform(new Vector4f(x, y, z, 1.0F));
                    vertex[0] = at.x();
                    vertex[1] = at.y();
                    vertex[2] = at.z();
                    return this;
                }

                public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                    vertex[3] = red;
                    vertex[4] = green;
                    vertex[5] = blue;
                    vertex[6] = alpha;
                    return this;
                }

                // Texture coordinates, overlay, light and the normal below are dropped here, while
                // the game's vertex consumers write them into each vertex.
                public VertexConsumer m_7421_(float u, float v) {
                    return this;
                }

                public VertexConsumer m_86008_(int overlay) {
                    return this;
                }

                public VertexConsumer m_85969_(int light) {
                    return this;
                }

                public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
                    return this;
                }

                public void m_5752_() {
                    list.add(vertex.clone());
                }
            };
        }

        public List<float[]> vertices(RenderType type) {
            return vertices.getOrDefault(type, List.of());
        }

        /**
         * This only forgets the recorded vertices; in the game this call draws every pending
         * batch.
         */
        public void m_109911_() {
            vertices.clear();
        }
    }
}

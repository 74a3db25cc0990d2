// Stand-in for Minecraft's VertexConsumer (host code, not rebuilt): takes finished vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex: one whole vertex (position, colour, texture, overlay, light, normal). */
    void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                 int packedOverlay, int packedLight, float normalX, float normalY, float normalZ);
}

// Stand-in for Minecraft's BufferBuilder (host code, not rebuilt): records the vertices it is given instead of drawing them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    /** Positions of the vertices taken since the last clear, in order. */
    public final List<Vector3f> vertices = new ArrayList<>();

    @Override
    public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
                        int packedOverlay, int packedLight, float normalX, float normalY, float normalZ) {
        vertices.add(new Vector3f(x, y, z));
    }
}

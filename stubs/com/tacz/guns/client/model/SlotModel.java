// Stand-in for TaCZ's SlotModel (outside mod, not rebuilt): one flat square, used to draw a muzzle flash texture.
package com.tacz.guns.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class SlotModel extends Model {
    private static final int FULL_BRIGHT = 15728880;
    private final boolean illuminated;

    public SlotModel(boolean illuminated) {
        super(RenderType::m_110473_);
        this.illuminated = illuminated;
    }

    /** Emits one 1x1 quad in the XY plane centred on (0, 1, 0), facing +Z. */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        Vector3f normal = normalMatrix.transform(new Vector3f(0.0F, 0.0F, 1.0F));
        int light = illuminated ? FULL_BRIGHT : packedLight;
        float[][] corners = {{-0.5F, 0.5F, 0.0F, 1.0F}, {0.5F, 0.5F, 1.0F, 1.0F}, {0.5F, 1.5F, 1.0F, 0.0F}, {-0.5F, 1.5F, 0.0F, 0.0F}};
        for (float[] c : corners) {
            Vector4f p = pose.transform(new Vector4f(c[0], c[1], 0.0F, 1.0F));
            consumer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, c[2], c[3], packedOverlay, light,
                    normal.x(), normal.y(), normal.z());
        }
    }
}

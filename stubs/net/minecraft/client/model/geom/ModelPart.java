// Stand-in for Minecraft's ModelPart (host code, not rebuilt): a posed part with boxes and named children; render emits the boxes' vertices.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    /** x, y, z: the pivot in pixels. */
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    /** xRot, yRot, zRot in radians. */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** setInitialPose: the pose resetPose returns to. */
    public void m_233560_(PartPose pose) {
        this.initialPose = pose;
    }

    /** resetPose */
    public void m_233569_() {
        f_104200_ = initialPose.f_171405_;
        f_104201_ = initialPose.f_171406_;
        f_104202_ = initialPose.f_171407_;
        f_104203_ = initialPose.f_171408_;
        f_104204_ = initialPose.f_171409_;
        f_104205_ = initialPose.f_171410_;
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** getAllParts: this part and every descendant. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** translateAndRotate: moves the pose to the pivot (pixels to blocks), then turns it by z, y, x. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** render: this part's boxes and its children, each in its own pose. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        m_104299_(poseStack);
        for (Cube cube : cubes) {
            cube.m_171332_(poseStack.m_85850_(), consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** An axis-aligned box in pixels; drawn as six four-vertex faces. */
    public static final class Cube {
        private static final int[][] FACES = {
                {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        private final float[][] corners = new float[8][];
        private final float u;
        private final float v;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth, float texWidth, float texHeight) {
            for (int i = 0; i < 8; i++) {
                corners[i] = new float[] {(i & 4) == 0 ? x : x + width, (i & 2) == 0 ? y : y + height, (i & 1) == 0 ? z : z + depth};
            }
            this.u = texU / texWidth;
            this.v = texV / texHeight;
        }

        /** compile: emits the faces' vertices in block units through the pose. */
        public void m_171332_(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                              float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (int f = 0; f < 6; f++) {
                Vector3f normal = normalMatrix.transform(new Vector3f(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]));
                for (int corner : FACES[f]) {
                    float[] c = corners[corner];
                    Vector4f p = matrix.transform(new Vector4f(c[0] / 16.0F, c[1] / 16.0F, c[2] / 16.0F, 1.0F));
                    consumer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, u, v, packedOverlay, packedLight,
                            normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}

package net.allator.SimpleEnemyMod.entity.client.util;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Shared humanoid layer of all unit models, on a 64x64 player-style texture. Tree: fakeRoot > unit
 * > head, body, rightArm (> rightHandAnchor), leftArm, rightLeg, leftLeg; RUunitModel looks the
 * parts up by these names.
 */
public class UnitModelDefinitions {

    public static LayerDefinition createBaseUnitBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition fakeRoot = mesh.m_171576_().m_171599_("fakeRoot", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        PartDefinition unit = fakeRoot.m_171599_("unit", CubeListBuilder.m_171558_(), PartPose.f_171404_);

        unit.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.f_171404_);
        unit.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.f_171404_);
        PartDefinition rightArm = unit.m_171599_("rightArm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171481_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        // Empty part at the right hand: the renderer draws the held gun from here.
        rightArm.m_171599_("rightHandAnchor", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.0F, 10.0F, 0.0F));
        unit.m_171599_("leftArm", CubeListBuilder.m_171558_().m_171514_(32, 48)
                .m_171481_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        unit.m_171599_("rightLeg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        unit.m_171599_("leftLeg", CubeListBuilder.m_171558_().m_171514_(16, 48)
                .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}

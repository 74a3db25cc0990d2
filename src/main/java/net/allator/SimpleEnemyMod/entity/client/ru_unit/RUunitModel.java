/*
 * Client model for a humanoid unit entity: it finds named parts under fakeRoot and, on each
 * animation pass, plays one keyframe animation by priority (death, then hurt, then walk or idle).
 * When neither death nor hurt is running, the entity's animation manager then adds procedural
 * layers. The manager is created on the first pass, stored on the entity and bound to this model's
 * head and arm parts.
 */
package net.allator.SimpleEnemyMod.entity.client.ru_unit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;
import net.allator.SimpleEnemyMod.entity.client.animation.ModAnimationsDefinitions;
import net.allator.SimpleEnemyMod.entity.client.animation.config.UnitAnimationConfig;
import net.allator.SimpleEnemyMod.entity.client.util.UnitModelDefinitions;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

public class RUunitModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart fakeRoot;
    private final ModelPart unit;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart rightHandAnchor;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public RUunitModel(ModelPart root) {
        // The lookups follow the part tree fakeRoot, then unit, then the limbs, so these names
        // must match the tree built by UnitModelDefinitions.
        this.fakeRoot = root.m_171324_("fakeRoot");
        this.unit = fakeRoot.m_171324_("unit");
        this.head = unit.m_171324_("head");
        this.body = unit.m_171324_("body");
        this.rightArm = unit.m_171324_("rightArm");
        this.rightHandAnchor = rightArm.m_171324_("rightHandAnchor");
        this.leftArm = unit.m_171324_("leftArm");
        this.rightLeg = unit.m_171324_("rightLeg");
        this.leftLeg = unit.m_171324_("leftLeg");
    }

    public static LayerDefinition createBodyLayer() {
        return UnitModelDefinitions.createBaseUnitBodyLayer();
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // This runs on every part under the root before any animation, even for entities that are
        // not units.
        this.m_142109_().m_171331_().forEach(ModelPart::m_233569_);

        if (!(entity instanceof AbstractUnit unitEntity)) return;

        // Built once per entity and then reused on later passes.
        if (unitEntity.getAnimationManager() == null) {
            unitEntity.setAnimationManager(
                    UnitAnimationConfig.create(unitEntity, head, rightArm, leftArm)
            );
        }

        // The manager is advanced with the entity's tick count before any animation state is
        // checked.
        unitEntity.getAnimationManager().update(unitEntity, unitEntity.f_19797_);

        // Death returns early, so hurt, walk, idle and procedural layers are skipped while it
        // runs; the synced BACK_DEATH flag picks the variant.
        if (unitEntity.deathAnimationState.m_216984_()) {
            boolean playBack = unitEntity.m_20088_().m_135370_(AbstractUnit.BACK_DEATH);
            if (playBack) {
                this.m_233385_(unitEntity.deathAnimationState, ModAnimationsDefinitions.UNIT_DEATH_BACK, ageInTicks, 1.0F);
            } else {
                this.m_233385_(unitEntity.deathAnimationState, ModAnimationsDefinitions.UNIT_DEATH, ageInTicks, 1.0F);
            }
            return;
        }

        if (unitEntity.hurtAnimationState.m_216984_()) {
            int variantIndex = unitEntity.currentHurtVariant;
            // An out-of-range index falls back to variant 0: with three variants, an index of 3 or
            // -1 plays the first one.
            int safeVariantIndex = (variantIndex >= 0 && variantIndex < ModAnimationsDefinitions.UNIT_HURT_VARIANTS.length) ? variantIndex : 0;
            // Hurt plays at double speed and also returns before the procedural layers.
            this.m_233385_(unitEntity.hurtAnimationState, ModAnimationsDefinitions.UNIT_HURT_VARIANTS[safeVariantIndex], ageInTicks, 2.0F);
            return;
        }

        if (unitEntity.walkAnimationState.m_216984_()) {
            this.m_233385_(unitEntity.walkAnimationState, ModAnimationsDefinitions.UNIT_WALK, ageInTicks, 1.0F);
        } else if (unitEntity.idleAnimationState.m_216984_()) {
            this.m_233385_(unitEntity.idleAnimationState, ModAnimationsDefinitions.UNIT_IDLE, ageInTicks, 1.0F);
        }

        // Procedural layers are applied last, on top of the walk or idle pose.
        unitEntity.getAnimationManager().applyProceduralLayers(this.m_142109_(), unitEntity, ageInTicks);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha) {
        // Rendering and the root returned below both use fakeRoot, so animation and drawing act on
        // the same part tree.
        fakeRoot.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public ModelPart m_142109_() {
        return this.fakeRoot;
    }
}

package net.allator.SimpleEnemyMod.entity.client.ru_unit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.allator.SimpleEnemyMod.entity.client.NpcMuzzleFlashRenderer;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Draws a unit with the shared RUunitModel baked from its faction's layer, and its main-hand gun at
 * the model's rightHandAnchor, with the muzzle flash of a recent shot. The US and PMC renderers
 * only pick another layer and texture.
 */
public class RUunitRenderer<T extends AbstractUnit> extends MobRenderer<T, RUunitModel<T>> {
    private final ResourceLocation texture;

    public RUunitRenderer(EntityRendererProvider.Context context) {
        this(context, RUunitModelLayers.RUUNIT_LAYER, "ruunit");
    }

    protected RUunitRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer, String textureName) {
        super(context, new RUunitModel<>(context.m_174023_(layer)), 0.5F);
        this.texture = new ResourceLocation("simpleenemymod", "textures/entity/" + textureName + ".png");
        this.m_115326_(new GunInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }

    /**
     * Follows fakeRoot > unit > rightArm > rightHandAnchor, so the gun moves with the posed arm.
     */
    private static class GunInHandLayer<T extends AbstractUnit> extends RenderLayer<T, RUunitModel<T>> {
        private final ItemInHandRenderer itemInHandRenderer;

        GunInHandLayer(RenderLayerParent<T, RUunitModel<T>> parent, ItemInHandRenderer itemInHandRenderer) {
            super(parent);
            this.itemInHandRenderer = itemInHandRenderer;
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            ItemStack gun = entity.m_21205_();
            if (gun.m_41619_()) return;

            poseStack.m_85836_();
            ModelPart part = this.m_117386_().m_142109_();
            part.m_104299_(poseStack);
            for (String child : new String[] {"unit", "rightArm", "rightHandAnchor"}) {
                part = part.m_171324_(child);
                part.m_104299_(poseStack);
            }
            // Same turn as the vanilla held-item layer: the item's grip points along the arm.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            this.itemInHandRenderer.m_269530_(entity, gun, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false,
                    poseStack, buffer, packedLight);
            NpcMuzzleFlashRenderer.render(entity, gun, poseStack);
            poseStack.m_85849_();
        }
    }
}

// Stand-in for Minecraft's ItemInHandRenderer (host code, not rebuilt): an item held by an entity, drawn as a thin placeholder slab (no item models).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private static final ResourceLocation ITEM_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    /** A 16x16 pixel item, one pixel thick, centred on the hand. */
    private static final ModelPart ITEM_SLAB = new ModelPart(List.of(new ModelPart.Cube(0, 0, -8.0F, -8.0F, -0.5F, 16.0F, 16.0F, 1.0F, 16.0F, 16.0F)), Map.of());

    /** renderItem */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (stack.m_41619_()) return;
        ITEM_SLAB.m_104306_(poseStack, buffers.m_6299_(RenderType.m_110458_(ITEM_ATLAS)), packedLight, 655360, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}

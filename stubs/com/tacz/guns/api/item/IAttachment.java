// Stand-in for TaCZ's IAttachment (outside mod, not rebuilt): the attachment id read from the stack's tag.
package com.tacz.guns.api.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    String ATTACHMENT_ID_TAG = "AttachmentId";

    @Nullable
    static IAttachment getIAttachmentOrNull(@Nullable ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IAttachment iAttachment ? iAttachment : null;
    }

    @Nullable
    default ResourceLocation getAttachmentId(ItemStack attachment) {
        CompoundTag tag = attachment.m_41783_();
        return tag != null && tag.m_128441_(ATTACHMENT_ID_TAG) ? new ResourceLocation(tag.m_128461_(ATTACHMENT_ID_TAG)) : null;
    }
}

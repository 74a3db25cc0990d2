// Stand-in for TaCZ's AttachmentItemBuilder (outside mod, not rebuilt): makes a tacz:attachment stack with an attachment id.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IAttachment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AttachmentItemBuilder {
    private ResourceLocation attachmentId;

    private AttachmentItemBuilder() {
    }

    public static AttachmentItemBuilder create() {
        return new AttachmentItemBuilder();
    }

    public AttachmentItemBuilder setId(ResourceLocation attachmentId) {
        this.attachmentId = attachmentId;
        return this;
    }

    public ItemStack build() {
        // Always a single item; TaCZ's builder also takes a count.
        ItemStack stack = new ItemStack(GunMod.ATTACHMENT.get());
        stack.m_41784_().m_128359_(IAttachment.ATTACHMENT_ID_TAG, attachmentId.toString());
        return stack;
    }
}

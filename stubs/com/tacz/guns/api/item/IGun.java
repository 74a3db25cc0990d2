// Stand-in for TaCZ's IGun (outside mod, not rebuilt): gun id and attachments read from and written to the stack's tag.
package com.tacz.guns.api.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    String GUN_ID_TAG = "GunId";
    String ATTACHMENT_TAG_PREFIX = "Attachment";

    @Nullable
    static IGun getIGunOrNull(@Nullable ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun iGun ? iGun : null;
    }

    /** The gun id, or null when the stack carries none. */
    @Nullable
    default ResourceLocation getGunId(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag != null && tag.m_128441_(GUN_ID_TAG) ? new ResourceLocation(tag.m_128461_(GUN_ID_TAG)) : null;
    }

    default void setGunId(ItemStack gun, ResourceLocation gunId) {
        gun.m_41784_().m_128359_(GUN_ID_TAG, gunId.toString());
    }

    /** A fresh stack of the attachment installed in that slot, or the empty stack. */
    default ItemStack getAttachment(ItemStack gun, AttachmentType type) {
        CompoundTag tag = gun.m_41783_();
        String key = ATTACHMENT_TAG_PREFIX + type.name();
        if (tag == null || !tag.m_128441_(key)) return ItemStack.f_41583_;
        return AttachmentItemBuilder.create().setId(new ResourceLocation(tag.m_128461_(key))).build();
    }

    /** Puts the attachment into the slot of its type; unknown attachments are ignored. */
    default void installAttachment(ItemStack gun, ItemStack attachment) {
        IAttachment iAttachment = IAttachment.getIAttachmentOrNull(attachment);
        if (iAttachment == null) return;
        ResourceLocation id = iAttachment.getAttachmentId(attachment);
        TimelessAPI.getCommonAttachmentIndex(id).ifPresent(index ->
                gun.m_41784_().m_128359_(ATTACHMENT_TAG_PREFIX + index.getType().name(), id.toString()));
    }
}

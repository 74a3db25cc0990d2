// Stand-in for TaCZ's AttachmentItem (outside mod, not rebuilt): the one attachment item; the attachment id lives in the stack's tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAttachment;

import net.minecraft.world.item.Item;

public class AttachmentItem extends Item implements IAttachment {
    public AttachmentItem() {
        super(new Item.Properties());
    }
}

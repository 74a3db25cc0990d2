// Stand-in for TaCZ's AttachmentType (outside mod, not rebuilt): the attachment slots this mod reads.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType {
    MUZZLE
}

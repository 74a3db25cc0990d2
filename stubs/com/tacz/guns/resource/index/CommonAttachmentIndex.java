// Stand-in for TaCZ's CommonAttachmentIndex (outside mod, not rebuilt): an attachment's slot and data.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;

public class CommonAttachmentIndex {
    private final AttachmentType type;
    private final AttachmentData data;

    public CommonAttachmentIndex(AttachmentType type, AttachmentData data) {
        this.type = type;
        this.data = data;
    }

    public AttachmentType getType() {
        return type;
    }

    public AttachmentData getData() {
        return data;
    }
}

// Stand-in for TaCZ's AttachmentData (outside mod, not rebuilt): an attachment's modifiers by id.
package com.tacz.guns.resource.pojo.data.attachment;

import com.tacz.guns.api.modifier.JsonProperty;

import java.util.Map;

public class AttachmentData {
    private final Map<String, JsonProperty<?>> modifier;

    public AttachmentData(Map<String, JsonProperty<?>> modifier) {
        this.modifier = modifier;
    }

    public Map<String, JsonProperty<?>> getModifier() {
        return modifier;
    }
}

// Stand-in for TaCZ's BedrockGunModel (outside mod, not rebuilt): bones by name and the part path down to the muzzle flash bone.
package com.tacz.guns.client.model;

import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.pojo.model.BonesItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class BedrockGunModel {
    private final Map<String, BonesItem> indexBones = new HashMap<>();
    @Nullable
    private final List<BedrockPart> muzzleFlashPosPath;

    public BedrockGunModel(List<BonesItem> bones) {
        for (BonesItem bone : bones) {
            indexBones.put(bone.getName(), bone);
        }
        // Walks from the muzzle_flash bone up to the root, then reverses: root first, muzzle last.
        List<BedrockPart> path = null;
        BonesItem bone = indexBones.get("muzzle_flash");
        if (bone != null) {
            path = new ArrayList<>();
            while (bone != null) {
                path.add(new BedrockPart());
                bone = bone.getParent() == null ? null : indexBones.get(bone.getParent());
            }
            Collections.reverse(path);
        }
        this.muzzleFlashPosPath = path;
    }

    @Nullable
    public List<BedrockPart> getMuzzleFlashPosPath() {
        return muzzleFlashPosPath;
    }

    public Map<String, BonesItem> getIndexBones() {
        return indexBones;
    }
}

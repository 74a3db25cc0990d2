// Stand-in for TaCZ's BonesItem (outside mod, not rebuilt): one bone of a bedrock gun model.
package com.tacz.guns.client.resource.pojo.model;

import java.util.List;

import javax.annotation.Nullable;

public class BonesItem {
    private final String name;
    @Nullable
    private final String parent;
    private final List<Float> pivot;

    public BonesItem(String name, @Nullable String parent, List<Float> pivot) {
        this.name = name;
        this.parent = parent;
        this.pivot = pivot;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getParent() {
        return parent;
    }

    /** x, y, z in model pixels. */
    public List<Float> getPivot() {
        return pivot;
    }
}

// Stand-in for Minecraft's Fluid (host code, not rebuilt): a fluid type with its tags and its one state.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    final Set<TagKey<Fluid>> tags;
    private final FluidState defaultState;

    Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
        this.defaultState = new FluidState(this);
    }

    /** defaultFluidState */
    public FluidState m_76145_() {
        return defaultState;
    }
}

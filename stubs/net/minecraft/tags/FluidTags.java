// Stand-in for Minecraft's FluidTags (host code, not rebuilt): the fluid tags callers test; Fluids says which fluids are in them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER (no stand-in fluid is in it: the stand-in has no water) */
    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("minecraft", "water"));
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("minecraft", "lava"));

    private FluidTags() {
    }
}

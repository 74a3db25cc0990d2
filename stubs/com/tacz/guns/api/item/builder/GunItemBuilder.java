// Stand-in for TaCZ's GunItemBuilder (outside mod, not rebuilt): makes a tacz:modern_kinetic_gun stack with a gun id.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation gunId;

    private GunItemBuilder() {
    }

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation gunId) {
        this.gunId = gunId;
        return this;
    }

    public ItemStack build() {
        ItemStack stack = new ItemStack(GunMod.MODERN_KINETIC_GUN.get());
        ((IGun) stack.m_41720_()).setGunId(stack, gunId);
        return stack;
    }
}

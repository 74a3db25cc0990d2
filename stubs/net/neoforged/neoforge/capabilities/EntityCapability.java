// Stand-in for NeoForge's EntityCapability (loader code, not rebuilt): the key an entity capability is registered and asked under.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;

    private EntityCapability(ResourceLocation name) {
        this.name = name;
    }

    /** A capability asked without a context (the context is null). */
    public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name) {
        return new EntityCapability<>(name);
    }

    @Override
    public String toString() {
        return name.toString();
    }
}

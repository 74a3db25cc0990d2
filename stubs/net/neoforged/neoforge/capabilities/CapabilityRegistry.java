// Stand-in plumbing (no NeoForge counterpart): the entity capability providers that RegisterCapabilitiesEvent collected, asked by Entity.getCapability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class CapabilityRegistry {
    private static final Map<EntityCapability<?, ?>, Map<EntityType<?>, ICapabilityProvider<?, ?, ?>>> ENTITY_PROVIDERS = new HashMap<>();

    private CapabilityRegistry() {
    }

    static void register(EntityCapability<?, ?> capability, EntityType<?> type, ICapabilityProvider<?, ?, ?> provider) {
        ENTITY_PROVIDERS.computeIfAbsent(capability, c -> new HashMap<>()).put(type, provider);
    }

    /** The provider registered for the entity's type, or null when its type has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T, C> T lookup(Entity entity, EntityCapability<T, C> capability, C context) {
        Map<EntityType<?>, ICapabilityProvider<?, ?, ?>> providers = ENTITY_PROVIDERS.get(capability);
        ICapabilityProvider<Entity, C, T> provider = providers == null ? null
                : (ICapabilityProvider<Entity, C, T>) providers.get(entity.m_6095_());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}

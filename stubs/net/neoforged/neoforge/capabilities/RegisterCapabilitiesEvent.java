// Stand-in for NeoForge's RegisterCapabilitiesEvent (loader code, not rebuilt): posted on the mod bus to attach capabilities to entity types.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capability, EntityType<E> entityType,
            ICapabilityProvider<? super E, C, T> provider) {
        CapabilityRegistry.register(capability, entityType, provider);
    }
}

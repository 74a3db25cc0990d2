/*
 * Registers, at capability registration time, a provider that answers item-handler capability
 * queries on PMC unit entities with that entity's own inventory object.
 */
package net.allator.SimpleEnemyMod.event.common;

import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Subscribes on the mod bus because RegisterCapabilitiesEvent is posted there, so a game-bus
 * subscriber would never receive it.
 */
@EventBusSubscriber(modid = "simpleenemymod", bus = EventBusSubscriber.Bus.MOD)
public class CapabilityRegistrationHandler {
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose PmcUnitEntity's inventory as its item handler capability.
        // RU/US units are not registered here.
        event.registerEntity(Capabilities.ItemHandler.ENTITY, ModEntities.PMCUNIT.get(),
                (entity, context) -> entity.getInventory());
    }
}

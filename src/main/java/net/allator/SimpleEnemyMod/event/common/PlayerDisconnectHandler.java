/*
 * Listens on the Forge event bus for player logouts and passes server-side players to
 * DynamicEventManager's disconnect hook.
 */
package net.allator.SimpleEnemyMod.event.common;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.procedural.events.DynamicEventManager;

@Mod.EventBusSubscriber(modid = "simpleenemymod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerDisconnectHandler {

    @SubscribeEvent
    public static void onPlayerDisconnect(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logouts by any other player instance are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            DynamicEventManager.onPlayerDisconnect(player);
        }
    }
}

/*
 * Sends a suppression amount to each server player near the spot where a round fired by a RU- or
 * US-tagged unit hits a block, scaled by how close the player is. Nothing is sent when the config
 * flag is off, on a client-side level, or when the round has no owner. The amount reaches the
 * player in a PacketSuppression.
 */
package net.allator.SimpleEnemyMod.event.server;

import com.tacz.guns.api.event.server.AmmoHitBlockEvent;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.config.common.EffectConfig;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.network.ModNetworking;
import net.allator.SimpleEnemyMod.network.packets.PacketSuppression;

@Mod.EventBusSubscriber
public class PlayerSuppressionEventHandler {

    @SubscribeEvent
    public static void onAmmoHitBlock(AmmoHitBlockEvent event) {
        if (!EffectConfig.ENABLE_SUPPRESSION.get()) {
            return;
        }

        if (event.getLevel().f_46443_) return;

        Entity shooter = event.getAmmo().m_19749_();

        if (shooter == null) return;

        boolean isEnemy = UnitFactionTags.isRuUnit(shooter) || UnitFactionTags.isUsUnit(shooter);
        if (!isEnemy) return;

        Vec3 hitPos = event.getHitResult().m_82450_();
        double radius = 7.0; // Radius of suppression effect

        // The cube of half-side 7 only pre-filters; the squared-distance check below trims it to a
        // sphere.
        List<ServerPlayer> nearbyPlayers = event.getLevel().m_45976_(
                ServerPlayer.class,
                new AABB(hitPos, hitPos).m_82400_(radius)
        );

        for (ServerPlayer player : nearbyPlayers) {
            double distanceSq = player.m_20238_(hitPos);
            double radiusSq = radius * radius;

            if (distanceSq < radiusSq) {
                // Falloff is linear in squared distance. At 3.5 blocks, 12.25/49 = 0.25, so
                // intensity is 0.75 and the amount sent is 0.225; the largest amount, at the
                // impact point itself, is 0.3.
                float intensity = (float) (1.0 - (distanceSq / radiusSq));
                float finalAmount = intensity * 0.3f; // Amount of suppression to apply

                ModNetworking.sendToPlayer(
                        new PacketSuppression(finalAmount),
                        player
                );
            }
        }
    }
}

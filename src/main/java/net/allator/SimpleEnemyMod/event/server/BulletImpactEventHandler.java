/*
 * Reacts to a gun round striking a block when the round's owner is a LivingEntity. It emits
 * suppression around the impact point, lets others hear the shot when the shooter is not an
 * AbstractUnit, and queues a deferred reaction for nearby AbstractUnit mobs. The suppression call
 * and the mob search use the same configured radius, so the mobs found lie inside the bounding
 * cube of the suppression area.
 */
package net.allator.SimpleEnemyMod.event.server;

import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.awareness.CombatSoundAwarenessManager;
import net.allator.SimpleEnemyMod.entity.ai.suppression.CombatSuppressionManager;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.spawn.TacticalReactionManager;

@Mod.EventBusSubscriber
public class BulletImpactEventHandler {

    @SubscribeEvent
    public static void onBulletHitBlock(AmmoHitBlockEvent event) {
        EntityKineticBullet bullet = event.getAmmo();
        Entity owner = bullet.m_19749_();
        // Rounds with no owner or a non-living owner are ignored entirely, because every later
        // step needs a LivingEntity to attribute suppression, sound and the reaction to.
        if (!(owner instanceof LivingEntity shooter)) return;

        Vec3 impactPos = event.getHitResult().m_82450_();

        double x = impactPos.f_82479_;
        double y = impactPos.f_82480_;
        double z = impactPos.f_82481_;
        double radius = TacticalAiConfig.suppressionImpactRadius();
        CombatSuppressionManager.emitGunfireSuppression(event.getLevel(), shooter, impactPos, radius);

        // AbstractUnit shooters are skipped here, so only other shooters produce a gunshot sound
        // from this handler. The sound is placed at the shooter's position, not at the impact.
        if (!(shooter instanceof AbstractUnit)) {
            CombatSoundAwarenessManager.emitGunshot(
                    event.getLevel(),
                    shooter,
                    shooter.m_20182_(),
                    TacticalAiConfig.gunshotHearingRadius()
            );
        }

        // Cube of side 2*radius centred on the impact. With radius 4 at (10, 64, 10) it spans
        // 6..14, 60..68 and 6..14, so its corners reach farther than the radius.
        AABB impactBox = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<PathfinderMob> nearbyNPCs = event.getLevel().m_45976_(
                PathfinderMob.class, impactBox
        );

        for (PathfinderMob npc : nearbyNPCs) {
            if (!npc.m_6084_() || npc == shooter || !(npc instanceof AbstractUnit)) continue;
            if (UnitFactionTags.isFriendlyFire(npc, shooter)) continue;
            // A mob whose m_5448_ is already non-null is left alone, so only units with nothing
            // there are pointed at the shooter.
            if (npc.m_5448_() != null) continue;

            // Queue the reaction instead of applying it immediately
            TacticalReactionManager.queueReaction(() -> {
                // Liveness is checked again because the queued reaction runs later, when the mob
                // may have died.
                if (npc.m_6084_()) {
                    npc.m_6710_(shooter);
                    npc.m_146915_(false);
                }
            });
        }
    }
}

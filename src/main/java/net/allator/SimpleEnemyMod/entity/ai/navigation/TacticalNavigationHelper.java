/*
 * Sends a mob toward an entity or a point. It first tries LadderRouteNavigator when the mob is a
 * PathfinderMob; otherwise, or if that returns false, it uses the mob's own navigation. A null
 * target gives false without moving.
 */
package net.allator.SimpleEnemyMod.entity.ai.navigation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class TacticalNavigationHelper {
    private TacticalNavigationHelper() {
    }

    public static boolean moveTo(Mob mob, LivingEntity target, double speed) {
        if (target == null) {
            return false;
        }
        // The ladder route gets only the entity's m_20182_ position at call time, while the
        // fallback passes the entity itself to m_5624_.
        if (tryLadderRoute(mob, target.m_20182_(), speed)) {
            return true;
        }
        return mob.m_21573_().m_5624_(target, speed);
    }

    public static boolean moveTo(Mob mob, Vec3 target, double speed) {
        if (target == null) {
            return false;
        }
        if (tryLadderRoute(mob, target, speed)) {
            return true;
        }
        return mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }

    public static boolean moveTo(Mob mob, double x, double y, double z, double speed) {
        return moveTo(mob, new Vec3(x, y, z), speed);
    }

    private static boolean tryLadderRoute(Mob mob, Vec3 target, double speed) {
        return mob instanceof PathfinderMob pathfinderMob
                && LadderRouteNavigator.moveTo(pathfinderMob, target, speed);
    }
}

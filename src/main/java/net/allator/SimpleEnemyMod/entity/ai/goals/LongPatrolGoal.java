/*
 * Picks land stroll destinations for a PathfinderMob that lie at least 40% of the patrol radius
 * from the mob, rejecting closer candidates. When the mob's m_20072_ check is true, it uses the
 * parent class's choice instead.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 陸上での自由散策を通常より遠い移動先へ寄せるゴールです。
 */
public class LongPatrolGoal extends WaterAvoidingRandomStrollGoal {
    private final int patrolRadius;
    private final int verticalSearchRange;
    private final float minDistanceSqr;

    public LongPatrolGoal(PathfinderMob mob, double speedModifier, int patrolRadius) {
        super(mob, speedModifier);
        this.patrolRadius = patrolRadius;
        this.verticalSearchRange = 7;
        // The minimum distance is stored squared so it can be compared directly with squared
        // distances; for example, patrolRadius 20 gives minDist 8 and minDistanceSqr 64.
        float minDist = patrolRadius * 0.4f;
        this.minDistanceSqr = minDist * minDist;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    protected @Nullable Vec3 m_7037_() {
        if (this.f_25725_.m_20072_()) {
            return super.m_7037_();
        }

        // First try is a random land point within patrolRadius horizontally and 7 blocks
        // vertically, kept only if it is not null and not too close.
        Vec3 target = LandRandomPos.m_148488_(this.f_25725_, this.patrolRadius, this.verticalSearchRange);
        if (target != null && target.m_82557_(this.f_25725_.m_20182_()) >= this.minDistanceSqr) {
            return target;
        }

        // Second try also passes the mob's m_20154_ vector, under the same distance filter.
        Vec3 forwardTarget = LandRandomPos.m_148492_(this.f_25725_, this.patrolRadius, this.verticalSearchRange, this.f_25725_.m_20154_());
        if (forwardTarget != null && forwardTarget.m_82557_(this.f_25725_.m_20182_()) >= this.minDistanceSqr) {
            return forwardTarget;
        }
        // Null here means this attempt yields no destination.
        return null;
    }
}

/*
 * Keeps a squad member near a leader it has joined through the SquadLeaderHandshakeGoal handshake.
 * While it has no leader, m_8036_ searches at most once per SEARCH_INTERVAL_TICKS calls, and it
 * starts following once the leader is more than six blocks away; m_8045_ keeps following until it
 * is within three blocks. While running, m_8037_ repaths toward the leader periodically or as soon
 * as the current path ends, and m_8041_ halts navigation. Membership is re-read from the leader's
 * goal on every check, so being dropped there ends the link here.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;

import org.jetbrains.annotations.Nullable;

/**
 * The member's half of the squad handshake: without a leader it looks every second for the nearest
 * squad leader of its faction within searchRadius that accepts it, and while it has no target of
 * its own it keeps within a few blocks of that leader. Combat, cover and the manager's movement
 * lock come first.
 */
public class SquadUnitHandshakeFollowGoal extends Goal {
    private static final int SEARCH_INTERVAL_TICKS = 20;
    private static final int REPATH_INTERVAL_TICKS = 10;
    /**
     * The gap between start and stop gives hysteresis: a unit 5 blocks away does not start
     * following, but one already following keeps going until it is within 3.
     */
    private static final double START_FOLLOW_SQR = 6.0D * 6.0D;
    private static final double STOP_FOLLOW_SQR = 3.0D * 3.0D;

    private final PathfinderMob mob;
    private final double speed;
    private final int searchRadius;
    @Nullable
    private Mob leader;
    private int searchTicks;
    private int repathTicks;

    public SquadUnitHandshakeFollowGoal(PathfinderMob mob, double speed, int searchRadius) {
        this.mob = mob;
        this.speed = speed;
        this.searchRadius = searchRadius;
        // MOVE is shared with TacticalManeuverGoal, so the goal selector never runs both at once.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!mayFollow()) {
            return false;
        }
        // searchTicks starts at 0, so the first call searches at once; after that it searches only
        // every 20th call and only while leaderless.
        if (!hasLeader() && --this.searchTicks <= 0) {
            this.searchTicks = SEARCH_INTERVAL_TICKS;
            this.leader = findLeader();
        }
        // hasLeader() is read again because findLeader may have just filled the field.
        return hasLeader() && this.mob.m_20280_(this.leader) > START_FOLLOW_SQR;
    }

    @Override
    public boolean m_8045_() {
        // A target, a movement lock or a lost membership stops following on the next check.
        return mayFollow() && hasLeader() && this.mob.m_20280_(this.leader) > STOP_FOLLOW_SQR;
    }

    @Override
    public void m_8056_() {
        // Zeroing this makes the first m_8037_ call path at once.
        this.repathTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (--this.repathTicks <= 0 || this.mob.m_21573_().m_26571_()) {
            this.repathTicks = REPATH_INTERVAL_TICKS;
            TacticalNavigationHelper.moveTo(this.mob, this.leader, this.speed);
        }
    }

    private boolean mayFollow() {
        return this.mob.m_5448_() == null && !SemUnitPredicates.isOnFootMovementSuppressed(this.mob)
                && !(this.mob instanceof AbstractUnit unit && unit.isMovementLockedByManager());
    }

    /**
     * The leader drops members that stray too far, and this side then searches again.
     */
    private boolean hasLeader() {
        // A leader that is dead, removed, or no longer lists this mob as a member is forgotten
        // here.
        if (this.leader != null && (!this.leader.m_6084_() || this.leader.m_213877_()
                || !SquadLeaderHandshakeGoal.isMember(this.leader, this.mob))) {
            this.leader = null;
        }
        return this.leader != null;
    }

    @Nullable
    private Mob findLeader() {
        List<AbstractUnit> leaders = this.mob.m_9236_().m_6443_(AbstractUnit.class, this.mob.m_20191_().m_82400_(this.searchRadius),
                candidate -> candidate != this.mob && candidate.m_6084_() && UnitFactionTags.isSameTaggedFaction(this.mob, candidate)
                        && (candidate.getRole() == UnitRole.SQUAD_LEADER || candidate.getRole() == UnitRole.FRIENDLY_SQUAD_LEADER));
        // Nearest first, so the unit joins the closest leader that still accepts it; a refusal
        // (squad full, outside the leader's own radius) falls through to the next candidate.
        leaders.sort(Comparator.comparingDouble(this.mob::m_20280_));
        for (AbstractUnit candidate : leaders) {
            if (SquadLeaderHandshakeGoal.tryJoin(candidate, this.mob)) {
                return candidate;
            }
        }
        return null;
    }
}

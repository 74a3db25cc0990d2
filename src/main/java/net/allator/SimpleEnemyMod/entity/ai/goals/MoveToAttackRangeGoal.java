/*
 * A movement goal that claims MOVE. Its start and continue checks drop units that are not
 * AbstractUnit, are suppressed, are locked by the manager, follow a commander order or are taking
 * or holding cover or in tactical movement. A unit that passes still needs a destination. Tick
 * works out that destination every tick but asks for a new path only every ten ticks or when the
 * path has finished. The goal ends as soon as destination finds nothing left to walk to.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.entity.ai.decision.CombatDecisionContext;
import net.allator.SimpleEnemyMod.entity.ai.decision.TacticalCombatState;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.ai.profile.role.RoleBehaviorProfile;
import net.allator.SimpleEnemyMod.entity.ai.squad.SquadCombatMemory;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;

import org.jetbrains.annotations.Nullable;

/**
 * Closes in on the target until it is in sight and inside the unit's preferred range, and walks a
 * SEARCH to the last known (or squad-shared) enemy position. It leaves cover, maneuvers, ambushes
 * and commander orders alone.
 */
public class MoveToAttackRangeGoal extends Goal {
    private static final int REPATH_INTERVAL_TICKS = 10;
    private static final double SEARCH_REACHED_SQR = 2.0D * 2.0D;

    private final PathfinderMob mob;
    private final double maxChaseDistance;
    private final double attackRange;
    private final double speed;
    private int repathTicks;

    /**
     * Targets beyond maxChaseDistance are not chased; attackRange caps the stopping distance that
     * the role profile asks for.
     */
    public MoveToAttackRangeGoal(PathfinderMob mob, double maxChaseDistance, double attackRange, double speed) {
        this.mob = mob;
        this.maxChaseDistance = maxChaseDistance;
        this.attackRange = attackRange;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // This AbstractUnit test is what lets tick cast the mob without checking again.
        if (!(this.mob instanceof AbstractUnit unit) || SemUnitPredicates.isOnFootMovementSuppressed(this.mob)
                || unit.isMovementLockedByManager() || CommanderOrderGoal.holdsMovement(this.mob)) {
            return false;
        }
        SoldierState state = unit.getSoldierState();
        if (state == SoldierState.SEEK_COVER || state == SoldierState.HOLD_COVER || state == SoldierState.TACTICAL_MOV) {
            return false;
        }
        return destination(unit) != null;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        // Starting at zero makes the first tick path at once instead of waiting ten ticks.
        this.repathTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        AbstractUnit unit = (AbstractUnit) this.mob;
        Vec3 destination = destination(unit);
        // A null destination returns before the counter is decremented. Otherwise a new path is
        // made when the counter runs out or the navigation has finished early.
        if (destination == null || (--this.repathTicks > 0 && !this.mob.m_21573_().m_26571_())) {
            return;
        }
        this.repathTicks = REPATH_INTERVAL_TICKS;
        // The configured speed is scaled by the unit's current tactical multiplier, for both the
        // chase and the search walk.
        double moveSpeed = this.speed * unit.getTacticalSpeedMultiplier();
        LivingEntity target = unit.m_5448_();
        // With a live target the helper gets the entity itself rather than the point that
        // destination returned.
        if (target != null && target.m_6084_()) {
            TacticalNavigationHelper.moveTo(this.mob, target, moveSpeed);
        } else {
            TacticalNavigationHelper.moveTo(this.mob, destination, moveSpeed);
        }
    }

    @Nullable
    private Vec3 destination(AbstractUnit unit) {
        LivingEntity target = unit.m_5448_();
        if (target != null && target.m_6084_()) {
            double distance = unit.m_20270_(target);
            // Ambushers let the enemy come to them.
            if (distance > this.maxChaseDistance || unit.getTacticalCombatState() == TacticalCombatState.AMBUSH) {
                return null;
            }
            // A target seen at the last decision stops the approach only inside the stop distance.
            // With a stop distance of 24, a target at 20 gives null and the goal ends, while one
            // at 30 keeps the walk going. An unseen target is approached even when it is close.
            return unit.sawTargetAtLastDecision() && distance <= stopDistance(unit) ? null : target.m_20182_();
        }
        if (unit.getSoldierState() != SoldierState.SEARCH) {
            return null;
        }
        // The unit's own last known position wins over the squad's shared one. A search counts as
        // done within 2 blocks, which is 4 squared.
        Vec3 lastKnown = unit.getLastKnownTargetPos() != null ? unit.getLastKnownTargetPos() : SquadCombatMemory.getSharedEnemyPosition(unit);
        return lastKnown != null && unit.m_20238_(lastKnown) > SEARCH_REACHED_SQR ? lastKnown : null;
    }

    /**
     * A pushing unit closes to just outside its preferred minimum range; otherwise it stops at its
     * preferred maximum.
     */
    private double stopDistance(AbstractUnit unit) {
        CombatDecisionContext context = unit.getLastCombatDecisionContext();
        RoleBehaviorProfile profile = context != null ? context.roleProfile() : RoleBehaviorProfile.forUnit(unit);
        // A PUSH with a preferred minimum of 8 stops at 10. Otherwise a preferred maximum of 40
        // with an attackRange of 32 is capped at 32.
        double range = unit.getTacticalCombatState() == TacticalCombatState.PUSH ? profile.preferredMinRange() + 2.0D : profile.preferredMaxRange();
        return Math.min(range, this.attackRange);
    }
}

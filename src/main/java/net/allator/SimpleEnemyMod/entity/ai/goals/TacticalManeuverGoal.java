/*
 * Makes short moves for an engaged unit that saw its target at the last decision, toward a
 * standable spot chosen relative to the target. m_8036_ runs only in ENGAGE once the cooldown has
 * passed, and only if pickDestination finds a spot. m_8056_ then sets TACTICAL_MOV and paths
 * there. That state also marks ownership: if anything else changes it, m_8045_ ends the move. A
 * move also ends on arrival, after MAX_MANEUVER_TICKS, when the path ends, or when canManeuver
 * fails. m_8041_ then stops navigation and sets a randomized cooldown.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.entity.ai.decision.CombatDecisionContext;
import net.allator.SimpleEnemyMod.entity.ai.decision.TacticalCombatState;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalHazardHelper;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.ai.profile.role.RoleBehaviorProfile;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;

import org.jetbrains.annotations.Nullable;

/**
 * Short moves of an engaged unit that sees its target: it backs off when the target is inside its
 * preferred minimum range, bounds forward on a diagonal while pushing, and otherwise strafes
 * sideways, so it never stands still in the open. The unit is TACTICAL_MOV while it moves.
 */
public class TacticalManeuverGoal extends Goal {
    /**
     * Multiplied by the unit's tactical speed multiplier when the path is started.
     */
    private static final double MANEUVER_SPEED = 1.15D;
    private static final int MAX_MANEUVER_TICKS = 60;
    /**
     * Squared, so the unit counts as arrived within one block of the destination.
     */
    private static final double REACHED_SQR = 1.0D;

    private final AbstractUnit unit;
    private long nextManeuverTick;
    private int maneuverTicks;
    @Nullable
    private Vec3 destination;

    public TacticalManeuverGoal(AbstractUnit unit) {
        this.unit = unit;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // nextManeuverTick starts at 0, so the first maneuver does not wait for a cooldown.
        if (!canManeuver() || this.unit.getSoldierState() != SoldierState.ENGAGE
                || this.unit.m_9236_().m_46467_() < this.nextManeuverTick) {
            return false;
        }
        // The destination is picked on each start check, with a fresh random side each time.
        this.destination = pickDestination(this.unit.m_5448_());
        return this.destination != null;
    }

    @Override
    public void m_8056_() {
        this.maneuverTicks = 0;
        this.unit.setSoldierState(SoldierState.TACTICAL_MOV);
        TacticalNavigationHelper.moveTo(this.unit, this.destination, MANEUVER_SPEED * this.unit.getTacticalSpeedMultiplier());
    }

    @Override
    public boolean m_8045_() {
        // These run in order, so a state change made by the manager or another goal ends the move
        // before the distance check.
        return canManeuver() && this.unit.getSoldierState() == SoldierState.TACTICAL_MOV
                && this.maneuverTicks < MAX_MANEUVER_TICKS
                && this.unit.m_20238_(this.destination) > REACHED_SQR && !this.unit.m_21573_().m_26571_();
    }

    @Override
    public void m_8037_() {
        // Only counts running ticks; at 60 the move is cut off even if the unit has not arrived.
        this.maneuverTicks++;
    }

    @Override
    public void m_8041_() {
        this.unit.m_21573_().m_26573_();
        // The manager may have moved the unit on (cover, search); only its own state is handed back.
        if (this.unit.getSoldierState() == SoldierState.TACTICAL_MOV) {
            this.unit.setSoldierState(SoldierState.ENGAGE);
        }
        this.destination = null;
        // The next maneuver waits at least 40 ticks, plus a random extra delay, so strafes are
        // spaced out.
        this.nextManeuverTick = this.unit.m_9236_().m_46467_() + 40 + this.unit.m_217043_().m_188503_(40);
    }

    private boolean canManeuver() {
        LivingEntity target = this.unit.m_5448_();
        // There is no maneuvering without a live target, while suppressed, under the manager's
        // lock, under a commander movement order, or in AMBUSH.
        if (target == null || !target.m_6084_() || SemUnitPredicates.isOnFootMovementSuppressed(this.unit)
                || this.unit.isMovementLockedByManager() || CommanderOrderGoal.holdsMovement(this.unit)
                || this.unit.getTacticalCombatState() == TacticalCombatState.AMBUSH) {
            return false;
        }
        // Only a target seen at the last decision is worth maneuvering against.
        return this.unit.sawTargetAtLastDecision();
    }

    @Nullable
    private Vec3 pickDestination(LivingEntity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(this.unit.m_20182_());
        // The vector is flattened, so height difference does not change direction or range.
        toTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        double distance = toTarget.m_82553_();
        // A target almost straight above or below gives no direction, so there is no move.
        if (distance < 0.001D) {
            return null;
        }
        Vec3 forward = toTarget.m_82490_(1.0D / distance);
        // This is forward turned a quarter turn in the horizontal plane; for example, forward
        // (1,0,0) gives lateral (0,0,1).
        Vec3 lateral = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double side = this.unit.m_217043_().m_188503_(2) == 0 ? 1.0D : -1.0D;
        CombatDecisionContext context = this.unit.getLastCombatDecisionContext();
        // Falls back to the unit's own profile when no decision context has been stored yet.
        RoleBehaviorProfile profile = context != null ? context.roleProfile() : RoleBehaviorProfile.forUnit(this.unit);

        Vec3 offset;
        // Example: a target 10 blocks east gives forward (1,0,0); with side -1, the backing-off
        // offset is (-4,0,-1), the push offset is (3,0,-2), and a strafe moves only along z.
        if (distance < profile.preferredMinRange()) {
            offset = forward.m_82490_(-4.0D).m_82549_(lateral.m_82490_(side));
        } else if (this.unit.getTacticalCombatState() == TacticalCombatState.PUSH) {
            offset = forward.m_82490_(3.0D).m_82549_(lateral.m_82490_(side * 2.0D));
        } else {
            offset = lateral.m_82490_(side * (2.0D + this.unit.m_217043_().m_188503_(3)));
        }
        // The offset is applied to the unit's position and rounded to a block.
        BlockPos base = BlockPos.m_274446_(this.unit.m_20182_().m_82549_(offset));
        // The spot may be a step up or down from the unit's level; hazards are never chosen.
        for (int dy : new int[] {0, 1, -1}) {
            // Candidates are tried at the same level first, then one up, then one down.
            BlockPos candidate = base.m_7918_(0, dy, 0);
            if (TacticalHazardHelper.isSafeStandable(this.unit.m_9236_(), candidate)) {
                return Vec3.m_82539_(candidate);
            }
        }
        // No safe spot means m_8036_ fails without touching the cooldown, so the next start check
        // tries again with a new random side.
        return null;
    }
}

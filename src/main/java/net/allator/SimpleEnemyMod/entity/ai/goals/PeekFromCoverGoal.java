package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalHazardHelper;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;

import org.jetbrains.annotations.Nullable;

/**
 * A unit holding cover without sight of its target steps out to a side spot that sees the target,
 * stays there while RangedGunAttackGoal fires, then steps back. Strong suppression cuts the peek
 * short. The unit stays HOLD_COVER throughout.
 */
public class PeekFromCoverGoal extends Goal {
    private static final int MAX_MOVE_TICKS = 40;
    private static final int PEEK_TICKS = 40;
    /** A finished path leaves the unit within 0.45 of the spot's centre on each axis. */
    private static final double REACHED_SQR = 0.75D * 0.75D;

    private enum Phase { OUT, PEEK, BACK, DONE }

    private final AbstractUnit unit;
    private final double speed;
    private Phase phase = Phase.DONE;
    private int phaseTicks;
    private long nextPeekTick;
    @Nullable
    private BlockPos peekSpot;

    public PeekFromCoverGoal(AbstractUnit unit, double speed) {
        this.unit = unit;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!inCover() || this.unit.m_9236_().m_46467_() < this.nextPeekTick) {
            return false;
        }
        // From cover the target is still in sight, so the gun goal fires without a peek.
        if (this.unit.sawTargetAtLastDecision()) {
            return false;
        }
        this.peekSpot = findPeekSpot(this.unit.getCoverBlock(), this.unit.m_5448_());
        if (this.peekSpot == null) {
            this.nextPeekTick = this.unit.m_9236_().m_46467_() + 20;
        }
        return this.peekSpot != null;
    }

    @Override
    public void m_8056_() {
        enter(Phase.OUT, this.peekSpot);
    }

    @Override
    public boolean m_8045_() {
        return this.phase != Phase.DONE && inCover();
    }

    @Override
    public void m_8037_() {
        this.phaseTicks++;
        boolean suppressed = this.unit.getGenericSuppressionLevel() >= TacticalAiConfig.suppressionStrongThreshold();
        switch (this.phase) {
            case OUT -> {
                if (suppressed || this.phaseTicks > MAX_MOVE_TICKS) {
                    enter(Phase.BACK, this.unit.getCoverBlock());
                } else if (reached(this.peekSpot)) {
                    this.unit.m_21573_().m_26573_();
                    enter(Phase.PEEK, null);
                }
            }
            case PEEK -> {
                if (suppressed || this.phaseTicks > PEEK_TICKS) {
                    enter(Phase.BACK, this.unit.getCoverBlock());
                }
            }
            case BACK -> {
                if (reached(this.unit.getCoverBlock()) || this.phaseTicks > MAX_MOVE_TICKS) {
                    this.phase = Phase.DONE;
                }
            }
            default -> {
            }
        }
    }

    @Override
    public void m_8041_() {
        this.unit.m_21573_().m_26573_();
        this.phase = Phase.DONE;
        this.peekSpot = null;
        this.nextPeekTick = this.unit.m_9236_().m_46467_() + 30 + this.unit.m_217043_().m_188503_(30);
    }

    private boolean inCover() {
        LivingEntity target = this.unit.m_5448_();
        return this.unit.getSoldierState() == SoldierState.HOLD_COVER && this.unit.getCoverBlock() != null
                && target != null && target.m_6084_() && !SemUnitPredicates.isOnFootMovementSuppressed(this.unit)
                && !this.unit.isMovementLockedByManager() && !CommanderOrderGoal.holdsMovement(this.unit);
    }

    private void enter(Phase next, @Nullable BlockPos destination) {
        this.phase = next;
        this.phaseTicks = 0;
        if (destination != null) {
            // A path that ends on the spot itself: moveTo's paths may stop a block short of it.
            this.unit.m_21573_().m_26536_(this.unit.m_21573_().m_7864_(destination, 0), this.speed);
        }
    }

    private boolean reached(@Nullable BlockPos pos) {
        return pos == null || this.unit.m_21573_().m_26571_() && this.unit.m_20238_(Vec3.m_82539_(pos)) <= REACHED_SQR;
    }

    /**
     * A spot one or two blocks to a side of the cover block, standable and with a clear ray from
     * its eye height to the target's eyes.
     */
    @Nullable
    private BlockPos findPeekSpot(BlockPos cover, LivingEntity target) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos spot = cover;
            for (int step = 1; step <= 2; step++) {
                spot = spot.m_121945_(direction);
                if (!TacticalHazardHelper.isSafeStandable(this.unit.m_9236_(), spot)) {
                    break;
                }
                Vec3 eyes = Vec3.m_82539_(spot).m_82520_(0.0D, this.unit.m_20192_(), 0.0D);
                ClipContext ray = new ClipContext(eyes, target.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this.unit);
                if (this.unit.m_9236_().m_45547_(ray).m_6662_() == HitResult.Type.MISS) {
                    return spot;
                }
            }
        }
        return null;
    }
}

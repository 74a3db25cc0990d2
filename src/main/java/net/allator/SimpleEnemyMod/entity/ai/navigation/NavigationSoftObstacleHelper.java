/*
 * Gives units two movement aids on each tickTraversalSupport call: an upward push near
 * Blocks.f_50155_ cells, and removal of soft-cover blocks around and ahead of them. The push fires
 * only when the unit is blocked (f_19862_) or its navigation target is higher. Breaking picks
 * cells from the current path, the feet and the movement direction, and removes those
 * TacticalBlockClassifier accepts.
 */
package net.allator.SimpleEnemyMod.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.tactical.TacticalBlockClassifier;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

public final class NavigationSoftObstacleHelper {
    private static final double SIMPLE_LADDER_CLIMB_SPEED = 0.22D;

    private NavigationSoftObstacleHelper() {
    }

    /**
     * Returns when the level's f_46443_ is set or m_6084_ is false; the climb step always runs
     * before breaking, which also needs its config switch.
     */
    public static void tickTraversalSupport(AbstractUnit unit) {
        if (unit.m_9236_().f_46443_ || !unit.m_6084_()) {
            return;
        }
        tickSimpleLadderClimb(unit);
        if (TacticalAiConfig.enableSoftObstacleBreaking()) {
            breakBlockingSoftCover(unit);
        }
    }

    private static void tickSimpleLadderClimb(AbstractUnit unit) {
        if (!TacticalAiConfig.enableLadderFallback() || !isTouchingOrFacingLadder(unit)) {
            return;
        }
        boolean wantsToMoveUp = unit.f_19862_ || hasHigherNavigationTarget(unit);
        if (!wantsToMoveUp) {
            return;
        }

        var motion = unit.m_20184_();
        // Math.max never slows a faster climb: a y motion of 0.4 stays 0.4, while -0.1 becomes
        // 0.22; x and z are kept.
        unit.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, SIMPLE_LADDER_CLIMB_SPEED), motion.f_82481_);
        unit.f_19789_ = 0.0F;
    }

    /**
     * Four cells count: the feet block, the one above it, and that same pair one step along
     * m_6350_.
     */
    private static boolean isTouchingOrFacingLadder(AbstractUnit unit) {
        BlockPos feet = unit.m_20183_();
        if (isLadder(unit.m_9236_().m_8055_(feet)) || isLadder(unit.m_9236_().m_8055_(feet.m_7494_()))) {
            return true;
        }
        Direction facing = unit.m_6350_();
        BlockPos front = feet.m_121945_(facing);
        return isLadder(unit.m_9236_().m_8055_(front)) || isLadder(unit.m_9236_().m_8055_(front.m_7494_()));
    }

    private static boolean hasHigherNavigationTarget(AbstractUnit unit) {
        // Gives false while m_26571_ is true or no target is set; a target at y 70 with feet at y
        // 64 gives true.
        if (unit.m_21573_().m_26571_() || unit.m_21573_().m_26567_() == null) {
            return false;
        }
        return unit.m_21573_().m_26567_().m_123342_() > unit.m_20183_().m_123342_();
    }

    private static boolean isLadder(BlockState state) {
        return state.m_60713_(Blocks.f_50155_);
    }

    private static void breakBlockingSoftCover(AbstractUnit unit) {
        Level level = unit.m_9236_();
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        Path path = unit.m_21573_().m_26570_();
        boolean hasActivePath = path != null && !path.m_77392_();
        boolean isActivelyBlocked = unit.f_19862_;
        // Breaking needs a path with m_77392_ false or a blocked unit; with neither, nothing is
        // touched.
        if (!hasActivePath && !isActivelyBlocked) {
            return;
        }

        BlockPos feet = unit.m_20183_();
        Direction direction = getMovementDirection(unit);
        // Up to eight cells are tried, each together with the block above it: the next path node,
        // the feet, one step ahead, and two steps ahead only when blocked.
        if (hasActivePath) {
            BlockPos nextNode = path.m_77400_();
            tryBreak(level, nextNode, unit);
            tryBreak(level, nextNode.m_7494_(), unit);
        }

        tryBreak(level, feet, unit);
        tryBreak(level, feet.m_7494_(), unit);

        BlockPos front = feet.m_121945_(direction);
        tryBreak(level, front, unit);
        tryBreak(level, front.m_7494_(), unit);

        if (isActivelyBlocked) {
            BlockPos secondFront = front.m_121945_(direction);
            tryBreak(level, secondFront, unit);
            tryBreak(level, secondFront.m_7494_(), unit);
        }
    }

    private static Direction getMovementDirection(AbstractUnit unit) {
        var motion = unit.m_20184_();
        // Motion of 0.005 on x and 0.008 on z is under both 0.01 limits, so m_6350_ is used
        // instead.
        if (Math.abs(motion.f_82479_) > 0.01D || Math.abs(motion.f_82481_) > 0.01D) {
            return Direction.m_122366_(motion.f_82479_, 0.0D, motion.f_82481_);
        }
        return unit.m_6350_();
    }

    private static void tryBreak(Level level, BlockPos pos, AbstractUnit unit) {
        BlockState state = level.m_8055_(pos);
        if (!isBreakableNavigationSoftCover(state)) {
            return;
        }
        // m_26569_ runs once per block removed, so a single call may run it several times.
        level.m_46953_(pos, false, unit);
        unit.m_21573_().m_26569_();
    }

    public static boolean isBreakableNavigationSoftCover(BlockState state) {
        return TacticalBlockClassifier.isBreakableNavigationSoftCover(state);
    }

    public static boolean isGlassLike(BlockState state) {
        return TacticalBlockClassifier.isGlassLike(state);
    }

}

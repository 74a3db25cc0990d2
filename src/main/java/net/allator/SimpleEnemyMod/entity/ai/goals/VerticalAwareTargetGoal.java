/*
 * Picks the nearest acceptable entity of one class from a box whose vertical reach is a separate
 * value, and may swap to a nearer threat while a target is held. A scan collects candidates in
 * m_7255_'s box, filters them with isValidBaseTarget, sorts them nearest first, and returns the
 * first that passes TacticalLineOfSightHelper within a capped number of checks. m_8045_ keeps a
 * target while it stays valid and, when sight is required, for a bounded run of unseen calls.
 * m_8056_ and m_8041_ reset the unseen counter and the close-threat scan clock.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.sensing.TacticalLineOfSightHelper;

public class VerticalAwareTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
    /**
     * Passed to the superclass and also used as the bound of the draw in m_8036_.
     */
    private static final int TARGET_SCAN_INTERVAL = 10;
    /**
     * Caps line-of-sight checks per full scan; candidates are checked nearest first, so any beyond
     * this count are never tried.
     */
    private static final int MAX_TACTICAL_LOS_CANDIDATES = 32;

    private final Class<T> targetClass;
    private final boolean tacticalMustSee;
    private final double verticalRange;
    /**
     * Built once with the predicate; its range is set again to m_7623_() on every use in
     * isValidBaseTarget.
     */
    private final TargetingConditions tacticalTargetConditions;
    private int tacticalUnseenTicks;
    /**
     * Starts at 60 and changes only through m_26146_.
     */
    private int tacticalUnseenMemoryTicks = 60;
    /**
     * World time before which maybeSwitchToCloseThreat skips its scan; zero lets the first check
     * run at once.
     */
    private long nextCloseThreatScanTick;

    public VerticalAwareTargetGoal(Mob mob, Class<T> targetClass, boolean mustSee, double verticalRange) {
        this(mob, targetClass, mustSee, verticalRange, null);
    }

    public VerticalAwareTargetGoal(Mob mob, Class<T> targetClass, boolean mustSee, double verticalRange,
                                   @Nullable Predicate<LivingEntity> predicate) {
        // tacticalMustSee is kept here and applied through TacticalLineOfSightHelper rather than
        // passed up.
        super(mob, targetClass, TARGET_SCAN_INTERVAL, false, false, predicate);
        this.targetClass = targetClass;
        this.tacticalMustSee = mustSee;
        this.verticalRange = verticalRange;
        this.tacticalTargetConditions = TargetingConditions.m_148352_()
                .m_26883_(this.m_7623_())
                .m_26888_(predicate)
                .m_148355_();
    }

    @Override
    public boolean m_8036_() {
        // The scan runs only when this draw is zero, which keeps the search and sight checks off
        // most calls.
        if (this.f_26135_.m_217043_().m_188503_(TARGET_SCAN_INTERVAL) != 0) {
            return false;
        }

        // Stores the result in f_26050_, which is null when no candidate passes.
        this.f_26050_ = this.findNearestTacticalTarget(this.m_7623_(), MAX_TACTICAL_LOS_CANDIDATES);
        return this.f_26050_ != null;
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) {
            return false;
        }

        LivingEntity currentTarget = this.f_26135_.m_5448_();
        // Base validity is checked again on every call, so a target that stops passing
        // isValidBaseTarget is dropped at once.
        if (currentTarget == null || !this.isValidBaseTarget(currentTarget)) {
            return false;
        }

        // Runs before the sight check and may replace the mob's target.
        this.maybeSwitchToCloseThreat(currentTarget);
        if (this.tacticalMustSee) {
            boolean visible = TacticalLineOfSightHelper.canSeeForTargeting(this.f_26135_, currentTarget, true);
            if (visible) {
                this.tacticalUnseenTicks = 0;
                return true;
            }

            // Keep the target for a while after losing sight of it
            this.tacticalUnseenTicks++;
            // With the default 60, each visible call resets the count; 60 unseen calls in a row
            // still keep the target and the 61st returns false.
            return this.tacticalUnseenTicks <= this.tacticalUnseenMemoryTicks;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        // Resetting here gives a new target the full unseen allowance and lets the first
        // close-threat scan run immediately.
        this.tacticalUnseenTicks = 0;
        this.nextCloseThreatScanTick = 0L;
        super.m_8056_();
    }

    @Override
    public void m_8041_() {
        this.tacticalUnseenTicks = 0;
        this.nextCloseThreatScanTick = 0L;
        super.m_8041_();
    }

    @Override
    public VerticalAwareTargetGoal<T> m_26146_(int unseenMemoryTicks) {
        // Keeps the superclass value and this class's copy in step and returns this for chaining.
        super.m_26146_(unseenMemoryTicks);
        this.tacticalUnseenMemoryTicks = unseenMemoryTicks;
        return this;
    }

    private void maybeSwitchToCloseThreat(LivingEntity currentTarget) {
        if (!TacticalAiConfig.enableDistanceTargetPriority()) {
            return;
        }

        long now = this.f_26135_.m_9236_().m_46467_();
        if (now < this.nextCloseThreatScanTick) {
            return;
        }

        // A config value of zero or less becomes 1; with now 200 and an interval of 20, the next
        // scan is allowed at 220.
        this.nextCloseThreatScanTick = now + Math.max(1, TacticalAiConfig.closeThreatSwitchScanIntervalTicks());
        double closeRange = Math.max(1.0D, TacticalAiConfig.closeThreatSwitchDistance());
        // Uses a smaller cap of 12 sight checks, and findNearestTacticalTarget clamps the range to
        // at least 1 and at most m_7623_().
        T closeThreat = this.findNearestTacticalTarget(closeRange, 12);
        if (closeThreat == null || closeThreat == currentTarget) {
            return;
        }

        double currentDistanceSq = this.f_26135_.m_20280_(currentTarget);
        double candidateDistanceSq = this.f_26135_.m_20280_(closeThreat);
        double closeRangeSq = closeRange * closeRange;
        double ratio = TacticalAiConfig.closeThreatSwitchRatio();

        // Switch when the current target is out of close range, much farther away, or no longer visible
        boolean currentIsFar = currentDistanceSq > closeRangeSq;
        // With a ratio of 0.5 and a current value of 100, a candidate at 36 triggers a switch (36
        // < 50), but one at 64 does not unless another condition holds.
        boolean candidateIsMuchCloser = candidateDistanceSq < currentDistanceSq * ratio;
        boolean currentNotVisible = this.tacticalMustSee
                && !TacticalLineOfSightHelper.canSeeForTargeting(this.f_26135_, currentTarget, true);
        if (currentIsFar || candidateIsMuchCloser || currentNotVisible) {
            // Sets both the mob's target and f_26050_ so they agree, and clears the unseen count
            // for the new target.
            this.f_26135_.m_6710_(closeThreat);
            this.f_26050_ = closeThreat;
            this.tacticalUnseenTicks = 0;
        }
    }

    @Nullable
    private T findNearestTacticalTarget(double horizontalRange, int maxLosCandidates) {
        // For example, horizontalRange 6 with m_7623_() of 16 gives 6, and 0.5 gives 1.
        double range = Math.max(1.0D, Math.min(horizontalRange, this.m_7623_()));
        AABB searchArea = this.m_7255_(range);
        List<T> candidates = this.f_26135_.m_9236_().m_6443_(
                this.targetClass,
                searchArea,
                this::isValidBaseTarget
        );
        // Nearest first, by the same m_20280_ value that maybeSwitchToCloseThreat compares.
        candidates.sort(Comparator.comparingDouble(this.f_26135_::m_20280_));

        int tacticalLosChecks = 0;
        for (T candidate : candidates) {
            // The counter rises before the comparison, so exactly max(1, maxLosCandidates)
            // candidates are tried; a cap of zero or less still allows one.
            if (tacticalLosChecks++ >= Math.max(1, maxLosCandidates)) {
                break;
            }

            // When sight is not required, the helper is called with false.
            if (TacticalLineOfSightHelper.canSeeForTargeting(this.f_26135_, candidate, this.tacticalMustSee)) {
                return candidate;
            }
        }

        return null;
    }

    private boolean isValidBaseTarget(LivingEntity target) {
        // Null, the mob itself and entities failing any of these checks are rejected before the
        // conditions test.
        if (target == null
                || target == this.f_26135_
                || !target.m_6084_()
                || target.m_5833_()
                || !this.targetClass.isInstance(target)
                || !this.f_26135_.m_6779_(target)) {
            return false;
        }

        // The range is reapplied on each call so the test follows the current m_7623_().
        return this.tacticalTargetConditions
                .m_26883_(this.m_7623_())
                .m_26885_(this.f_26135_, target);
    }

    /**
     * Expands the box from m_20191_ by followRange on the first and third axes but always by
     * verticalRange on the second; with 16 and 4, that is 16 each way across and 4 up and down.
     */
    protected AABB m_7255_(double followRange) {
        return this.f_26135_.m_20191_().m_82377_(followRange, this.verticalRange, followRange);
    }
}

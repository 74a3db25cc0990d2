// Stand-in for Minecraft's GoalSelector (host code, not rebuilt): runs goals by priority and control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_148105_(Predicate<Goal> filter) {
        availableGoals.stream().filter(wrapped -> filter.test(wrapped.m_26015_()) && wrapped.m_7620_()).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(wrapped -> filter.test(wrapped.m_26015_()));
    }

    /**
     * Stops running goals that cannot continue, starts usable goals whose flags are free or held
     * by interruptible goals of lower priority (those are stopped), then ticks the running ones.
     */
    public void m_25373_() {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) {
                wrapped.m_8041_();
            }
        }
        lockedFlags.entrySet().removeIf(entry -> !entry.getValue().m_7620_());
        for (WrappedGoal wrapped : availableGoals) {
            if (!wrapped.m_7620_() && canReplaceAll(wrapped) && wrapped.m_8036_()) {
                for (Goal.Flag flag : wrapped.m_7684_()) {
                    lockedFlags.getOrDefault(flag, NO_GOAL).m_8041_();
                    lockedFlags.put(flag, wrapped);
                }
                wrapped.m_8056_();
            }
        }
        m_186081_(true);
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }

    /** tickRunningGoals: on the in-between ticks only goals that need every tick are ticked. */
    public void m_186081_(boolean tickAll) {
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.m_7620_() && (tickAll || wrapped.m_183429_())) {
                wrapped.m_8037_();
            }
        }
    }

    public Set<WrappedGoal> m_25386_() {
        return availableGoals;
    }
}

package net.allator.SimpleEnemyMod.api.event;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.neoforged.bus.api.Event;

/**
 * Fires when a unit's goals are set up for its role. Subscribers can inject
 * extra goals into the passed selectors.
 *
 * <p>Both the goal selector and the target selector are exposed so you can
 * register against either of them.
 */
public class UnitGoalsSetupEvent extends Event {
    /**
     * Fields are final, so subscribers cannot swap the selectors and can only add to the instances
     * passed in. The event is not cancellable, so goal setup cannot be vetoed here.
     */
    private final AbstractUnit unit;
    private final UnitRole role;
    private final GoalSelector goalSelector;
    private final GoalSelector targetSelector;

    public UnitGoalsSetupEvent(AbstractUnit unit, UnitRole role, GoalSelector goalSelector, GoalSelector targetSelector) {
        this.unit = unit;
        this.role = role;
        this.goalSelector = goalSelector;
        this.targetSelector = targetSelector;
    }

    public AbstractUnit getUnit() { return unit; }
    public UnitRole getRole() { return role; }
    public GoalSelector getGoalSelector() { return goalSelector; }
    public GoalSelector getTargetSelector() { return targetSelector; }
}

/*
 * Event types posted around a unit's target selection. The base stores only the unit. Pre carries
 * the candidate target plus a mutable TriState result, and Post reports the old and new target
 * with no setters. Neither phase implements ICancellableEvent, so a veto goes through the result
 * rather than cancellation.
 */
package net.allator.SimpleEnemyMod.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;

/**
 * Fires around a unit's target selection.
 *
 * <p>Subclasses:
 * <ul>
 *   <li>{@link Pre} – subscribers can veto a target via
 *       <code>setResult(TriState.FALSE)</code>, force it via
 *       <code>TriState.TRUE</code>, or leave <code>DEFAULT</code>.</li>
 *   <li>{@link Post} – carries the old and new target. Read-only.</li>
 * </ul>
 */
public abstract class UnitTargetEvent extends Event {

    private final AbstractUnit unit;

    protected UnitTargetEvent(AbstractUnit unit) {
        this.unit = unit;
    }

    public AbstractUnit getUnit() {
        return unit;
    }

    public static class Pre extends UnitTargetEvent {
        private final LivingEntity target;
        /**
         * Starts as DEFAULT; each setResult call replaces the previous value, so with several
         * subscribers the last one to set it wins.
         */
        private TriState result = TriState.DEFAULT;

        public Pre(AbstractUnit unit, LivingEntity target) {
            super(unit);
            this.target = target;
        }

        public LivingEntity getTarget() {
            return target;
        }

        public TriState getResult() {
            return result;
        }

        public void setResult(TriState result) {
            this.result = result;
        }
    }

    public static class Post extends UnitTargetEvent {
        /**
         * Both targets may be null, so handlers must check before use.
         */
        @Nullable
        private final LivingEntity oldTarget;
        @Nullable
        private final LivingEntity newTarget;

        public Post(AbstractUnit unit, @Nullable LivingEntity oldTarget, @Nullable LivingEntity newTarget) {
            super(unit);
            this.oldTarget = oldTarget;
            this.newTarget = newTarget;
        }

        @Nullable
        public LivingEntity getOldTarget() {
            return oldTarget;
        }

        @Nullable
        public LivingEntity getNewTarget() {
            return newTarget;
        }
    }
}

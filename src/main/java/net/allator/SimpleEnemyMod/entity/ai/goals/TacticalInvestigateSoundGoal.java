/*
 * Drives an AbstractUnit toward the last spot where it heard an enemy, while tactical hearing is
 * enabled and m_5448_() returns null. Each tick it looks just above that spot and clears the heard
 * threat once within the configured reach distance, which ends the goal. Otherwise it moves toward
 * a per-unit offset point near the sound and logs a scenario event at most once every 40 ticks.
 */
package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;
import java.util.Locale;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

public class TacticalInvestigateSoundGoal extends Goal {
    private final AbstractUnit unit;
    /**
     * Starting at -40 lets the first tick log right away for any tick count of zero or more.
     */
    private long lastInvestigateSoundLogTick = -40L;

    public TacticalInvestigateSoundGoal(AbstractUnit unit) {
        this.unit = unit;
        // Claims MOVE and LOOK, so goals sharing either flag cannot run alongside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return TacticalAiConfig.enableTacticalHearing()
                && this.unit.hasHeardThreat()
                && this.unit.m_5448_() == null;
    }

    @Override
    public boolean m_8045_() {
        // Runs under the same conditions it starts with, so clearing the heard threat stops it.
        return this.m_8036_();
    }

    @Override
    public void m_8037_() {
        Vec3 heardPosition = this.unit.getLastHeardEnemyPosition();
        if (heardPosition == null) {
            return;
        }

        this.unit.m_21563_().m_24946_(heardPosition.f_82479_, heardPosition.f_82480_ + 1.0D, heardPosition.f_82481_);
        double reachedDistance = TacticalAiConfig.soundInvestigateReachedDistance();
        // Squared distances avoid a square root; a reach of 2.0 compares against 4.0.
        if (this.unit.m_20182_().m_82557_(heardPosition) <= reachedDistance * reachedDistance) {
            this.unit.clearHeardThreat();
            return;
        }

        // A move is issued only on ticks where m_26571_() is true, not on every tick.
        if (this.unit.m_21573_().m_26571_()) {
            Vec3 destination = this.spreadInvestigationPoint(heardPosition);
            TacticalNavigationHelper.moveTo(
                    this.unit,
                    destination.f_82479_,
                    destination.f_82480_,
                    destination.f_82481_,
                    TacticalAiConfig.soundInvestigateSpeed()
            );
        }

        long now = this.unit.m_9236_().m_46467_();
        if (now - this.lastInvestigateSoundLogTick >= 40L) {
            this.lastInvestigateSoundLogTick = now;
            SemScenarioRuntimeManager.get().logTrackedEntityEvent(
                    "INVESTIGATE_SOUND",
                    this.unit,
                    "pos=" + String.format(Locale.ROOT, "%.2f,%.2f,%.2f", heardPosition.f_82479_, heardPosition.f_82480_, heardPosition.f_82481_)
                            + " strength=" + String.format(Locale.ROOT, "%.2f", this.unit.getLastHeardEnemyStrength())
            );
        }
    }

    // Offsets the target by a per-unit angle and radius derived from the UUID so units don't converge on one spot.
    private Vec3 spreadInvestigationPoint(Vec3 heardPosition) {
        int hash = this.unit.m_20148_().hashCode();
        double angle = ((hash & 0xFFFF) / 65535.0D) * Math.PI * 2.0D;
        // Arithmetic shift keeps the sign, so abs of the remainder is 0 to 3 and the radius is 1.5
        // to 4.5; for example, low bits 16384 give about a quarter turn, and upper bits 3 give
        // 4.5.
        double radius = 1.5D + Math.abs((hash >> 16) % 4);
        return heardPosition.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
    }
}

package net.allator.SimpleEnemyMod.entity.ai.goals;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.awareness.CombatSoundAwarenessManager;
import net.allator.SimpleEnemyMod.entity.ai.orders.ICommandableMob;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.ai.sensing.TacticalLineOfSightHelper;
import net.allator.SimpleEnemyMod.entity.ai.suppression.CombatSuppressionManager;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.jetbrains.annotations.Nullable;

/**
 * Fires the held TaCZ gun in bursts at a visible target. It claims only LOOK, so it keeps firing
 * while the movement goals run. The gun's own rate of fire spaces the shots of a burst: a shot the
 * gun refuses (cool-down) is simply tried again next tick.
 */
public class RangedGunAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final float maxShootDistance;
    private final float baseSpread;
    private final float spreadIncrease;
    private final int minBurst;
    private final int maxBurst;
    private final int minBurstCooldown;
    private final int maxBurstCooldown;
    private int shotsLeftInBurst;
    private int shotsFiredInBurst;
    private int cooldownTicks;
    @Nullable
    private LivingEntity losTarget;
    private long losCheckedTick;
    private boolean losVisible;

    public RangedGunAttackGoal(PathfinderMob mob, float maxShootDistance, float baseSpread, float spreadIncrease,
                               int minBurst, int maxBurst, int minBurstCooldown, int maxBurstCooldown) {
        this.mob = mob;
        this.maxShootDistance = maxShootDistance;
        this.baseSpread = baseSpread;
        this.spreadIncrease = spreadIncrease;
        this.minBurst = minBurst;
        this.maxBurst = maxBurst;
        this.minBurstCooldown = minBurstCooldown;
        this.maxBurstCooldown = maxBurstCooldown;
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_() && !holdsFire()
                && this.mob.m_20280_(target) <= (double) this.maxShootDistance * this.maxShootDistance;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8041_() {
        // An interrupted burst is dropped; the next target starts with a fresh one.
        this.shotsLeftInBurst = 0;
        this.losTarget = null;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
            return;
        }
        // A target out of sight pauses the burst without ending it.
        if (!canSee(target)) {
            return;
        }
        if (this.shotsLeftInBurst <= 0) {
            this.shotsLeftInBurst = between(this.minBurst, this.maxBurst);
            this.shotsFiredInBurst = 0;
        }
        if (fire(target)) {
            this.shotsFiredInBurst++;
            if (--this.shotsLeftInBurst <= 0) {
                this.cooldownTicks = between(this.minBurstCooldown, this.maxBurstCooldown);
            }
        }
    }

    /**
     * Small-arms suppressors registered through the API and a CEASE_FIRE order both hold fire.
     */
    private boolean holdsFire() {
        return SemUnitPredicates.isSmallArmsSuppressed(this.mob)
                || this.mob instanceof ICommandableMob commandable && commandable.getOrder() == OrderType.CEASE_FIRE;
    }

    /**
     * Sight on the same target is re-tested at most every aiLosCacheTicks.
     */
    private boolean canSee(LivingEntity target) {
        long now = this.mob.m_9236_().m_46467_();
        if (target != this.losTarget || now - this.losCheckedTick >= TacticalAiConfig.aiLosCacheTicks()) {
            this.losTarget = target;
            this.losCheckedTick = now;
            this.losVisible = TacticalLineOfSightHelper.canSeeForTargeting(this.mob, target, true);
        }
        return this.losVisible;
    }

    /**
     * Aims from the eyes at the target's upper body and turns the aim by a random angle of up to
     * the spread in degrees: base, plus the increase for each shot already in this burst, plus the
     * suppression penalty per point of the shooter's suppression.
     */
    private boolean fire(LivingEntity target) {
        float suppression = this.mob instanceof AbstractUnit unit ? unit.getGenericSuppressionLevel() : 0.0F;
        float spread = this.baseSpread + this.spreadIncrease * this.shotsFiredInBurst
                + (float) TacticalAiConfig.suppressionAccuracySpreadPenalty() * suppression;
        Vec3 eyes = this.mob.m_146892_();
        double dx = target.m_20185_() - eyes.f_82479_;
        double dy = target.m_20186_() + target.m_20206_() * 0.6D - eyes.f_82480_;
        double dz = target.m_20189_() - eyes.f_82481_;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F + jitter(spread);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))) + jitter(spread);
        if (IGunOperator.fromLivingEntity(this.mob).shoot(() -> pitch, () -> yaw) != ShootResult.SUCCESS) {
            return false;
        }
        // Bullets from units make no sound on impact (BulletImpactEventHandler), so the shot is
        // heard here, and the target's surroundings are suppressed even when the bullet misses.
        CombatSoundAwarenessManager.emitGunshot(this.mob.m_9236_(), this.mob, this.mob.m_20182_(), TacticalAiConfig.gunshotHearingRadius());
        CombatSuppressionManager.emitGunfireSuppression(this.mob.m_9236_(), this.mob, target.m_20182_(), TacticalAiConfig.suppressionImpactRadius());
        return true;
    }

    private float jitter(float spread) {
        return (this.mob.m_217043_().m_188501_() * 2.0F - 1.0F) * spread;
    }

    private int between(int min, int max) {
        return min + this.mob.m_217043_().m_188503_(Math.max(0, max - min) + 1);
    }
}

// Stand-in for Minecraft's TargetingConditions (host code, not rebuilt): the tests an entity must pass to be targeted.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private double range = -1.0D;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions() {
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions();
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_148355_() {
        this.checkLineOfSight = false;
        return this;
    }

    /** ignoreInvisibilityTesting: the stand-in has no invisibility, so there is nothing to switch off. */
    public TargetingConditions m_26893_() {
        return this;
    }

    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /** The target must be seeable, pass the selector, be attackable, within range (at least 2) and in sight. */
    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_142065_() || (selector != null && !selector.test(target))) {
            return false;
        }
        if (attacker == null) {
            return target.m_142066_();
        }
        if (!attacker.m_6779_(target)) {
            return false;
        }
        if (range > 0.0D) {
            double max = Math.max(range, 2.0D);
            if (attacker.m_20280_(target) > max * max) {
                return false;
            }
        }
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.m_21574_().m_148306_(target);
    }
}

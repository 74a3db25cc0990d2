// Stand-in for Minecraft's NearestAttackableTargetGoal (host code, not rebuilt): now and then targets the nearest fitting entity.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    @Nullable
    protected LivingEntity f_26050_;
    protected TargetingConditions f_26051_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        // The mustReach argument is dropped here, so this stub never checks that a path to the
        // target exists, unlike Minecraft, which passes it on to TargetGoal.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = m_186073_(randomInterval);
        m_7021_(EnumSet.of(Flag.TARGET));
        this.f_26051_ = TargetingConditions.m_148352_().m_26883_(m_7623_()).m_26888_(selector);
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) {
            return false;
        }
        m_26073_();
        return f_26050_ != null;
    }

    protected AABB m_7255_(double followDistance) {
        return f_26135_.m_20191_().m_82377_(followDistance, 4.0D, followDistance);
    }

    /** The nearest entity of the type in the search box that passes the targeting conditions. */
    protected void m_26073_() {
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        for (T candidate : f_26135_.m_9236_().m_45976_(f_26048_, m_7255_(m_7623_()))) {
            double distance = f_26135_.m_20280_(candidate);
            if (distance < best && f_26051_.m_26885_(f_26135_, candidate)) {
                best = distance;
                f_26050_ = candidate;
            }
        }
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        super.m_8056_();
    }
}

// Stand-in for Minecraft's RandomStrollGoal (host code, not rebuilt): now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected double f_25726_;
    protected double f_25727_;
    protected double f_25728_;
    protected final double f_25729_;
    protected int f_25730_;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.f_25730_ = 120;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /** Idle mobs (no action for 100 ticks: far from players and not persistent) do not stroll. */
    @Override
    public boolean m_8036_() {
        if (f_25725_.m_21216_() >= 100 || f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) {
            return false;
        }
        Vec3 pos = m_7037_();
        if (pos == null) {
            return false;
        }
        f_25726_ = pos.f_82479_;
        f_25727_ = pos.f_82480_;
        f_25728_ = pos.f_82481_;
        return true;
    }

    @Nullable
    protected Vec3 m_7037_() {
        return LandRandomPos.m_148488_(f_25725_, 10, 7);
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}

// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (host code, not rebuilt): a stroll that heads for land when in water.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Nullable
    @Override
    protected Vec3 m_7037_() {
        return f_25725_.m_20072_() ? LandRandomPos.m_148488_(f_25725_, 15, 7) : super.m_7037_();
    }
}

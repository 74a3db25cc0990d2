// Stand-in for Minecraft's GroundPathNavigation (host code, not rebuilt): navigation for mobs that walk.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors: paths may then lead through closed wooden doors. */
    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** canUpdatePath: a walker plans from the ground, a ladder or water, not in mid-air. */
    @Override
    protected boolean m_7632_() {
        return f_26494_.m_20096_() || f_26494_.m_6147_() || f_26494_.m_20069_();
    }

    /** A target in the air is moved down onto what is below it (64 blocks at most), one in a solid block up out of it. */
    @Nullable
    @Override
    public Path m_7864_(BlockPos target, int reachRange) {
        BlockPos pos = target;
        for (int i = 0; i < 64 && f_26495_.m_8055_(pos.m_7495_()).m_60795_(); i++) {
            pos = pos.m_7495_();
        }
        for (int i = 0; i < 64 && f_26495_.m_8055_(pos).m_280296_(); i++) {
            pos = pos.m_7494_();
        }
        return super.m_7864_(pos, reachRange);
    }
}

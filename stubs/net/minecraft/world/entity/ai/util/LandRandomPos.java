// Stand-in for Minecraft's LandRandomPos (host code, not rebuilt): random nearby spots a walking mob can stand on.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    @Nullable
    public static Vec3 m_148488_(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, null);
    }

    /** A spot on the target's side of the mob (within 90 degrees of the direction to it). */
    @Nullable
    public static Vec3 m_148492_(PathfinderMob mob, int horizontal, int vertical, Vec3 target) {
        return find(mob, horizontal, vertical, target.m_82546_(mob.m_20182_()));
    }

    /**
     * Ten tries: an offset within the box (or the cone), lifted out of solid blocks and lowered onto
     * the ground; the first spot with open feet and head on a block is taken.
     */
    @Nullable
    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, @Nullable Vec3 direction) {
        RandomSource random = mob.m_217043_();
        Level level = mob.m_9236_();
        for (int attempt = 0; attempt < 10; attempt++) {
            double dx;
            double dz;
            if (direction == null) {
                dx = random.m_188503_(2 * horizontal + 1) - horizontal;
                dz = random.m_188503_(2 * horizontal + 1) - horizontal;
            } else {
                double angle = Math.atan2(direction.f_82481_, direction.f_82479_) + (2.0D * random.m_188501_() - 1.0D) * Math.PI / 2.0D;
                double distance = Math.sqrt(random.m_188500_()) * Math.sqrt(2.0D) * horizontal;
                dx = distance * Math.cos(angle);
                dz = distance * Math.sin(angle);
                if (Math.abs(dx) > horizontal || Math.abs(dz) > horizontal) {
                    continue;
                }
            }
            BlockPos pos = mob.m_20183_().m_7918_((int) dx, random.m_188503_(2 * vertical + 1) - vertical, (int) dz);
            for (int up = 0; up < vertical && !open(level, pos); up++) {
                pos = pos.m_7494_();
            }
            for (int down = 0; down < 2 * vertical && open(level, pos.m_7495_()); down++) {
                pos = pos.m_7495_();
            }
            if (open(level, pos) && open(level, pos.m_7494_()) && !open(level, pos.m_7495_())) {
                return Vec3.m_82539_(pos);
            }
        }
        return null;
    }

    private static boolean open(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }
}

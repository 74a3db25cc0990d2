// Stand-in for Minecraft's VoxelShape (host code, not rebuilt): a block's shape as boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs: the boxes of the shape, block-local (0..1). */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /**
     * clip: the nearest point where the segment from-to enters the shape placed at pos, or null.
     * A start inside the shape is a hit at the start, flagged inside.
     */
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        if (boxes.isEmpty() || d[0] * d[0] + d[1] * d[1] + d[2] * d[2] < 1.0E-7D) {
            return null;
        }
        int[] p = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB b : boxes) {
            double[] min = {b.f_82288_ + p[0], b.f_82289_ + p[1], b.f_82290_ + p[2]};
            double[] max = {b.f_82291_ + p[0], b.f_82292_ + p[1], b.f_82293_ + p[2]};
            double enter = 0.0D;
            double exit = 1.0D;
            int enterAxis = -1;
            for (int a = 0; a < 3 && enter <= exit; a++) {
                if (Math.abs(d[a]) < 1.0E-12D) {
                    if (o[a] < min[a] || o[a] > max[a]) enter = 2.0D;
                    continue;
                }
                double t1 = (min[a] - o[a]) / d[a];
                double t2 = (max[a] - o[a]) / d[a];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    enterAxis = a;
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter > exit || enter >= bestT) {
                continue;
            }
            Direction face = switch (enterAxis) {
                case 0 -> d[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> d[1] > 0 ? Direction.DOWN : Direction.UP;
                case 2 -> d[2] > 0 ? Direction.NORTH : Direction.SOUTH;
                default -> Direction.m_122366_(-d[0], -d[1], -d[2]);
            };
            // When the start lies inside a box, no axis raises enter above 0, so the hit is the
            // start itself and the face comes from the default branch; Minecraft's clip instead
            // places such an inside hit 0.001 of the segment past the start.
            Vec3 hit = new Vec3(o[0] + d[0] * enter, o[1] + d[1] * enter, o[2] + d[2] * enter);
            best = new BlockHitResult(hit, face, pos, enterAxis < 0);
            bestT = enter;
        }
        return best;
    }
}

// Stand-in for Minecraft's PathNavigation (host code, not rebuilt): finds a path and steers the mob along it through its MoveControl.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    protected Path f_26496_;
    protected double f_26497_;
    protected int f_26498_;
    protected boolean canOpenDoors;
    @Nullable
    private BlockPos targetPos;
    private int reachRange;
    private long timeLastRecompute;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.f_82478_;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    protected abstract boolean m_7632_();

    /** createPath: a path (possibly partial) within the mob's follow range, or null when none can start. */
    @Nullable
    public Path m_7864_(BlockPos target, int reachRange) {
        if (!m_7632_()) {
            return null;
        }
        if (f_26496_ != null && !f_26496_.m_77392_() && target.equals(targetPos)) {
            return f_26496_;
        }
        float followRange = (float) f_26494_.m_21133_(Attributes.f_22277_);
        Path path = new PathFinder((int) (followRange * 16.0F), canOpenDoors).m_77427_(f_26495_, f_26494_.m_20183_(), target, followRange, reachRange);
        if (path != null) {
            this.targetPos = target;
            this.reachRange = reachRange;
        }
        return path;
    }

    @Nullable
    public Path m_6570_(Entity entity, int reachRange) {
        return m_7864_(entity.m_20183_(), reachRange);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(BlockPos.m_274561_(x, y, z), 1), speed);
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26536_(m_6570_(entity, 1), speed);
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        if (path == null) {
            f_26496_ = null;
            return false;
        }
        f_26496_ = path;
        if (m_26571_()) {
            return false;
        }
        f_26497_ = speed;
        lastStuckCheck = f_26498_;
        lastStuckCheckPos = f_26494_.m_20182_();
        return true;
    }

    @Nullable
    public Path m_26570_() {
        return f_26496_;
    }

    @Nullable
    public BlockPos m_26567_() {
        return targetPos;
    }

    /** Each tick: advance past reached nodes, drop the path when stuck, aim the move control at the next node. */
    public void m_7638_() {
        f_26498_++;
        if (m_26571_()) {
            return;
        }
        if (m_7632_()) {
            m_7636_();
        }
        if (!m_26571_()) {
            Vec3 next = f_26496_.m_77383_(f_26494_);
            f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
        }
    }

    /** followThePath: a node counts as reached within 0.75 minus half the width sideways (half the width for wide mobs) and one block up or down. */
    protected void m_7636_() {
        float width = f_26494_.m_20205_();
        double maxDistance = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        BlockPos next = f_26496_.m_77400_();
        if (Math.abs(f_26494_.m_20185_() - (next.m_123341_() + 0.5D)) < maxDistance
                && Math.abs(f_26494_.m_20189_() - (next.m_123343_() + 0.5D)) < maxDistance
                && Math.abs(f_26494_.m_20186_() - next.m_123342_()) < 1.0D) {
            f_26496_.m_77374_();
        }
        if (f_26498_ - lastStuckCheck > 100) {
            float speed = f_26494_.m_6113_() >= 1.0F ? f_26494_.m_6113_() : f_26494_.m_6113_() * f_26494_.m_6113_();
            float minMove = speed * 100.0F * 0.25F;
            if (f_26494_.m_20182_().m_82557_(lastStuckCheckPos) < minMove * minMove) {
                m_26573_();
            }
            lastStuckCheck = f_26498_;
            lastStuckCheckPos = f_26494_.m_20182_();
        }
    }

    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    public void m_26573_() {
        f_26496_ = null;
    }

    /** recomputePath: searches again for the same target, at most once a second. */
    public void m_26569_() {
        long now = f_26495_.m_46467_();
        if (targetPos != null && now - timeLastRecompute > 20L) {
            f_26496_ = null;
            f_26496_ = m_7864_(targetPos, reachRange);
            timeLastRecompute = now;
        }
    }
}

package net.allator.SimpleEnemyMod.entity.ai.goals;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;

import org.jetbrains.annotations.Nullable;

/**
 * Opens a closed wooden door that a moving unit is about to pass and holds it open while anyone of
 * its squad (same faction) within holdRadius of the door is still moving or standing in the
 * doorway; then the door is shut again. It claims no flags, so it never blocks movement goals.
 */
public class SmartSquadDoorGoal extends Goal {
    private static final int CHECK_INTERVAL_TICKS = 5;
    private static final double DOORWAY_SQR = 1.5D * 1.5D;

    private final PathfinderMob mob;
    private final double holdRadius;
    private int checkTicks;
    @Nullable
    private BlockPos doorPos;

    public SmartSquadDoorGoal(PathfinderMob mob, double holdRadius) {
        this.mob = mob;
        this.holdRadius = holdRadius;
        // Paths may then lead through closed wooden doors, which this goal opens on the way.
        if (mob.m_21573_() instanceof GroundPathNavigation navigation) {
            navigation.m_26477_(true);
        }
    }

    @Override
    public boolean m_8036_() {
        if (--this.checkTicks > 0 || this.mob.m_21573_().m_26571_()) {
            return false;
        }
        this.checkTicks = CHECK_INTERVAL_TICKS;
        this.doorPos = findClosedDoorAhead();
        return this.doorPos != null;
    }

    @Override
    public void m_8056_() {
        setDoorOpen(true);
    }

    @Override
    public boolean m_8045_() {
        if (this.doorPos == null || !(this.mob.m_9236_().m_8055_(this.doorPos).m_60734_() instanceof DoorBlock)) {
            return false;
        }
        Vec3 door = Vec3.m_82539_(this.doorPos);
        return !this.mob.m_9236_().m_6443_(Mob.class, new AABB(this.doorPos).m_82400_(this.holdRadius),
                other -> other.m_6084_() && (other == this.mob || UnitFactionTags.isSameTaggedFaction(this.mob, other))
                        && (!other.m_21573_().m_26571_() || other.m_20238_(door) <= DOORWAY_SQR)).isEmpty();
    }

    @Override
    public void m_8041_() {
        setDoorOpen(false);
        this.doorPos = null;
    }

    /**
     * Looks at the unit's own block and the block one step along its horizontal motion (or its
     * facing when it barely moves).
     */
    @Nullable
    private BlockPos findClosedDoorAhead() {
        Vec3 motion = this.mob.m_20184_();
        Vec3 heading = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
        if (heading.m_82556_() < 1.0E-4D) {
            heading = this.mob.m_20154_();
            heading = new Vec3(heading.f_82479_, 0.0D, heading.f_82481_);
        }
        Level level = this.mob.m_9236_();
        BlockPos here = this.mob.m_20183_();
        BlockPos ahead = heading.m_82556_() < 1.0E-4D ? here : BlockPos.m_274446_(this.mob.m_20182_().m_82549_(heading.m_82541_()));
        for (BlockPos pos : new BlockPos[] {here, ahead}) {
            BlockState state = level.m_8055_(pos);
            if (DoorBlock.m_52745_(level, pos) && !((DoorBlock) state.m_60734_()).m_52815_(state)) {
                return pos;
            }
        }
        return null;
    }

    private void setDoorOpen(boolean open) {
        if (this.doorPos == null) {
            return;
        }
        Level level = this.mob.m_9236_();
        BlockState state = level.m_8055_(this.doorPos);
        if (state.m_60734_() instanceof DoorBlock door) {
            door.m_153165_(this.mob, level, state, this.doorPos, open);
        }
    }
}

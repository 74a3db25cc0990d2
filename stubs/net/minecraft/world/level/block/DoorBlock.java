// Stand-in for Minecraft's DoorBlock (host code, not rebuilt): a wooden door that opens and closes; only the members callers use.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * No hinge or half properties: a door is one or two stacked door blocks, its hinge always on the
 * left, so an open door swings to the slab on its facing's clockwise side.
 */
public class DoorBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_52726_ = new DirectionProperty("facing");
    /** OPEN */
    public static final BooleanProperty f_52727_ = new BooleanProperty("open");

    DoorBlock(String name) {
        super(name, Shapes.m_83040_(), true, false, Fluids.f_76191_, Set.of());
        m_49959_(stateWith(Map.of(f_52726_, Direction.NORTH, f_52727_, false)));
    }

    @Override
    public VoxelShape collisionShape(BlockState state) {
        Direction facing = state.m_61143_(f_52726_);
        return LadderBlock.thinSide(m_52815_(state) ? facing.m_122427_() : facing);
    }

    /** isWoodenDoor: every stand-in door is wooden. */
    public static boolean m_52745_(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof DoorBlock;
    }

    /** isOpen */
    public boolean m_52815_(BlockState state) {
        return state.m_61143_(f_52727_);
    }

    /** setOpen: this door block and the door block stacked on or under it. */
    public void m_153165_(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || m_52815_(state) == open) {
            return;
        }
        for (BlockPos half : new BlockPos[] {pos, pos.m_7494_(), pos.m_7495_()}) {
            BlockState halfState = level.m_8055_(half);
            if (halfState.m_60713_(this)) {
                level.m_7731_(half, halfState.m_61124_(f_52727_, open), 10);
            }
        }
    }
}

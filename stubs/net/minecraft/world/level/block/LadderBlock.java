// Stand-in for Minecraft's LadderBlock (host code, not rebuilt): a ladder whose thin shape lies against the wall it faces away from.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LadderBlock extends Block {
    /** FACING: the side the climber faces away from; the ladder hangs on the opposite wall. */
    public static final DirectionProperty f_54337_ = new DirectionProperty("facing");
    private static final VoxelShape NORTH = m_49796_(0, 0, 13, 16, 16, 16);
    private static final VoxelShape SOUTH = m_49796_(0, 0, 0, 16, 16, 3);
    private static final VoxelShape WEST = m_49796_(13, 0, 0, 16, 16, 16);
    private static final VoxelShape EAST = m_49796_(0, 0, 0, 3, 16, 16);

    LadderBlock(String name) {
        super(name, Shapes.m_83040_(), false, false, Fluids.f_76191_, Set.of());
        m_49959_(stateWith(Map.of(f_54337_, Direction.NORTH)));
    }

    @Override
    public VoxelShape collisionShape(BlockState state) {
        return thinSide(state.m_61143_(f_54337_));
    }

    /** The 3/16-thick slab on the side opposite to facing (ladders and closed doors share it). */
    static VoxelShape thinSide(Direction facing) {
        return switch (facing) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }
}

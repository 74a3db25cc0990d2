// Stand-in for Minecraft's ClipContext (host code, not rebuilt): a ray that hits block colliders and no fluids (all callers ask for that).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }

    /** getFrom */
    public Vec3 m_45702_() {
        return from;
    }

    /** getBlockShape: the collision shape */
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60812_(level, pos);
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}

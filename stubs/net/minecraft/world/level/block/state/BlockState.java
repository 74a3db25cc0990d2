// Stand-in for Minecraft's BlockState (host code, not rebuilt): a block with its property values; only the members callers use.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** States are shared: a block hands out one object per set of values, so states compare with ==. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collisionShape(this);
    }

    /** isSolid */
    public boolean m_280296_() {
        return block.isSolid();
    }

    /** isSolidRender (SRG name guessed): a full cube that hides what is behind it. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.isOpaque();
    }

    /** isFaceSturdy: one part of the collision shape covers the whole given face of the cell. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            boolean touches = switch (face) {
                case DOWN -> b.f_82289_ <= 0;
                case UP -> b.f_82292_ >= 1;
                case NORTH -> b.f_82290_ <= 0;
                case SOUTH -> b.f_82293_ >= 1;
                case WEST -> b.f_82288_ <= 0;
                case EAST -> b.f_82291_ >= 1;
            };
            boolean spansX = face.m_122429_() != 0 || (b.f_82288_ <= 0 && b.f_82291_ >= 1);
            boolean spansY = face.m_122430_() != 0 || (b.f_82289_ <= 0 && b.f_82292_ >= 1);
            boolean spansZ = face.m_122431_() != 0 || (b.f_82290_ <= 0 && b.f_82293_ >= 1);
            if (touches && spansX && spansY && spansZ) {
                return true;
            }
        }
        return false;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.fluid().m_76145_();
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** setValue: the shared state with this one value changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.stateWith(changed);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}

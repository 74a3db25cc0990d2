// Stand-in for Minecraft's Block (host code, not rebuilt): a block type with its collision shape, solidity, fluid and tags.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Hands out one shared state per set of property values, created on demand by stateWith. Unlike
 * Minecraft, every state of a plain block returns the single collision shape fixed at
 * construction.
 */
public class Block {
    private final String name;
    private final VoxelShape collisionShape;
    private final boolean solid;
    private final boolean opaque;
    private final Fluid fluid;
    private final Set<TagKey<Block>> tags;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    Block(String name, VoxelShape collisionShape, boolean solid, boolean opaque, Fluid fluid, Set<TagKey<Block>> tags) {
        this.name = name;
        this.collisionShape = collisionShape;
        this.solid = solid;
        this.opaque = opaque;
        this.fluid = fluid;
        this.tags = tags;
        this.defaultState = stateWith(Map.of());
    }

    /** box: a shape given in sixteenths of a block. */
    public static VoxelShape m_49796_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.m_83048_(minX / 16.0D, minY / 16.0D, minZ / 16.0D, maxX / 16.0D, maxY / 16.0D, maxZ / 16.0D);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** getDescriptionId */
    public String m_7705_() {
        return "block.minecraft." + name;
    }

    /** getName */
    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    /** The one shared state holding these values. */
    public BlockState stateWith(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** The collision shape of a state of this block. */
    public VoxelShape collisionShape(BlockState state) {
        return collisionShape;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public Fluid fluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}

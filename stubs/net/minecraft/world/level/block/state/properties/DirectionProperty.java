// Stand-in for Minecraft's DirectionProperty (host code, not rebuilt): a property whose values are directions.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    public DirectionProperty(String name) {
        super(name);
    }
}

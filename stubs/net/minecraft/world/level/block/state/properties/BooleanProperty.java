// Stand-in for Minecraft's BooleanProperty (host code, not rebuilt): a true/false block-state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) {
        super(name);
    }
}

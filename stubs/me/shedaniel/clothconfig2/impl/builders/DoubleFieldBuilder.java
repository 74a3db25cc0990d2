// Stand-in for Cloth Config's DoubleFieldBuilder (outside mod, not rebuilt): builds a number entry with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.DoubleListEntry;

import net.minecraft.network.chat.Component;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    private double min = Double.NEGATIVE_INFINITY;
    private double max = Double.POSITIVE_INFINITY;

    public DoubleFieldBuilder(Component fieldName, double value) {
        super(fieldName, value);
    }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }

    /**
     * The built entry clamps out-of-range input, while Cloth Config instead shows an error and
     * blocks saving.
     */
    public DoubleListEntry build() {
        return new DoubleListEntry(fieldName, value, saveConsumer, min, max);
    }
}

// Stand-in for Cloth Config's DoubleListEntry (outside mod, not rebuilt): a number entry that keeps its value within min and max.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public class DoubleListEntry extends AbstractConfigListEntry<Double> {
    private final double min;
    private final double max;

    public DoubleListEntry(Component fieldName, Double value, Consumer<Double> saveConsumer, double min, double max) {
        super(fieldName, value, saveConsumer);
        this.min = min;
        this.max = max;
    }

    /** Input outside min..max is clamped into it, as the screen only accepts values in range. */
    @Override
    public void setValue(Double value) {
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}

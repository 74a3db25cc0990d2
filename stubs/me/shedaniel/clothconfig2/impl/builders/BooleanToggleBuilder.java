// Stand-in for Cloth Config's BooleanToggleBuilder (outside mod, not rebuilt): builds an on/off entry.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;

import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName, value);
    }

    public BooleanListEntry build() {
        return new BooleanListEntry(fieldName, value, saveConsumer);
    }
}

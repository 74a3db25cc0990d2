// Stand-in for Cloth Config's ConfigEntryBuilder (outside mod, not rebuilt): starts the entry builders this mod uses.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    private ConfigEntryBuilder() {
    }

    public static ConfigEntryBuilder create() {
        return new ConfigEntryBuilder();
    }

    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public DoubleFieldBuilder startDoubleField(Component fieldName, double value) {
        return new DoubleFieldBuilder(fieldName, value);
    }
}

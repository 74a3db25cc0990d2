// Stand-in for Cloth Config's BooleanListEntry (outside mod, not rebuilt): an on/off entry.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(Component fieldName, Boolean value, Consumer<Boolean> saveConsumer) {
        super(fieldName, value, saveConsumer);
    }
}

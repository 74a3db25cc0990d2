// Stand-in for Cloth Config's ConfigCategory (outside mod, not rebuilt): one tab of entries, in the order added.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ConfigCategory {
    private final Component categoryKey;
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(Component categoryKey) {
        this.categoryKey = categoryKey;
    }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public Component getCategoryKey() {
        return categoryKey;
    }

    public List<AbstractConfigListEntry<?>> getEntries() {
        return entries;
    }
}

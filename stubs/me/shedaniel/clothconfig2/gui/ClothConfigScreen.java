// Stand-in for Cloth Config's ClothConfigScreen (outside mod, not rebuilt): the built screen's categories and entries; save writes every entry back.
package me.shedaniel.clothconfig2.gui;

import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;

    public ClothConfigScreen(Component title, Collection<ConfigCategory> categories) {
        super(title);
        this.categories = List.copyOf(categories);
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** The Save button: each entry hands its current value to its save consumer. */
    public void save() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.save();
            }
        }
    }
}

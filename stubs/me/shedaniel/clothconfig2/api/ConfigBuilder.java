// Stand-in for Cloth Config's ConfigBuilder (outside mod, not rebuilt): collects categories and builds a config screen model.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Component title = Component.m_237115_("text.cloth-config.config");

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /** The screen to return to on closing; the stand-in's screens are never closed. */
    public ConfigBuilder setParentScreen(Screen parent) {
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    /** The tab with this name; created on first use, in order. */
    public ConfigCategory getOrCreateCategory(Component categoryKey) {
        return categories.computeIfAbsent(categoryKey.getString(), key -> new ConfigCategory(categoryKey));
    }

    public ConfigEntryBuilder entryBuilder() {
        return ConfigEntryBuilder.create();
    }

    public Screen build() {
        return new ClothConfigScreen(title, categories.values());
    }
}

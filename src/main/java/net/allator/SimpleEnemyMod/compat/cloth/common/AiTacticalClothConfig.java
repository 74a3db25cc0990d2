/*
 * Builds the tactical category of a Cloth Config screen, with one entry per TacticalAiConfig
 * value. Each entry shows the value's current reading from TacticalAiConfig, a reset default and a
 * tooltip, and hands the edited value back through the config value's set method when the screen
 * is saved. Entries appear in the order they are added. Nothing here saves the config file, so
 * persistence is left to TacticalAiConfig and whatever builds the screen.
 */
package net.allator.SimpleEnemyMod.compat.cloth.common;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.network.chat.Component;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;

/**
 * Cloth Config screen for the tactical/AI booleans and the one suppression knob.
 */
public class AiTacticalClothConfig {

    /**
     * Takes a builder and entry builder that the caller has already created, and only adds to
     * them. The category is fetched with getOrCreateCategory, so another setup method that uses
     * the same key string adds to this same tab rather than creating a second one.
     */
    public static void setup(ConfigBuilder builder, ConfigEntryBuilder entryBuilder) {
        ConfigCategory tactical = builder.getOrCreateCategory(Component.m_237115_("config.simpleenemymod.cat.tactical"));

        // Each setDefaultValue is written out here and is not read from TacticalAiConfig. If a
        // default changes there, the matching literal here must change too, or the reset button
        // will restore a different value.
        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_soft_obstacle_breaking"),
                        TacticalAiConfig.ENABLE_SOFT_OBSTACLE_BREAKING.get())
                .setDefaultValue(false).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_soft_obstacle_breaking.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_SOFT_OBSTACLE_BREAKING::set).build());

        // This toggle resets to false like the one above it. The toggles from hearing onward reset
        // to true.
        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_precise_foliage_los"),
                        TacticalAiConfig.ENABLE_PRECISE_FOLIAGE_LOS.get())
                .setDefaultValue(false).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_precise_foliage_los.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_PRECISE_FOLIAGE_LOS::set).build());

        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_tactical_hearing"),
                        TacticalAiConfig.ENABLE_TACTICAL_HEARING.get())
                .setDefaultValue(true).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_tactical_hearing.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_TACTICAL_HEARING::set).build());

        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_smart_cover_search"),
                        TacticalAiConfig.ENABLE_SMART_COVER_SEARCH.get())
                .setDefaultValue(true).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_smart_cover_search.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_SMART_COVER_SEARCH::set).build());

        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_squad_combat_memory"),
                        TacticalAiConfig.ENABLE_SQUAD_COMBAT_MEMORY.get())
                .setDefaultValue(true).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_squad_combat_memory.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_SQUAD_COMBAT_MEMORY::set).build());

        // The suppression toggle and the spread penalty field below it go together. Keep them next
        // to each other so the penalty is shown directly under the switch it depends on.
        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_tactical_suppression"),
                        TacticalAiConfig.ENABLE_TACTICAL_SUPPRESSION.get())
                .setDefaultValue(true).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_tactical_suppression.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_TACTICAL_SUPPRESSION::set).build());

        // This is the only numeric entry. The field accepts values from 0.0 to 20.0 and refuses
        // anything outside that range, so an out-of-range number never reaches
        // SUPPRESSION_ACCURACY_SPREAD_PENALTY::set. Reset sets it to 2.0.
        tactical.addEntry(entryBuilder.startDoubleField(
                Component.m_237115_("config.simpleenemymod.tactical.suppression_accuracy_spread_penalty"),
                        TacticalAiConfig.SUPPRESSION_ACCURACY_SPREAD_PENALTY.get())
                .setDefaultValue(2.0D).setMin(0.0D).setMax(20.0D).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.suppression_accuracy_spread_penalty.tooltip"))
                .setSaveConsumer(TacticalAiConfig.SUPPRESSION_ACCURACY_SPREAD_PENALTY::set).build());

        // New entries added below this one will appear at the end of the tactical tab.
        tactical.addEntry(entryBuilder.startBooleanToggle(
                Component.m_237115_("config.simpleenemymod.tactical.enable_distance_target_priority"),
                        TacticalAiConfig.ENABLE_DISTANCE_TARGET_PRIORITY.get())
                .setDefaultValue(true).setTooltip(
                        Component.m_237115_("config.simpleenemymod.tactical.enable_distance_target_priority.tooltip"))
                .setSaveConsumer(TacticalAiConfig.ENABLE_DISTANCE_TARGET_PRIORITY::set).build());
    }
}

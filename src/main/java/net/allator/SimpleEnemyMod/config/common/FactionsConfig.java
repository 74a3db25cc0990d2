package net.allator.SimpleEnemyMod.config.common;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Alliances between the PMC faction and the other two. UnitFactionTags checks each flag from both
 * sides, so an alliance is always mutual.
 */
public class FactionsConfig {
    public static ForgeConfigSpec.BooleanValue RU_UNITS_FRIENDLY;
    public static ForgeConfigSpec.BooleanValue US_UNITS_FRIENDLY;

    public static void init(ForgeConfigSpec.Builder builder) {
        builder.push("factions");
        RU_UNITS_FRIENDLY = builder
                .comment("RU units and PMC units are friendly to each other.")
                .define("ruUnitsFriendly", false);
        US_UNITS_FRIENDLY = builder
                .comment("US units and PMC units are friendly to each other.")
                .define("usUnitsFriendly", false);
        builder.pop();
    }
}

/*
 * Registers one boolean toggle in the effects section of the shared spec. ENABLE_SUPPRESSION stays
 * null until init runs.
 */
package net.allator.SimpleEnemyMod.config.common;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Player-facing effect settings.
 */
public class EffectConfig {
    public static ForgeConfigSpec.BooleanValue ENABLE_SUPPRESSION;

    public static void init(ForgeConfigSpec.Builder builder) {
        builder.push("effects");
        ENABLE_SUPPRESSION = builder
                .comment("Send a suppression effect to players near the impacts of RU and US unit bullets.")
                .define("enableSuppression", true);
        builder.pop();
    }
}

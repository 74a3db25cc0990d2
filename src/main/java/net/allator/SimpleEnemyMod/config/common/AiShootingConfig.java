package net.allator.SimpleEnemyMod.config.common;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Shooting settings read by the role templates when they build RangedGunAttackGoal. Every field
 * stays null until init assigns it.
 */
public class AiShootingConfig {
    public static ForgeConfigSpec.DoubleValue MAX_SHOOT_DISTANCE;
    public static ForgeConfigSpec.DoubleValue BASE_SPREAD;
    public static ForgeConfigSpec.DoubleValue SPREAD_INCREASE;
    public static ForgeConfigSpec.IntValue MIN_BURST;
    public static ForgeConfigSpec.IntValue MAX_BURST;
    public static ForgeConfigSpec.IntValue MIN_BURST_COOLDOWN;
    public static ForgeConfigSpec.IntValue MAX_BURST_COOLDOWN;

    /**
     * Registers the values in their own section and pops back to the caller's level.
     */
    public static void init(ForgeConfigSpec.Builder builder) {
        builder.push("ai_shooting");
        MAX_SHOOT_DISTANCE = builder
                .comment("Maximum distance in blocks at which units open fire on a visible target.")
                .defineInRange("maxShootDistance", 96.0, 4.0, 256.0);
        BASE_SPREAD = builder
                .comment("Spread in degrees of the first shot of a burst.")
                .defineInRange("baseSpread", 1.5, 0.0, 45.0);
        // With the defaults the fifth shot of a burst spreads 1.5 + 4 × 0.35 = 2.9 degrees.
        SPREAD_INCREASE = builder
                .comment("Spread in degrees added for every further shot of the same burst.")
                .defineInRange("spreadIncrease", 0.35, 0.0, 10.0);
        MIN_BURST = builder
                .comment("Fewest shots in one burst.")
                .defineInRange("minBurst", 2, 1, 100);
        MAX_BURST = builder
                .comment("Most shots in one burst.")
                .defineInRange("maxBurst", 5, 1, 100);
        MIN_BURST_COOLDOWN = builder
                .comment("Fewest ticks between two bursts.")
                .defineInRange("minBurstCooldown", 15, 0, 400);
        MAX_BURST_COOLDOWN = builder
                .comment("Most ticks between two bursts.")
                .defineInRange("maxBurstCooldown", 35, 0, 400);
        builder.pop();
    }
}

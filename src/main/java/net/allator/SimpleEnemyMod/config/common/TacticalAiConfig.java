/*
 * Declares the tactical AI tuning options with Forge's config spec and exposes them through static
 * accessors. init receives a ForgeConfigSpec.Builder, groups every key into one of four named
 * sections with push and pop, and stores each returned value handle in a public static field. The
 * accessors read those handles, and while init has not yet assigned a field they return a fixed
 * fallback instead: true for every boolean, and for every number the same value as that option's
 * spec default. Reading through the accessors avoids dereferencing a field that is still null
 * before init has run.
 */
package net.allator.SimpleEnemyMod.config.common;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state, so every caller shares one set of handles. Each call to init reassigns
 * every field with the handles from the builder it is given.
 */
public class TacticalAiConfig {
    /**
     * Handles for the first section: navigation helpers, the line-of-sight mode and hazard
     * filtering for cover positions.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_SOFT_OBSTACLE_BREAKING;
    public static ForgeConfigSpec.BooleanValue ENABLE_LADDER_FALLBACK;
    public static ForgeConfigSpec.BooleanValue ENABLE_PRECISE_FOLIAGE_LOS;
    public static ForgeConfigSpec.BooleanValue ENABLE_HAZARDOUS_COVER_REJECTION;
    /**
     * Integer handle whose spec range is 1 to 40, so a loaded value is never zero.
     */
    public static ForgeConfigSpec.IntValue AI_LOS_CACHE_TICKS;

    /**
     * Handles for the second section: how cover and evasion spots are searched, validated and
     * rate-limited.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_SMART_COVER_SEARCH;
    public static ForgeConfigSpec.BooleanValue ENABLE_COVER_PATH_VALIDATION;
    public static ForgeConfigSpec.BooleanValue ENABLE_FALLBACK_EVASION;
    public static ForgeConfigSpec.IntValue COVER_SEARCH_COOLDOWN_TICKS;
    public static ForgeConfigSpec.IntValue COVER_RELAXED_EXTRA_RADIUS;
    public static ForgeConfigSpec.IntValue FALLBACK_EVASION_RADIUS;
    public static ForgeConfigSpec.IntValue COVER_SEARCH_MAX_CANDIDATES;
    public static ForgeConfigSpec.IntValue COVER_SEARCH_MAX_PATH_CHECKS;
    public static ForgeConfigSpec.IntValue COVER_SEARCHES_PER_TICK;
    public static ForgeConfigSpec.IntValue COVER_SEARCH_BUDGET_JITTER_TICKS;

    /**
     * Handles for suppression pressure. init places them in the third section together with the
     * hearing options below.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_TACTICAL_SUPPRESSION;
    public static ForgeConfigSpec.DoubleValue SUPPRESSION_IMPACT_RADIUS;
    public static ForgeConfigSpec.DoubleValue SUPPRESSION_IMPACT_AMOUNT;
    public static ForgeConfigSpec.DoubleValue SUPPRESSION_DECAY_PER_TICK;
    public static ForgeConfigSpec.DoubleValue SUPPRESSION_STRONG_THRESHOLD;
    public static ForgeConfigSpec.DoubleValue SUPPRESSION_ACCURACY_SPREAD_PENALTY;
    public static ForgeConfigSpec.IntValue SUPPRESSION_COVER_LOCK_TICKS;
    public static ForgeConfigSpec.IntValue SUPPRESSION_SOURCE_DEBOUNCE_TICKS;

    /**
     * Handles for gunshot hearing. They are registered in the same section as suppression, not in
     * a section of their own.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_TACTICAL_HEARING;
    public static ForgeConfigSpec.DoubleValue GUNSHOT_HEARING_RADIUS;
    public static ForgeConfigSpec.DoubleValue SOUND_MIN_STRENGTH;
    public static ForgeConfigSpec.IntValue GUNSHOT_MEMORY_TICKS;
    public static ForgeConfigSpec.DoubleValue SOUND_INVESTIGATE_SPEED;
    public static ForgeConfigSpec.DoubleValue SOUND_INVESTIGATE_REACHED_DISTANCE;

    /**
     * Handles for the pressure and confidence decision thresholds. These and every handle after
     * them belong to the fourth section.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_TACTICAL_DECISION_LAYER;
    public static ForgeConfigSpec.IntValue TACTICAL_DECISION_INTERVAL_TICKS;
    public static ForgeConfigSpec.IntValue TACTICAL_DECISION_COVER_LOCK_TICKS;
    public static ForgeConfigSpec.DoubleValue TACTICAL_RETREAT_PRESSURE_THRESHOLD;
    public static ForgeConfigSpec.DoubleValue TACTICAL_COVER_PRESSURE_THRESHOLD;
    public static ForgeConfigSpec.DoubleValue TACTICAL_PUSH_CONFIDENCE_THRESHOLD;

    /**
     * Handles for the local squad context and the shared enemy memory that units of one faction
     * can reuse.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_SQUAD_CONTEXT;
    public static ForgeConfigSpec.BooleanValue ENABLE_SQUAD_COMBAT_MEMORY;
    public static ForgeConfigSpec.DoubleValue SQUAD_CONTEXT_RADIUS;
    public static ForgeConfigSpec.DoubleValue SQUAD_MEMORY_SHARE_RADIUS;
    public static ForgeConfigSpec.IntValue SQUAD_MEMORY_TICKS;
    public static ForgeConfigSpec.IntValue SQUAD_MEMORY_GRID_SIZE;

    /**
     * Handles for distance-based target priority and close-threat retargeting.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_DISTANCE_TARGET_PRIORITY;
    public static ForgeConfigSpec.DoubleValue CLOSE_THREAT_SWITCH_DISTANCE;
    public static ForgeConfigSpec.DoubleValue CLOSE_THREAT_SWITCH_RATIO;
    public static ForgeConfigSpec.IntValue CLOSE_THREAT_SWITCH_SCAN_INTERVAL_TICKS;

    /**
     * Handles for the scenario profiling and tick timing logs. They live in the fourth section
     * with the AI options.
     */
    public static ForgeConfigSpec.BooleanValue ENABLE_SEM_LOOP_SPARK_PROFILING;
    public static ForgeConfigSpec.IntValue SEM_LOOP_SPARK_WARMUP_TICKS;
    public static ForgeConfigSpec.BooleanValue ENABLE_SEM_TICK_PROFILER;
    public static ForgeConfigSpec.BooleanValue ENABLE_SEM_TICK_SAMPLES;
    public static ForgeConfigSpec.IntValue SEM_TICK_SAMPLE_INTERVAL_TICKS;
    public static ForgeConfigSpec.DoubleValue SEM_TICK_WARN_THRESHOLD_MS;
    public static ForgeConfigSpec.DoubleValue SEM_TICK_SEVERE_THRESHOLD_MS;

    /**
     * Registers every option on the builder. define and defineInRange each add one key and return
     * the handle that is kept in the matching field. Run it before the spec is built, because keys
     * defined later are not part of that spec. Every push is closed by a pop before the next push,
     * so the four sections sit side by side and are never nested.
     */
    public static void init(ForgeConfigSpec.Builder builder) {
        // Opens the first section. Each key defined until the pop below is stored under this
        // section name.
        builder.push("tactical_ai_phase_1");
        // The spec default here is false, as it is for the precise foliage option. The accessor's
        // null fallback is separate from this default.
        ENABLE_SOFT_OBSTACLE_BREAKING = builder
                .comment("Allow NPCs to break navigation clutter such as grass, leaves and glass while following a path.")
                .define("enableSoftObstacleBreaking", false);
        ENABLE_LADDER_FALLBACK = builder
                .comment("Allow NPCs to use a ladder-aware fallback route when vanilla navigation cannot resolve vertical movement.")
                .define("enableLadderFallback", true);
        ENABLE_PRECISE_FOLIAGE_LOS = builder
                .comment("Use tactical line-of-sight checks so foliage, bushes, glass and other soft visual clutter do not block target acquisition or firing.")
                .define("enablePreciseFoliageLos", false);
        ENABLE_HAZARDOUS_COVER_REJECTION = builder
                .comment("Reject tactical movement and cover positions that require standing in dangerous blocks such as lava, fire, cactus or magma.")
                .define("enableHazardousCoverRejection", true);
        // At 20 ticks per second the default of 4 ticks is 0.2 seconds between repeated checks.
        // The maximum of 40 ticks is 2 seconds.
        AI_LOS_CACHE_TICKS = builder
                .comment("Minimum ticks between repeated line-of-sight checks against the same target.")
                .defineInRange("aiLosCacheTicks", 4, 1, 40);
        // Closes the first section. Without this pop the next push would open its section inside
        // this one, and every later key path would change.
        builder.pop();

        // Opens the second section, which holds the cover search and evasion options.
        builder.push("tactical_ai_phase_2");
        ENABLE_SMART_COVER_SEARCH = builder
                .comment("Use scored tactical cover selection instead of returning the first adjacent blocking block.")
                .define("enableSmartCoverSearch", true);
        ENABLE_COVER_PATH_VALIDATION = builder
                .comment("Only select a cover or evasion position when the NPC can create a path to it.")
                .define("enableCoverPathValidation", true);
        ENABLE_FALLBACK_EVASION = builder
                .comment("When no real cover is reachable, allow NPCs to perform short fallback evasion instead of standing still.")
                .define("enableFallbackEvasion", true);
        // The default of 30 ticks is 1.5 seconds. The range is 5 to 200 ticks, that is 0.25 to 10
        // seconds.
        COVER_SEARCH_COOLDOWN_TICKS = builder
                .comment("Cooldown applied after expensive cover searches to protect server performance.")
                .defineInRange("coverSearchCooldownTicks", 30, 5, 200);
        // The range starts at 0, and at 0 this option adds no extra radius to the relaxed pass.
        COVER_RELAXED_EXTRA_RADIUS = builder
                .comment("Additional radius used for the relaxed fallback cover pass after strict cover search fails.")
                .defineInRange("coverRelaxedExtraRadius", 4, 0, 12);
        FALLBACK_EVASION_RADIUS = builder
                .comment("Maximum local radius used when selecting fallback evasion positions.")
                .defineInRange("fallbackEvasionRadius", 5, 2, 12);
        // Together with the next option this makes a two-stage filter. By default up to 96
        // candidates are scored cheaply, and only the best-scored few then go through pathfinding.
        COVER_SEARCH_MAX_CANDIDATES = builder
                .comment("Maximum number of cheap cover candidates scored per search pass before path validation. Lower values protect TPS in large fights.")
                .defineInRange("coverSearchMaxCandidates", 96, 8, 512);
        // By default at most 3 path checks run per pass, against up to 96 scored candidates.
        // Raising this toward the maximum of 32 raises the worst-case pathfinding cost of each
        // search.
        COVER_SEARCH_MAX_PATH_CHECKS = builder
                .comment("Maximum number of vanilla createPath checks allowed per cover/evasion search pass. Pathfinding is intentionally deferred to the top-scored candidates only.")
                .defineInRange("coverSearchMaxPathChecks", 3, 1, 32);
        // This budget is shared by all units on the server thread. With the default of 2, a third
        // unit that needs a search in the same tick has to retry later.
        COVER_SEARCHES_PER_TICK = builder
                .comment("Global server-thread budget for expensive cover searches per tick. Extra units retry with a short jittered delay.")
                .defineInRange("coverSearchesPerTick", 2, 1, 20);
        // The retry delay is spread over up to 6 ticks by default. The minimum of 1 keeps the
        // spread from collapsing to nothing.
        COVER_SEARCH_BUDGET_JITTER_TICKS = builder
                .comment("Small per-unit retry jitter when the global cover-search budget is exhausted, preventing synchronized pathfinding spikes.")
                .defineInRange("coverSearchBudgetJitterTicks", 6, 1, 40);
        // Closes the second section before the suppression options start.
        builder.pop();

        // Opens the third section. It holds both the suppression options and the hearing options,
        // and the single pop after the hearing keys closes it.
        builder.push("tactical_ai_phase_3");
        ENABLE_TACTICAL_SUPPRESSION = builder
                .comment("Enable generic tactical suppression for SEM units from nearby bullet impacts and sustained gunfire.")
                .define("enableTacticalSuppression", true);
        // The range is 0.5 to 48 blocks with a default of 7.
        SUPPRESSION_IMPACT_RADIUS = builder
                .comment("Radius where bullet impacts or suppressive fire add pressure to tactical units.")
                .defineInRange("suppressionImpactRadius", 7.0, 0.5, 48.0);
        // Per the description, this base amount is reduced by distance falloff inside the impact
        // radius. The range allows 0.
        SUPPRESSION_IMPACT_AMOUNT = builder
                .comment("Base suppression amount before distance falloff.")
                .defineInRange("suppressionImpactAmount", 0.24, 0.0, 5.0);
        // At the defaults, clearing 0.018 per tick removes a level equal to the 0.90 strong
        // threshold in 0.90 / 0.018 = 50 ticks, which is 2.5 seconds.
        SUPPRESSION_DECAY_PER_TICK = builder
                .comment("Amount of suppression cleared from each unit every server tick.")
                .defineInRange("suppressionDecayPerTick", 0.018, 0.0, 1.0);
        // This threshold's range of 0 to 10 is wider than the 0 to 1 range of the fourth-section
        // pressure thresholds.
        SUPPRESSION_STRONG_THRESHOLD = builder
                .comment("Suppression level where units request emergency cover using the Phase 2 cover system.")
                .defineInRange("suppressionStrongThreshold", 0.90, 0.0, 10.0);
        // The penalty scales with the suppression level. At the default of 2.0 degrees per point,
        // a unit at the 0.90 strong threshold gets 0.90 × 2.0 = 1.8 extra degrees of spread.
        SUPPRESSION_ACCURACY_SPREAD_PENALTY = builder
                .comment("Additional base spread degrees applied per suppression point while a unit keeps firing under pressure.")
                .defineInRange("suppressionAccuracySpreadPenalty", 2.0, 0.0, 20.0);
        // The default of 70 ticks is 3.5 seconds, the same as the fourth section's cover lock
        // default.
        SUPPRESSION_COVER_LOCK_TICKS = builder
                .comment("Movement ownership duration used when strong suppression forces a SEEK_COVER request.")
                .defineInRange("suppressionCoverLockTicks", 70, 10, 400);

        // The range starts at 0, so the spacing between repeated applications from one source can
        // be set to zero ticks.
        SUPPRESSION_SOURCE_DEBOUNCE_TICKS = builder
                .comment("Minimum ticks between repeated suppression applications from the same source once a unit is already strongly suppressed.")
                .defineInRange("suppressionSourceDebounceTicks", 6, 0, 80);

        // Still inside the third section, because no pop and push come between the suppression
        // keys and this one.
        ENABLE_TACTICAL_HEARING = builder
                .comment("Enable generic combat sound awareness for SEM units.")
                .define("enableTacticalHearing", true);
        // The range is 1 to 128 blocks with a default of 42.
        GUNSHOT_HEARING_RADIUS = builder
                .comment("Radius where hostile gunfire can be heard and investigated by SEM units without direct line of sight.")
                .defineInRange("gunshotHearingRadius", 42.0, 1.0, 128.0);
        // Per the description, sound strength is attenuated before this comparison, which is why
        // the option is bounded to 0 to 1.
        SOUND_MIN_STRENGTH = builder
                .comment("Minimum attenuated sound strength required for an idle unit to investigate hostile gunfire.")
                .defineInRange("soundMinStrength", 0.18, 0.0, 1.0);
        // The default of 160 ticks is 8 seconds. The maximum of 1200 ticks is one minute.
        GUNSHOT_MEMORY_TICKS = builder
                .comment("Ticks an idle unit remembers a heard hostile gunshot position.")
                .defineInRange("gunshotMemoryTicks", 160, 10, 1200);
        // This is a speed value passed to navigation. The range is 0.1 to 3.0 with a default of
        // 1.05.
        SOUND_INVESTIGATE_SPEED = builder
                .comment("Navigation speed used while moving to investigate a heard hostile gunshot.")
                .defineInRange("soundInvestigateSpeed", 1.05, 0.1, 3.0);
        // The range is 0.5 to 16 blocks with a default of 3.
        SOUND_INVESTIGATE_REACHED_DISTANCE = builder
                .comment("Distance used to decide that a heard gunshot investigation point has been reached.")
                .defineInRange("soundInvestigateReachedDistance", 3.0, 0.5, 16.0);
        // Closes the third section, which covers both the suppression and the hearing keys.
        builder.pop();

        // Opens the fourth section. It holds the decision layer, squad context and memory, target
        // priority and all profiling options, up to the final pop.
        builder.push("tactical_ai_phase_4");
        ENABLE_TACTICAL_DECISION_LAYER = builder
                .comment("Enable Phase 4 threat-pressure/combat-confidence tactical decision layer.")
                .define("enableTacticalDecisionLayer", true);
        // The default is 12 ticks, so each unit runs at most about 20 / 12 ≈ 1.7 evaluations per
        // second. The minimum is 2 ticks.
        TACTICAL_DECISION_INTERVAL_TICKS = builder
                .comment("Per-unit interval between expensive tactical confidence evaluations. Higher values reduce CPU and log churn.")
                .defineInRange("tacticalDecisionIntervalTicks", 12, 2, 100);
        // Same range and default as the suppression cover lock: 10 to 400 ticks, default 70.
        TACTICAL_DECISION_COVER_LOCK_TICKS = builder
                .comment("Movement ownership duration when Phase 4 pressure/confidence requests cover or retreat.")
                .defineInRange("tacticalDecisionCoverLockTicks", 70, 10, 400);
        // Both pressure thresholds are bounded to 0 to 1, and each is checked only against its own
        // range. With the defaults, retreat at 0.88 sits above cover at 0.62.
        TACTICAL_RETREAT_PRESSURE_THRESHOLD = builder
                .comment("Threat pressure above which low-confidence units prefer emergency cover/retreat behavior.")
                .defineInRange("tacticalRetreatPressureThreshold", 0.88, 0.0, 1.0);
        // Pressure above 0.62 but not above 0.88 falls between the cover threshold and the retreat
        // threshold at the defaults.
        TACTICAL_COVER_PRESSURE_THRESHOLD = builder
                .comment("Threat pressure above which units prefer cover instead of active maneuvering.")
                .defineInRange("tacticalCoverPressureThreshold", 0.62, 0.0, 1.0);
        // The range is 0 to 1 with a default of 0.72.
        TACTICAL_PUSH_CONFIDENCE_THRESHOLD = builder
                .comment("Combat confidence above which units may push or reposition aggressively when pressure is manageable.")
                .defineInRange("tacticalPushConfidenceThreshold", 0.72, 0.0, 1.0);
        // The spec default is true. Disabling it makes the accessor report false once the config
        // is loaded.
        ENABLE_SQUAD_CONTEXT = builder
                .comment("Enable lightweight local squad context for Phase 4 decisions: nearby allies, engaged allies, suppressed allies and local numerical advantage.")
                .define("enableSquadContext", true);
        ENABLE_SQUAD_COMBAT_MEMORY = builder
                .comment("Enable shared squad combat memory for recently observed/heard/suppression-derived enemy positions.")
                .define("enableSquadCombatMemory", true);
        // The range is 4 to 96 blocks with a default of 18.
        SQUAD_CONTEXT_RADIUS = builder
                .comment("Radius used to build a local squad context around each unit.")
                .defineInRange("squadContextRadius", 18.0, 4.0, 96.0);
        // The default of 36 blocks is twice the default squad context radius. The two options have
        // separate ranges.
        SQUAD_MEMORY_SHARE_RADIUS = builder
                .comment("Maximum distance where units of the same faction can reuse shared last-known enemy memory.")
                .defineInRange("squadMemoryShareRadius", 36.0, 4.0, 128.0);
        // The default of 120 ticks is 6 seconds. The range reaches 1200 ticks, one minute.
        SQUAD_MEMORY_TICKS = builder
                .comment("Ticks before shared squad enemy memory becomes stale.")
                .defineInRange("squadMemoryTicks", 120, 10, 1200);
        // The range is 8 to 96 blocks with a default of 24.
        SQUAD_MEMORY_GRID_SIZE = builder
                .comment("Coarse grid size used to group squad combat memory entries by faction and area.")
                .defineInRange("squadMemoryGridSize", 24, 8, 96);
        ENABLE_DISTANCE_TARGET_PRIORITY = builder
                .comment("Enable lightweight distance-priority target selection and close-threat retargeting. This is intentionally simple and can be expanded later with threat scoring.")
                .define("enableDistanceTargetPriority", true);
        // The range is 1 to 48 blocks with a default of 8.
        CLOSE_THREAT_SWITCH_DISTANCE = builder
                .comment("Distance in blocks where a newly visible hostile is considered an immediate close threat and can steal target priority from a farther target.")
                .defineInRange("closeThreatSwitchDistance", 8.0, 1.0, 48.0);
        // With the current target at 20 blocks, 20² × 0.72 = 288, so a candidate must be closer
        // than √288 ≈ 16.97 blocks to replace it. At 1.0 any strictly closer candidate passes, and
        // the minimum is 0.05.
        CLOSE_THREAT_SWITCH_RATIO = builder
                .comment("A visible candidate may replace the current target when its distance squared is below currentDistanceSquared * this ratio. Lower values make retargeting more conservative.")
                .defineInRange("closeThreatSwitchRatio", 0.72, 0.05, 1.0);
        // The default of 6 ticks is 0.3 seconds between scans.
        CLOSE_THREAT_SWITCH_SCAN_INTERVAL_TICKS = builder
                .comment("Per-unit interval for scanning close-threat target switches while already engaged.")
                .defineInRange("closeThreatSwitchScanIntervalTicks", 6, 1, 40);
        // The profiling options are registered in the same fourth section as the AI options.
        ENABLE_SEM_LOOP_SPARK_PROFILING = builder
                .comment("Automatically run Spark profiler for each /sem test loop_all scenario and attach the Spark URL to the scenario JSONL log. Requires Spark to be installed.")
                .define("enableSemLoopSparkProfiling", true);
        // The default of 40 ticks is 2 seconds. A value of 0 is allowed.
        SEM_LOOP_SPARK_WARMUP_TICKS = builder
                .comment("Ticks to wait after scenario setup before starting Spark profiling in /sem test loop_all. This keeps arena setup, spawning, loadout assignment and first-tick initialization out of the profiler.")
                .defineInRange("semLoopSparkWarmupTicks", 40, 0, 600);

        // The spec default is true, as it is for the periodic tick samples below.
        ENABLE_SEM_TICK_PROFILER = builder
                .comment("Log lightweight server-tick timing samples and slow-tick warnings into active /sem scenario JSONL logs.")
                .define("enableSemTickProfiler", true);
        ENABLE_SEM_TICK_SAMPLES = builder
                .comment("Write periodic TICK_SAMPLE entries while a /sem scenario is running. TICK_WARN entries are still written when the threshold is exceeded.")
                .define("enableSemTickSamples", true);
        // The default of 20 ticks gives about one sample per second at 20 ticks per second.
        SEM_TICK_SAMPLE_INTERVAL_TICKS = builder
                .comment("Interval for periodic TICK_SAMPLE entries in active /sem scenario logs.")
                .defineInRange("semTickSampleIntervalTicks", 20, 1, 1200);
        // The default of 50 ms is the full length of one tick at 20 ticks per second.
        SEM_TICK_WARN_THRESHOLD_MS = builder
                .comment("Server tick duration in milliseconds that creates a TICK_WARN entry in active /sem scenario logs.")
                .defineInRange("semTickWarnThresholdMs", 50.0, 1.0, 10000.0);
        // The default of 100 ms is two full tick lengths. This threshold is checked only against
        // its own range of 1 to 10000.
        SEM_TICK_SEVERE_THRESHOLD_MS = builder
                .comment("Server tick duration in milliseconds that marks a TICK_WARN entry as severe.")
                .defineInRange("semTickSevereThresholdMs", 100.0, 1.0, 10000.0);
        // A single pop closes the fourth section, which holds every key defined since the last
        // push.
        builder.pop();
    }

    /**
     * Every boolean accessor treats a null handle, meaning init has not assigned it yet, as
     * enabled. Once assigned it returns the configured value.
     */
    public static boolean enableSoftObstacleBreaking() { return ENABLE_SOFT_OBSTACLE_BREAKING == null || ENABLE_SOFT_OBSTACLE_BREAKING.get(); }
    public static boolean enableLadderFallback() { return ENABLE_LADDER_FALLBACK == null || ENABLE_LADDER_FALLBACK.get(); }
    public static boolean enablePreciseFoliageLos() { return ENABLE_PRECISE_FOLIAGE_LOS == null || ENABLE_PRECISE_FOLIAGE_LOS.get(); }
    public static boolean enableHazardousCoverRejection() { return ENABLE_HAZARDOUS_COVER_REJECTION == null || ENABLE_HAZARDOUS_COVER_REJECTION.get(); }
    /**
     * Every numeric accessor uses a null fallback equal to that option's defineInRange default, so
     * callers get the same number before and after init unless the config changes it.
     */
    public static int aiLosCacheTicks() { return AI_LOS_CACHE_TICKS == null ? 4 : AI_LOS_CACHE_TICKS.get(); }
    public static boolean enableSmartCoverSearch() { return ENABLE_SMART_COVER_SEARCH == null || ENABLE_SMART_COVER_SEARCH.get(); }
    public static boolean enableCoverPathValidation() { return ENABLE_COVER_PATH_VALIDATION == null || ENABLE_COVER_PATH_VALIDATION.get(); }
    public static boolean enableFallbackEvasion() { return ENABLE_FALLBACK_EVASION == null || ENABLE_FALLBACK_EVASION.get(); }
    public static int coverSearchCooldownTicks() { return COVER_SEARCH_COOLDOWN_TICKS == null ? 30 : COVER_SEARCH_COOLDOWN_TICKS.get(); }
    public static int coverRelaxedExtraRadius() { return COVER_RELAXED_EXTRA_RADIUS == null ? 4 : COVER_RELAXED_EXTRA_RADIUS.get(); }
    public static int fallbackEvasionRadius() { return FALLBACK_EVASION_RADIUS == null ? 5 : FALLBACK_EVASION_RADIUS.get(); }
    public static int coverSearchMaxCandidates() { return COVER_SEARCH_MAX_CANDIDATES == null ? 96 : COVER_SEARCH_MAX_CANDIDATES.get(); }
    public static int coverSearchMaxPathChecks() { return COVER_SEARCH_MAX_PATH_CHECKS == null ? 3 : COVER_SEARCH_MAX_PATH_CHECKS.get(); }
    public static int coverSearchesPerTick() { return COVER_SEARCHES_PER_TICK == null ? 2 : COVER_SEARCHES_PER_TICK.get(); }
    public static int coverSearchBudgetJitterTicks() { return COVER_SEARCH_BUDGET_JITTER_TICKS == null ? 6 : COVER_SEARCH_BUDGET_JITTER_TICKS.get(); }
    /**
     * The suppression accessors read values that stayed within their spec ranges when the config
     * was loaded. Only the null fallback bypasses the spec.
     */
    public static boolean enableTacticalSuppression() { return ENABLE_TACTICAL_SUPPRESSION == null || ENABLE_TACTICAL_SUPPRESSION.get(); }
    public static double suppressionImpactRadius() { return SUPPRESSION_IMPACT_RADIUS == null ? 7.0 : SUPPRESSION_IMPACT_RADIUS.get(); }
    public static double suppressionImpactAmount() { return SUPPRESSION_IMPACT_AMOUNT == null ? 0.24 : SUPPRESSION_IMPACT_AMOUNT.get(); }
    public static double suppressionDecayPerTick() { return SUPPRESSION_DECAY_PER_TICK == null ? 0.018 : SUPPRESSION_DECAY_PER_TICK.get(); }
    public static double suppressionStrongThreshold() { return SUPPRESSION_STRONG_THRESHOLD == null ? 0.90 : SUPPRESSION_STRONG_THRESHOLD.get(); }
    public static double suppressionAccuracySpreadPenalty() { return SUPPRESSION_ACCURACY_SPREAD_PENALTY == null ? 2.0 : SUPPRESSION_ACCURACY_SPREAD_PENALTY.get(); }
    public static int suppressionCoverLockTicks() { return SUPPRESSION_COVER_LOCK_TICKS == null ? 70 : SUPPRESSION_COVER_LOCK_TICKS.get(); }
    public static int suppressionSourceDebounceTicks() { return SUPPRESSION_SOURCE_DEBOUNCE_TICKS == null ? 6 : SUPPRESSION_SOURCE_DEBOUNCE_TICKS.get(); }
    /**
     * The hearing accessors follow the same pattern: true or the default number while unset, the
     * configured value afterwards.
     */
    public static boolean enableTacticalHearing() { return ENABLE_TACTICAL_HEARING == null || ENABLE_TACTICAL_HEARING.get(); }
    public static double gunshotHearingRadius() { return GUNSHOT_HEARING_RADIUS == null ? 42.0 : GUNSHOT_HEARING_RADIUS.get(); }
    public static double soundMinStrength() { return SOUND_MIN_STRENGTH == null ? 0.18 : SOUND_MIN_STRENGTH.get(); }
    public static int gunshotMemoryTicks() { return GUNSHOT_MEMORY_TICKS == null ? 160 : GUNSHOT_MEMORY_TICKS.get(); }
    public static double soundInvestigateSpeed() { return SOUND_INVESTIGATE_SPEED == null ? 1.05 : SOUND_INVESTIGATE_SPEED.get(); }
    public static double soundInvestigateReachedDistance() { return SOUND_INVESTIGATE_REACHED_DISTANCE == null ? 3.0 : SOUND_INVESTIGATE_REACHED_DISTANCE.get(); }
    /**
     * The decision-layer accessors return thresholds in 0 to 1 and intervals of at least 2 ticks,
     * as the spec ranges require.
     */
    public static boolean enableTacticalDecisionLayer() { return ENABLE_TACTICAL_DECISION_LAYER == null || ENABLE_TACTICAL_DECISION_LAYER.get(); }
    public static int tacticalDecisionIntervalTicks() { return TACTICAL_DECISION_INTERVAL_TICKS == null ? 12 : TACTICAL_DECISION_INTERVAL_TICKS.get(); }
    public static int tacticalDecisionCoverLockTicks() { return TACTICAL_DECISION_COVER_LOCK_TICKS == null ? 70 : TACTICAL_DECISION_COVER_LOCK_TICKS.get(); }
    public static double tacticalRetreatPressureThreshold() { return TACTICAL_RETREAT_PRESSURE_THRESHOLD == null ? 0.88 : TACTICAL_RETREAT_PRESSURE_THRESHOLD.get(); }
    public static double tacticalCoverPressureThreshold() { return TACTICAL_COVER_PRESSURE_THRESHOLD == null ? 0.62 : TACTICAL_COVER_PRESSURE_THRESHOLD.get(); }
    public static double tacticalPushConfidenceThreshold() { return TACTICAL_PUSH_CONFIDENCE_THRESHOLD == null ? 0.72 : TACTICAL_PUSH_CONFIDENCE_THRESHOLD.get(); }
    /**
     * When unset, both squad switches report true, and the numeric squad accessors return 18, 36,
     * 120 and 24.
     */
    public static boolean enableSquadContext() { return ENABLE_SQUAD_CONTEXT == null || ENABLE_SQUAD_CONTEXT.get(); }
    public static boolean enableSquadCombatMemory() { return ENABLE_SQUAD_COMBAT_MEMORY == null || ENABLE_SQUAD_COMBAT_MEMORY.get(); }
    public static double squadContextRadius() { return SQUAD_CONTEXT_RADIUS == null ? 18.0 : SQUAD_CONTEXT_RADIUS.get(); }
    public static double squadMemoryShareRadius() { return SQUAD_MEMORY_SHARE_RADIUS == null ? 36.0 : SQUAD_MEMORY_SHARE_RADIUS.get(); }
    public static int squadMemoryTicks() { return SQUAD_MEMORY_TICKS == null ? 120 : SQUAD_MEMORY_TICKS.get(); }
    public static int squadMemoryGridSize() { return SQUAD_MEMORY_GRID_SIZE == null ? 24 : SQUAD_MEMORY_GRID_SIZE.get(); }
    /**
     * The target priority accessors fall back to 8.0 blocks, a ratio of 0.72 and 6 ticks.
     */
    public static boolean enableDistanceTargetPriority() { return ENABLE_DISTANCE_TARGET_PRIORITY == null || ENABLE_DISTANCE_TARGET_PRIORITY.get(); }
    public static double closeThreatSwitchDistance() { return CLOSE_THREAT_SWITCH_DISTANCE == null ? 8.0 : CLOSE_THREAT_SWITCH_DISTANCE.get(); }
    public static double closeThreatSwitchRatio() { return CLOSE_THREAT_SWITCH_RATIO == null ? 0.72 : CLOSE_THREAT_SWITCH_RATIO.get(); }
    public static int closeThreatSwitchScanIntervalTicks() { return CLOSE_THREAT_SWITCH_SCAN_INTERVAL_TICKS == null ? 6 : CLOSE_THREAT_SWITCH_SCAN_INTERVAL_TICKS.get(); }
    /**
     * When unset, this reports true, so profiling counts as enabled before the config is loaded.
     */
    public static boolean enableSemLoopSparkProfiling() { return ENABLE_SEM_LOOP_SPARK_PROFILING == null || ENABLE_SEM_LOOP_SPARK_PROFILING.get(); }
	/**
	 * Falls back to 40 ticks, matching the spec default.
	 */
	public static int semLoopSparkWarmupTicks() { return SEM_LOOP_SPARK_WARMUP_TICKS == null ? 40 : SEM_LOOP_SPARK_WARMUP_TICKS.get(); }
	public static boolean enableSemTickProfiler() { return ENABLE_SEM_TICK_PROFILER == null || ENABLE_SEM_TICK_PROFILER.get(); }
	public static boolean enableSemTickSamples() { return ENABLE_SEM_TICK_SAMPLES == null || ENABLE_SEM_TICK_SAMPLES.get(); }
	/**
	 * Falls back to 20 ticks. Loaded values are at least 1 tick.
	 */
	public static int semTickSampleIntervalTicks() { return SEM_TICK_SAMPLE_INTERVAL_TICKS == null ? 20 : SEM_TICK_SAMPLE_INTERVAL_TICKS.get(); }
	/**
	 * Falls back to 50 ms, while the next accessor falls back to 100 ms, so the two unset
	 * fallbacks are one tick length apart.
	 */
	public static double semTickWarnThresholdMs() { return SEM_TICK_WARN_THRESHOLD_MS == null ? 50.0 : SEM_TICK_WARN_THRESHOLD_MS.get(); }
	public static double semTickSevereThresholdMs() { return SEM_TICK_SEVERE_THRESHOLD_MS == null ? 100.0 : SEM_TICK_SEVERE_THRESHOLD_MS.get(); }
}

/*
 * Lists the test and battle scenarios, pairing each with a lowercase string id and a default
 * length in ticks; byId maps a typed name back to its constant without regard to case.
 */
package net.allator.SimpleEnemyMod.scenario;

public enum SemScenarioDefinition {

    LADDER_TEST("ladder_test", 900),
    NAVIGATION_POLISH_TEST("navigation_polish_test", 1400),

    GLASS_FOLIAGE_LOS_TEST("glass_foliage_los_test", 1000),
    SOFT_OBSTACLE_BREAK_TEST("soft_obstacle_break_test", 1000),
    HAZARD_AVOIDANCE_TEST("hazard_avoidance_test", 1200),

    ROOFTOP_5V5("rooftop_5v5", 1200),
    URBAN_10V10("urban_10v10", 1800),

    RETREAT_TEST("retreat_test", 1200),

    COVER_CONFIDENCE_TEST("cover_confidence_test", 1400),
    KILLZONE_AWARENESS_TEST("killzone_awareness_test", 1400),
    SUPPRESSION_TEST("suppression_test", 1400),

    SOUND_AWARENESS_IDLE("sound_awareness_idle", 1200),
    LONG_RANGE_SUPPRESSION_TEST("long_range_suppression_test", 2000),
    TARGET_DISTANCE_PRIORITY_TEST("target_distance_priority_test", 1000),
    CLOSE_THREAT_SWITCH_TEST("close_threat_switch_test", 1200),

    SQUAD_MEMORY_TEST("squad_memory_test", 1400),
    SQUAD_MEMORY_LOS_LOST_TEST("squad_memory_los_lost_test", 1400),

    AMBUSH_TEST("ambush_test", 1400),

    ROLE_PROFILE_TEST("role_profile_test", 1400),

    TACTICAL_SPEED_TEST("tactical_speed_test", 1400),

    INDOOR_CQB("indoor_cqb", 1200),

    DOORWAY_CQB_TEST("doorway_cqb_test", 1400),

    LONG_RANGE_5V5("long_range_5v5", 1800),
    LONG_RANGE_10V10("long_range_10v10", 2200);

    private final String id;
    /**
     * Measured in server ticks; at 20 ticks per second, LONG_RANGE_10V10's 2200 is 110 seconds.
     */
    private final int defaultDurationTicks;

    SemScenarioDefinition(String id, int defaultDurationTicks) {
        this.id = id;
        this.defaultDurationTicks = defaultDurationTicks;
    }

    public String id() {
        return this.id;
    }

    public int defaultDurationTicks() {
        return this.defaultDurationTicks;
    }

    /**
     * Scans the constants in declaration order and returns the first whose id matches ignoring
     * case, so "Ladder_Test" yields LADDER_TEST; an unknown id, or null (equalsIgnoreCase is false
     * for null), gives null, which callers must check.
     */
    public static SemScenarioDefinition byId(String id) {
        for (SemScenarioDefinition scenario : values()) {
            if (scenario.id.equalsIgnoreCase(id)) {
                return scenario;
            }
        }
        return null;
    }
}

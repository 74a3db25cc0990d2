/*
 * Groups scenario definitions into named suites, and each suite has a lowercase id, a description,
 * a fixed list of scenarios and a directory name derived from the id. byId turns user input into a
 * suite by normalizing it and comparing it with each id in declaration order. Some scenarios
 * belong to more than one suite, for example URBAN_10V10 is in both HIGH_LOAD and COVER.
 */
package net.allator.SimpleEnemyMod.scenario;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

public enum SemTestSuite {
    /**
     * Each list comes from List.of and is immutable, so the scenarios() getter can hand out the
     * list directly without callers being able to change a suite.
     */
    HIGH_LOAD("high_load", "Large or expensive firefights used for TPS/Spark regression checks.", List.of(
            SemScenarioDefinition.URBAN_10V10,
            SemScenarioDefinition.LONG_RANGE_10V10,
            SemScenarioDefinition.LONG_RANGE_SUPPRESSION_TEST,
            SemScenarioDefinition.ROOFTOP_5V5
    )),
    PATHFINDING("pathfinding", "Movement, vertical navigation, soft-obstacle and hazard regression checks.", List.of(
            SemScenarioDefinition.LADDER_TEST,
            SemScenarioDefinition.NAVIGATION_POLISH_TEST,
            SemScenarioDefinition.SOFT_OBSTACLE_BREAK_TEST,
            SemScenarioDefinition.HAZARD_AVOIDANCE_TEST
    )),
    COVER("cover", "Cover selection, evasion, confidence and killzone behavior.", List.of(
            SemScenarioDefinition.COVER_CONFIDENCE_TEST,
            SemScenarioDefinition.RETREAT_TEST,
            SemScenarioDefinition.KILLZONE_AWARENESS_TEST,
            SemScenarioDefinition.URBAN_10V10
    )),
    SUPPRESSION("suppression", "Suppression, bullet-impact pressure and gunshot awareness scenarios.", List.of(
            SemScenarioDefinition.SUPPRESSION_TEST,
            SemScenarioDefinition.LONG_RANGE_SUPPRESSION_TEST,
            SemScenarioDefinition.SOUND_AWARENESS_IDLE
    )),
    SQUAD_MEMORY("squad_memory", "Shared enemy memory and last-known-position behavior.", List.of(
            SemScenarioDefinition.SQUAD_MEMORY_TEST,
            SemScenarioDefinition.SQUAD_MEMORY_LOS_LOST_TEST,
            SemScenarioDefinition.SOUND_AWARENESS_IDLE
    )),
    TARGETING("targeting", "Distance-priority target selection and close-threat retargeting.", List.of(
            SemScenarioDefinition.TARGET_DISTANCE_PRIORITY_TEST,
            SemScenarioDefinition.CLOSE_THREAT_SWITCH_TEST,
            SemScenarioDefinition.GLASS_FOLIAGE_LOS_TEST
    )),
    CQB("cqb", "Indoor, doorway and close-range decision behavior.", List.of(
            SemScenarioDefinition.INDOOR_CQB,
            SemScenarioDefinition.DOORWAY_CQB_TEST,
            SemScenarioDefinition.CLOSE_THREAT_SWITCH_TEST
    ));

    private final String id;
    private final String description;
    private final List<SemScenarioDefinition> scenarios;

    SemTestSuite(String id, String description, List<SemScenarioDefinition> scenarios) {
        this.id = id;
        this.description = description;
        this.scenarios = scenarios;
    }

    public String id() {
        return id;
    }

    public String description() {
        return description;
    }

    public List<SemScenarioDefinition> scenarios() {
        return scenarios;
    }

    /**
     * Prefixes the id with an underscore, for example "_cqb" for CQB.
     */
    public String directoryName() {
        return "_" + id;
    }

    @Nullable
    public static SemTestSuite byId(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        // Normalizing means that input such as " Squad-Memory " becomes "squad_memory" and matches
        // SQUAD_MEMORY.
        String normalized = normalize(id);
        // Accept a common misspelling of "pathfinding".
        if ("pathfindig".equals(normalized)) {
            normalized = "pathfinding";
        }
        for (SemTestSuite suite : values()) {
            if (suite.id.equals(normalized)) {
                return suite;
            }
        }
        return null;
    }

    /**
     * Joins the ids in declaration order, giving "high_load, pathfinding, cover, suppression,
     * squad_memory, targeting, cqb".
     */
    public static String ids() {
        return String.join(", ", Arrays.stream(values()).map(SemTestSuite::id).toList());
    }

    private static String normalize(String id) {
        // Locale.ROOT keeps lowercasing the same under any default locale. Only hyphens are turned
        // into underscores, and spaces inside the id are kept.
        return id.trim().toLowerCase(Locale.ROOT).replace('-', '_');
    }
}

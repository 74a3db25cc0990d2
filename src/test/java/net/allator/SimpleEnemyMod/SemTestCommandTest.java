/*
 * Exercises the sem test command tree as console input: listing, arena init, spawning and clearing
 * units, error and permission replies, name completion, single runs, one-shot suites and loops.
 * Tests read the printed console text and poll the single shared SemScenarioRuntimeManager for
 * whether a run is active and which log file it writes. Runs advance only through explicit ticks,
 * so every wait bounds its tick count and then asserts the run has stopped. Teardown stops any
 * loop and clears units so each test starts idle.
 */
package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The /sem test tree as the console operator types it. */
class SemTestCommandTest {
    private static final SemScenarioRuntimeManager MANAGER = SemScenarioRuntimeManager.get();

    @AfterEach
    void stopEverything() {
        // Runs even after a failed test, so a loop or leftover units never reach the next test and
        // skew its counts.
        TestServer.run("sem test stop_loop", "sem test clear_units");
    }

    @Test
    void listInitSpawnAndClear() {
        String list = TestServer.run("sem test list");
        // 13 and 10 are the lengths of the markers "scenarios: §r" and "suites: §r", so each
        // substring starts right after its marker; the scenario list ends at the first newline and
        // the suite list runs to the end.
        String scenarios = list.substring(list.indexOf("scenarios: §r") + 13, list.indexOf('\n'));
        String suites = list.substring(list.indexOf("suites: §r") + 10).strip();
        assertEquals(24, scenarios.split(", ").length);
        assertEquals(7, suites.split(", ").length);

        // The rule is switched on first, so the assertion after init shows that init turned it off
        // rather than finding it already off.
        TestServer.level().m_46469_().m_46170_(GameRules.f_46132_).m_46246_(true, null);
        String init = TestServer.run("sem test init");
        assertTrue(init.contains("daylightCycle=false, weatherCycle=false, mobGriefing=false, doMobSpawning=false, time=day, weather=clear"), init);
        assertFalse(TestServer.level().m_46469_().m_46207_(GameRules.f_46132_));
        assertEquals(6000L, TestServer.level().m_46468_() % 24000L);

        assertTrue(TestServer.run("sem test spawn_ru 3").contains("Spawned 3 RU units."));
        // The removal count equals the three just spawned only because teardown left no SEM units
        // in range.
        assertTrue(TestServer.run("sem test clear_units").contains("Removed 3 SEM units within 128 blocks."));
    }

    @Test
    void errorsAndPermissions() {
        assertTrue(TestServer.run("sem test nosuch").contains("Unknown scenario: nosuch"));
        assertTrue(TestServer.run("sem test ts nosuch").contains("Unknown test suite: nosuch. Available: high_load"));
        assertTrue(TestServer.run("sem test stop").contains("No test scenario is running."));
        // The argument is rejected while parsing, so no loop starts, and the isRunning check
        // confirms that none of these error replies began a run.
        assertTrue(TestServer.run("sem test loop_all 5").contains("Integer must not be less than 20, found 5"));
        assertFalse(MANAGER.isRunning());

        // A non-op player gets the generic unknown-command reply, so the tree is hidden from them
        // rather than refused with a message; the same line works once the player is opped.
        String refused = TestServer.run("join bob", "as bob sem test list", "leave bob");
        assertTrue(refused.contains("Unknown or incomplete command"), refused);
        assertFalse(refused.contains("Test scenarios"));
        String allowed = TestServer.run("join carol", "op carol", "as carol sem test list", "leave carol");
        assertTrue(allowed.contains("Test scenarios"), allowed);
    }

    @Test
    void scenarioAndSuiteNamesAreSuggested() {
        CommandDispatcher<CommandSourceStack> dispatcher = TestServer.get().server.m_129892_().m_82094_();
        CommandSourceStack console = TestServer.get().server.m_129893_();
        assertEquals(List.of("rooftop_5v5"), suggest(dispatcher, "sem test loop roof", console));
        assertEquals(List.of("cqb"), suggest(dispatcher, "sem test ts cq", console));
    }

    private static List<String> suggest(CommandDispatcher<CommandSourceStack> dispatcher, String line, CommandSourceStack source) {
        // Parsing against the given source and joining the completion future yields the
        // suggestions synchronously, and only their text is compared, in order.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, source)).join().getList().stream()
                .map(Suggestion::getText).toList();
    }

    @Test
    void scenarioRunLogsEveryPhaseAndRestoresTheArena() throws IOException {
        ServerLevel level = TestServer.level();
        // The arena is captured before the run and compared at the end, which proves the scenario
        // put every block back.
        List<BlockState> before = arena(level);
        assertTrue(TestServer.run("sem test rooftop_5v5 200").contains("Test scenario started: rooftop_5v5"));
        Path log = MANAGER.getCurrentLogFile();
        assertTrue(TestServer.run("sem test status").contains("running=true"));
        // The loop ticks at most 260 times and stops early once the run ends; the next assertion
        // fails if the scenario is still going.
        for (int i = 0; i < 260 && MANAGER.isRunning(); i++) TestServer.tick(1);
        assertFalse(MANAGER.isRunning());

        String text = Files.readString(log);
        for (String type : List.of("SESSION_START", "ENTITY_SPAWN", "LOADOUT_ASSIGNED", "TARGET_ASSIGNED", "ENGAGEMENT_STARTED",
                "ENTITY_SNAPSHOT", "SESSION_TICK", "TICK_SAMPLE", "SESSION_SUMMARY", "SESSION_END", "CLEANUP")) {
            assertTrue(text.contains("\"" + type + "\""), type);
        }
        assertEquals(before, arena(level));
    }

    @Test
    void suiteRunsEachScenarioOnceWithSparkProfiles() throws IOException {
        assertTrue(TestServer.run("sem test ts cqb 100").contains("One-shot test suite started: cqb scenarios=3"));
        // Three distinct log paths mean each of the suite's three scenarios ran with its own file.
        Set<Path> logs = runUntilStopped(1200);
        assertEquals(3, logs.size());
        for (Path log : logs) {
            String text = Files.readString(log);
            for (String type : List.of("SPARK_START", "SPARK_STOP", "SPARK_PROFILE")) assertTrue(text.contains(type), log + " " + type);
        }
    }

    @Test
    void loopRepeatsUntilStoppedAndARefusedStartLeavesItRunning() throws IOException {
        assertTrue(TestServer.run("sem test loop ladder_test 60").contains("loop started for ladder_test"));
        String refused = TestServer.run("sem test rooftop_5v5", "sem test status");
        assertTrue(refused.contains("already running") && refused.contains("loop=true"), refused);
        Set<Path> logs = new LinkedHashSet<>();
        // The log path is sampled after every tick for 400 ticks, and two or more distinct paths
        // show the loop began a new run after the first ended.
        for (int i = 0; i < 400; i++) {
            TestServer.tick(1);
            if (MANAGER.getCurrentLogFile() != null) logs.add(MANAGER.getCurrentLogFile());
        }
        assertTrue(logs.size() >= 2, "runs: " + logs.size());
        assertTrue(MANAGER.isRunning());
        // The run that stop_loop ends may still be in Spark's warmup, with no profile of its own.
        logs.remove(MANAGER.getCurrentLogFile());
        TestServer.run("sem test stop_loop");
        TestServer.tick(40);
        assertFalse(MANAGER.isRunning());
        for (Path log : logs) {
            String text = Files.readString(log);
            for (String type : List.of("SPARK_START", "SPARK_STOP", "SPARK_PROFILE")) assertTrue(text.contains(type), log + " " + type);
        }
    }

    /**
     * The current log path is sampled before each tick, so a run that ends on that tick is still
     * recorded; the insertion-ordered set drops repeats, so its size is the number of runs seen.
     */
    private static Set<Path> runUntilStopped(int maxTicks) {
        Set<Path> logs = new LinkedHashSet<>();
        for (int i = 0; i < maxTicks && MANAGER.isRunning(); i++) {
            if (MANAGER.getCurrentLogFile() != null) logs.add(MANAGER.getCurrentLogFile());
            TestServer.tick(1);
        }
        assertFalse(MANAGER.isRunning());
        return logs;
    }

    /**
     * Collects x and z from -32 to 32 and y from -2 to 14, which is 65 × 17 × 65 = 71,825
     * positions in a fixed order, so two snapshots can be compared element by element.
     */
    private static List<BlockState> arena(ServerLevel level) {
        List<BlockState> states = new ArrayList<>();
        for (int x = -32; x <= 32; x++) {
            for (int y = -2; y <= 14; y++) {
                for (int z = -32; z <= 32; z++) states.add(level.m_8055_(new BlockPos(x, y, z)));
            }
        }
        return states;
    }
}

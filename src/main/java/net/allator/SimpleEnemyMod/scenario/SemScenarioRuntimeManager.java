/*
 * Runs scripted combat test sessions in a server level. One shared instance builds an arena by
 * overwriting blocks, spawns labelled units, points the two sides at each other, logs how the
 * fight goes and then puts the world back. start, startLoop and startSuite fill the loop fields
 * and all reach startInternal, which clears non-player entities, opens a SemScenarioLogger, builds
 * the arena and bootstraps targeting before the state becomes RUNNING. The caller must then invoke
 * tick on every level tick; tick ends the session on timeout or when a side is wiped out, keeps
 * targets on the opposing side and writes periodic snapshots. finishActiveScenario writes a
 * summary, runs cleanup to remove spawned entities and restore recorded blocks, closes the log and
 * resets per-session fields, after which finishAndMaybeContinueLoop may start the next scenario of
 * a loop or suite.
 */
package net.allator.SimpleEnemyMod.scenario;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.LadderRouteNavigator;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.registry.ModEntities;

import org.slf4j.Logger;

/**
 * One shared instance held in INSTANCE carries all session and loop state in plain fields. start,
 * startLoop, startSuite, stop, stopLoop, cleanup, the tracking methods, forceEngagement and
 * clearNonPlayerEntities take the instance lock; tick, logTickProfile, onEntityDeath and the
 * getters do not. Sides are decided only by label prefixes: "US" or "PMC" is friendly, "RU" or
 * "HOSTILE" is hostile.
 */
public final class SemScenarioRuntimeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Persistent-data key holding the session id. spawnMany and trackExternalScenarioEntity write
     * it, and the tracking checks test only that the key is present, so an entity carrying it
     * counts as tracked even when its UUID is not in spawnedEntities.
     */
    public static final String SESSION_TAG = "SemScenarioSessionId";

    /**
     * Starting value of snapshotIntervalTicks; nothing in this class changes that field, so tick
     * logs a snapshot pass at most once every 20 game ticks.
     */
    private static final int DEFAULT_SNAPSHOT_INTERVAL_TICKS = 20;
    /**
     * Half the side of the cube clearScenarioArea searches: the box is 256 blocks wide on each
     * axis around the center block.
     */
    private static final double SCENARIO_CLEANUP_RADIUS = 128.0D;
    private static final SemScenarioRuntimeManager INSTANCE = new SemScenarioRuntimeManager();

    @Nullable
    private SemScenarioDefinition activeScenario;
    @Nullable private String sessionId;
    @Nullable private ServerLevel level;
    @Nullable private SemScenarioLogger logger;
    /**
     * Stored through m_7949_ in startInternal; read for the 128-block adoption radius, the
     * scripted spawn offset and as the center of the next loop scenario.
     */
    @Nullable private BlockPos center;
    /**
     * With durationTicks this sets the timeout: tick finishes the session once game time minus
     * startTick reaches durationTicks, e.g. start 1000 with duration 1200 ends at the first tick
     * at or after 2200.
     */
    private long startTick;
    private int durationTicks;
    private int snapshotIntervalTicks = DEFAULT_SNAPSHOT_INTERVAL_TICKS;
    /**
     * Game time of the last snapshot pass, narrowed to int. Reset to -9999 so that on the first
     * tick after start now minus this value is far above 20 and a snapshot is logged at once.
     */
    private int lastSnapshotTick;

    /**
     * Every UUID this session owns, in spawn order. cleanup removes exactly these, the summary and
     * profiling counts iterate them, and isValidScenarioTargetFor only accepts targets listed
     * here.
     */
    private final Set<UUID> spawnedEntities = new LinkedHashSet<>();
    /**
     * UUIDs whose ENTITY_DEATH line was already written. onEntityDeath and logSnapshots both add
     * here before logging, so a death reported by both paths is logged once; its size is the
     * summary's deadEntities.
     */
    private final Set<UUID> deadEntitiesLogged = new HashSet<>();
    /**
     * First state seen at each position setBlock overwrote. putIfAbsent keeps that first value
     * even when the build writes one position several times, and insertion order lets cleanup walk
     * the writes backwards.
     */
    private final Map<BlockPos, BlockState> originalBlocks = new LinkedHashMap<>();
    /**
     * Mobs per bare group label as given to spawnMany or trackExternalScenarioEntity.
     * collectGroups and bootstrapIdleSoundScenario look up exact keys, so a group such as
     * "RU_CLOSE" or "US_IDLE" is only reached by its full key, never by "RU" or "US".
     */
    private final Map<String, List<Mob>> scenarioGroups = new LinkedHashMap<>();
    /**
     * Per-UUID label kept outside the entity, used when the entity cannot be found or its
     * persistent label is blank; spawnMany stores the indexed label here,
     * trackExternalScenarioEntity the plain one.
     */
    private final Map<UUID, String> scenarioEntityLabels = new HashMap<>();
    /**
     * Soldier state name seen at each UUID's previous snapshot; logSnapshotTransitions compares
     * against it to log state changes.
     */
    private final Map<UUID, String> lastSnapshotState = new HashMap<>();
    /**
     * Target UUID seen at each UUID's previous snapshot, null when it had none; a change from
     * non-null to null is logged as TARGET_LOST.
     */
    private final Map<UUID, UUID> lastSnapshotTarget = new HashMap<>();
    /**
     * Set by either bootstrap method during start. getEarlyEndReason returns null while it is
     * false, so no early end happens before targets are handed out.
     */
    private boolean engagementBootstrapped;
    /**
     * When set, finishAndMaybeContinueLoop starts another scenario after each finish, and
     * startInternal and finishActiveScenario start and stop a per-scenario profile through
     * SparkProfilerBridge.
     */
    private boolean loopMode;
    /**
     * Set only for suite runs: startNextLoopScenario then stops at the end of loopScenarios
     * instead of wrapping, and the suite-level run is closed with finishLoopAllRun.
     */
    private boolean loopAllOnce;
    private ScenarioState state = ScenarioState.IDLE;
    /**
     * Set only by startLoop with a scenario; while set, startNextLoopScenario repeats it without
     * touching loopNextIndex.
     */
    @Nullable private SemScenarioDefinition loopSingleScenario;
    /**
     * Length given to every loop or suite scenario; both places that set it clamp it to at least
     * 20 ticks.
     */
    private int loopScenarioDurationTicks = 1200;
    /**
     * Position of the next scenario to start in loopScenarios; incremented after each pick.
     */
    private int loopNextIndex;
    /**
     * Identifier of the suite-level profiling run. It is set only in startSuiteInternal, so
     * single-scenario loops never call finishLoopAllRun.
     */
    @Nullable private String loopRunId;
    @Nullable private CommandSourceStack loopCommandSource;
    private List<SemScenarioDefinition> loopScenarios = Collections.emptyList();
    private String loopDirectoryName = "_loop_all";
    private String loopDisplayName = "loop_all";

    /**
     * Scripted events already fired in this session; runScriptedScenarioEvents relies on Set.add
     * returning false for a repeat, so each event fires once per session.
     */
    private final Set<String> scenarioTriggeredEvents = new HashSet<>();


    private SemScenarioRuntimeManager() {
    }

    public static SemScenarioRuntimeManager get() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return activeScenario != null;
    }

    public ScenarioState getState() {
        return state;
    }

    @Nullable
    public SemScenarioDefinition getActiveScenario() {
        return activeScenario;
    }

    public int getDurationTicks() {
        return durationTicks;
    }

    public long getStartTick() {
        return startTick;
    }

    public boolean isLoopMode() {
        return loopMode;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public Path getCurrentLogFile() {
        // Null whenever no logger is held, including between sessions, since resetActiveStateOnly
        // drops it.
        return logger != null ? logger.getLogFile() : null;
    }

    /**
     * Runs one scenario on its own. The loop fields are reset first so finishing it never chains
     * into another run. customDurationTicks, when given, replaces the scenario's default length;
     * the result is false if a session is already running or the log file cannot be created.
     */
    public synchronized boolean start(ServerLevel level, BlockPos center, SemScenarioDefinition scenario, @Nullable Integer customDurationTicks) {
        if (isRunning()) return false;
        this.loopMode = false;
        this.loopAllOnce = false;
        this.loopSingleScenario = null;
        this.loopRunId = null;
        this.loopCommandSource = null;
        this.loopScenarios = Collections.emptyList();
        this.loopDirectoryName = "_loop_all";
        this.loopDisplayName = "loop_all";
        return startInternal(level, center, scenario, customDurationTicks != null ? customDurationTicks : scenario.defaultDurationTicks());
    }

    /**
     * With no scenario this runs every SemScenarioDefinition once as a suite named "loop_all".
     * With a scenario it repeats that one scenario, each run lasting at least 20 ticks (a request
     * of 5 becomes 20), until stop or stopLoop is called; loopRunId stays null, so no suite-level
     * profiling run is opened.
     */
    public synchronized boolean startLoop(ServerLevel level, BlockPos center, int durationTicksPerScenario, @Nullable SemScenarioDefinition singleScenario, @Nullable CommandSourceStack commandSource) {
        if (singleScenario == null) {
            return startSuiteInternal(level,
                    center,
                    durationTicksPerScenario,
                    List.of(SemScenarioDefinition.values()),
                    "loop_all",
                    "_loop_all",
                    commandSource,
                    true);
        }
        // Checked here only for the single-scenario branch, because startSuiteInternal does its
        // own running check for the null case.
        if (isRunning()) {
            return false;
        }
        this.loopMode = true;
        this.loopAllOnce = false;
        this.loopSingleScenario = singleScenario;
        this.loopScenarios = List.of(singleScenario);
        this.loopScenarioDurationTicks = Math.max(20, durationTicksPerScenario);
        this.loopNextIndex = 0;
        this.loopCommandSource = commandSource;
        this.loopDirectoryName = singleScenario.id();
        this.loopDisplayName = singleScenario.id();
        this.loopRunId = null;
        return startNextLoopScenario(level, center.m_7949_());
    }

    /**
     * Runs each scenario of the suite once, in list order, using the suite's id and directory name
     * for profiling; a null suite returns false without touching any state.
     */
    public synchronized boolean startSuite(ServerLevel level, BlockPos center, int durationTicksPerScenario, SemTestSuite suite, @Nullable CommandSourceStack commandSource) {
        if (suite == null) {
            return false;
        }
        return startSuiteInternal(level,
                center,
                durationTicksPerScenario,
                suite.scenarios(),
                suite.id(),
                suite.directoryName(),
                commandSource,
                true);
    }

    /**
     * Both callers pass oneShot true. Returns false before changing any field when a session is
     * running or the list is null or empty; otherwise the list is copied, so later changes to the
     * caller's list do not affect the run.
     */
    private synchronized boolean startSuiteInternal(ServerLevel level, BlockPos center, int durationTicksPerScenario, List<SemScenarioDefinition> scenarios, String displayName, String directoryName, @Nullable CommandSourceStack commandSource, boolean oneShot) {
        if (isRunning() || scenarios == null || scenarios.isEmpty()) {
            return false;
        }
        this.loopMode = true;
        this.loopAllOnce = oneShot;
        this.loopSingleScenario = null;
        this.loopScenarios = List.copyOf(scenarios);
        this.loopScenarioDurationTicks = Math.max(20, durationTicksPerScenario);
        this.loopNextIndex = 0;
        this.loopCommandSource = commandSource;
        // Blank names fall back: a blank display name becomes "loop_all", and a blank directory
        // name is derived from the display name, e.g. display "smoke" with a null directory gives
        // "_smoke".
        this.loopDisplayName = displayName != null && !displayName.isBlank() ? displayName : "loop_all";
        this.loopDirectoryName = directoryName != null && !directoryName.isBlank() ? directoryName : "_" + this.loopDisplayName;
        // The run id joins the display name, the wall-clock milliseconds in hex and a random int
        // in hex with underscores, e.g. "smoke_ff_1a" for millis 255 and random 26. The suite run
        // is opened before the first scenario starts so each scenario profile can attach to it.
        this.loopRunId = this.loopDisplayName + "_" + Long.toHexString(System.currentTimeMillis()) + "_" + Integer.toHexString(level.f_46441_.m_188502_());
        SparkProfilerBridge.startLoopAllRun(level.m_7654_(), resolveMinecraftRoot(), this.loopRunId, this.loopDirectoryName, this.loopDisplayName);
        return startNextLoopScenario(level, center.m_7949_());
    }

    /**
     * The run id and the summary flag are captured first because the loop fields are cleared
     * below. loopMode is cleared only after finishActiveScenario, since that method reads it to
     * decide whether to stop the per-scenario profile.
     */
    public synchronized void stopLoop(String reason) {
        String finishedLoopRunId = this.loopRunId;
        boolean finishLoopSummary = this.loopAllOnce && finishedLoopRunId != null;
        this.loopSingleScenario = null;
        this.loopAllOnce = false;
        this.loopScenarios = Collections.emptyList();
        this.loopDirectoryName = "_loop_all";
        this.loopDisplayName = "loop_all";
        if (isRunning()) {
            finishActiveScenario(reason);
        }
        this.loopMode = false;
        this.loopRunId = null;
        this.loopCommandSource = null;
        this.loopScenarios = Collections.emptyList();
        this.loopDirectoryName = "_loop_all";
        this.loopDisplayName = "loop_all";
        if (finishLoopSummary) {
            SparkProfilerBridge.finishLoopAllRun(finishedLoopRunId, reason);
        }
    }

    /**
     * Order matters here: sessionId must exist before spawning because spawnMany writes it into
     * each unit, and the logger must exist before buildScenario because scenarioNote and the spawn
     * log lines are dropped while it is null. Returns false if a session is already active or the
     * log file cannot be created.
     */
    private boolean startInternal(ServerLevel level, BlockPos center, SemScenarioDefinition scenario, int durationTicks) {
        if (isRunning()) {
            return false;
        }

        // Scenario isolation: remove every pre-existing non-player entity before the arena is built.
        clearNonPlayerEntities(level);

        // activeScenario is set right after, so isRunning already reports true while the arena is
        // built and units spawn.
        this.state = ScenarioState.STARTING;
        this.activeScenario = scenario;
        this.level = level;
        this.center = center.m_7949_();
        // Same shape as the suite run id: scenario id, hex wall-clock millis and a hex random int.
        this.sessionId = scenario.id() + "_" + Long.toHexString(System.currentTimeMillis()) + "_" + Integer.toHexString(level.f_46441_.m_188502_());
        this.startTick = level.m_46467_();
        this.durationTicks = durationTicks;
        this.lastSnapshotTick = -9999;
        this.spawnedEntities.clear();
        this.deadEntitiesLogged.clear();
        this.originalBlocks.clear();
        this.scenarioGroups.clear();
        this.scenarioEntityLabels.clear();
        this.lastSnapshotState.clear();
        this.lastSnapshotTarget.clear();
        this.engagementBootstrapped = false;
        this.scenarioTriggeredEvents.clear();
        // Per-session counters of LadderRouteNavigator start at zero here and are appended to the
        // summary in buildSummary.
        LadderRouteNavigator.resetSessionCounters();

        try {
            this.logger = new SemScenarioLogger(resolveMinecraftRoot(), scenario.id(), sessionId);
        } catch (IOException e) {
            LOGGER.error("Failed to create SEM scenario log file", e);
            // Clears every per-session field and returns to IDLE; entities removed by
            // clearNonPlayerEntities above are not brought back.
            resetActiveStateOnly();
            return false;
        }

        logger.sessionStart(level.m_46467_(), this.center, this.durationTicks, loopMode);
        buildScenario(level, this.center, scenario);
        // The idle sound scenario only points the shooter at its target so the listeners stay
        // untargeted; every other scenario bootstraps both sides against each other.
        if (scenario == SemScenarioDefinition.SOUND_AWARENESS_IDLE) {
            bootstrapIdleSoundScenario(level);
        } else {
            bootstrapEngagement(level);
        }
        // The per-scenario profile is started only in loop mode; finishActiveScenario stops it
        // under the same loopMode check.
        if (loopMode) {
            SparkProfilerBridge.startLoopScenarioProfile(level, scenario, sessionId, logger.getLogFile(), level.m_46467_(), loopCommandSource);
        }
        this.state = ScenarioState.RUNNING;
        return true;
    }

    /**
     * Picks the repeated single scenario when set, otherwise the entry at loopNextIndex. In a
     * suite of three, indexes 0, 1 and 2 start in turn and index 3 clears loopMode and returns
     * false; without loopAllOnce the index wraps, so index 4 of three picks entry 1.
     */
    private boolean startNextLoopScenario(ServerLevel level, BlockPos center) {
        SemScenarioDefinition next;
        if (loopSingleScenario != null) {
            next = loopSingleScenario;
        } else {
            // An empty or null loop list falls back to every definition; the check after it
            // returns false only if even that list is empty.
            List<SemScenarioDefinition> scenarios = loopScenarios != null && !loopScenarios.isEmpty()
                    ? loopScenarios
                    : List.of(SemScenarioDefinition.values());
            if (scenarios.isEmpty()) {
                this.loopMode = false;
                this.loopAllOnce = false;
                this.loopNextIndex = 0;
                return false;
            }
            if (loopAllOnce && loopNextIndex >= scenarios.size()) {
                this.loopMode = false;
                this.loopAllOnce = false;
                this.loopNextIndex = 0;
                return false;
            }
            next = scenarios.get(loopAllOnce ? loopNextIndex : loopNextIndex % scenarios.size());
            loopNextIndex++;
        }
        // Returns startInternal's result, so a still-active session makes this false.
        return startInternal(level, center, next, loopScenarioDurationTicks);
    }

    /**
     * Ends the active session and all loop state; with no active session only the loop fields are
     * reset. A suite run that is still open is closed either way, using the run id captured before
     * the fields are cleared.
     */
    public synchronized void stop(String reason) {
        String finishedLoopRunId = this.loopRunId;
        boolean finishLoopSummary = this.loopAllOnce && finishedLoopRunId != null;
        if (!isRunning()) {
            this.loopMode = false;
            this.loopAllOnce = false;
            this.loopRunId = null;
            this.loopCommandSource = null;
            this.loopScenarios = Collections.emptyList();
            this.loopDirectoryName = "_loop_all";
            this.loopDisplayName = "loop_all";
            if (finishLoopSummary) {
                SparkProfilerBridge.finishLoopAllRun(finishedLoopRunId, reason);
            }
            return;
        }
        finishActiveScenario(reason);
        // Cleared after finishActiveScenario for the same reason as in stopLoop: that method
        // decides from it whether to stop the per-scenario profile.
        this.loopMode = false;
        this.loopAllOnce = false;
        this.loopRunId = null;
        this.loopCommandSource = null;
        this.loopScenarios = Collections.emptyList();
        this.loopDirectoryName = "_loop_all";
        this.loopDisplayName = "loop_all";
        if (finishLoopSummary) {
            SparkProfilerBridge.finishLoopAllRun(finishedLoopRunId, reason);
        }
    }

    /**
     * Level, logger and session id are copied to locals because resetActiveStateOnly at the end
     * nulls the fields. The summary is built before cleanup, which clears spawnedEntities that
     * buildSummary counts. Loop fields are left untouched so the caller can still start the next
     * scenario.
     */
    private void finishActiveScenario(String reason) {
        this.state = ScenarioState.STOPPING;
        ServerLevel activeLevel = this.level;
        SemScenarioLogger activeLogger = this.logger;
        String finishedSessionId = this.sessionId;
        boolean stopSparkProfile = loopMode;
        if (stopSparkProfile && activeLevel != null) {
            SparkProfilerBridge.stopLoopScenarioProfile(activeLevel, finishedSessionId, activeLevel.m_46467_());
        }
        if (activeLevel != null && activeLogger != null) {
            activeLogger.summary(activeLevel.m_46467_(), buildSummary(activeLevel));
            activeLogger.message("SESSION_END", activeLevel.m_46467_(), reason);
        }
        // Runs while the logger is still open so its CLEANUP line is written before the file is
        // closed.
        cleanup(false);
        closeLogger();
        SparkProfilerBridge.markScenarioLogClosed(finishedSessionId);
        resetActiveStateOnly();
    }

    /**
     * Removes each spawned entity still findable by UUID, restores every recorded block and clears
     * the per-session tracking, while the logger and activeScenario stay in place. The return
     * value counts only entities actually found, so unloaded ones are neither counted nor removed.
     * The standalone flag is only written into the CLEANUP line.
     */
    public synchronized int cleanup(boolean standalone) {
        this.state = ScenarioState.CLEANING;
        int removed = 0;
        ServerLevel activeLevel = this.level;
        if (activeLevel == null) {
            return 0;
        }

        // Iterates a copy of the UUID set so the loop does not depend on the set changing while it
        // runs.
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity entity = activeLevel.m_8791_(uuid);
            if (entity != null) {
                entity.m_146870_();
                removed++;
            }
        }
        spawnedEntities.clear();
        deadEntitiesLogged.clear();

        // Walks the recorded positions in reverse of their first write, setting each back to the
        // state captured before the scenario touched it; a position written several times is
        // restored once, to that first state.
        List<Map.Entry<BlockPos, BlockState>> entries = new ArrayList<>(originalBlocks.entrySet());
        Collections.reverse(entries);
        for (Map.Entry<BlockPos, BlockState> entry : entries) {
            activeLevel.m_7731_(entry.getKey(), entry.getValue(), 3);
        }
        int restoredBlocks = originalBlocks.size();
        originalBlocks.clear();
        scenarioGroups.clear();
        scenarioEntityLabels.clear();
        lastSnapshotState.clear();
        lastSnapshotTarget.clear();
        engagementBootstrapped = false;

        if (logger != null) {
            logger.message("CLEANUP", activeLevel.m_46467_(), "removedEntities=" + removed + " restoredBlocks=" + restoredBlocks + " standalone=" + standalone);
        }
        return removed;
    }

    /**
     * Logs only during a session and only for entities in spawnedEntities or carrying SESSION_TAG;
     * a null message is written as an empty string.
     */
    public synchronized void logTrackedEntityEvent(String type, Entity entity, String message) {
        if (!isRunning() || logger == null || entity == null) {
            return;
        }
        if (!spawnedEntities.contains(entity.m_20148_()) && !entity.getPersistentData().m_128441_(SESSION_TAG)) {
            return;
        }
        logger.entityMessage(type, entity.m_9236_().m_46467_(), entity, message != null ? message : "");
    }

    /**
     * Same membership rule as logTrackedEntityEvent: UUID in spawnedEntities or SESSION_TAG
     * present in persistent data.
     */
    public synchronized boolean isTrackedScenarioEntity(Entity entity) {
        if (!isRunning() || entity == null) {
            return false;
        }
        return spawnedEntities.contains(entity.m_20148_()) || entity.getPersistentData().m_128441_(SESSION_TAG);
    }

    /**
     * Adopt an externally spawned non-player entity into the currently running session.
     *
     * It does not clear the arena and does not replace the current session. It only adds the
     * entity to group tracking, cleanup tracking and logging, provided it lies within 128 blocks
     * of the scenario center and is not already tracked.
     */
    public synchronized boolean trackExternalScenarioEntity(Entity entity, String label) {
        // Needs a level and logger as well as a running session; players are rejected in every
        // case.
        if (!isRunning() || level == null || logger == null || entity == null || entity instanceof Player) {
            return false;
        }
        if (spawnedEntities.contains(entity.m_20148_()) || entity.getPersistentData().m_128441_(SESSION_TAG)) {
            return false;
        }
        // Compares the squared distance with 128 squared, 16384: an entity 100 blocks along x and
        // 90 along z from the center gives 10000 + 8100 = 18100 and is rejected. With no stored
        // center no distance check happens.
        if (center != null) {
            double distSqr = entity.m_20183_().m_123331_(center);
            if (distSqr > 128.0D * 128.0D) {
                return false;
            }
        }

        // Unlike spawnMany, the label is stored without an index, so adopted entities with the
        // same label share it. A label starting with "US", "PMC", "RU" or "HOSTILE" makes the
        // entity a combatant for targeting and early end.
        String safeLabel = label != null && !label.isBlank() ? label : "EXTERNAL";
        entity.getPersistentData().m_128359_(SESSION_TAG, sessionId != null ? sessionId : "unknown");
        entity.getPersistentData().m_128359_("SemScenarioLabel", safeLabel);
        spawnedEntities.add(entity.m_20148_());
        scenarioEntityLabels.put(entity.m_20148_(), safeLabel);
        // Only mobs join scenarioGroups; other entities are tracked for cleanup, logging and the
        // summary only.
        if (entity instanceof Mob mob) {
            scenarioGroups.computeIfAbsent(safeLabel, ignored -> new ArrayList<>()).add(mob);
        }
        logger.entity("EXTERNAL_ENTITY_TRACKED", entity.m_9236_().m_46467_(), entity);
        return true;
    }

    /**
     * Every tracked UUID is counted: an entity that is found, living and passes m_6084_ counts as
     * alive, while one that is not found or fails those checks counts as dead, so unloaded units
     * also appear dead. Labels come from persistent data when the entity is found and from
     * scenarioEntityLabels otherwise, blank becoming "unknown".
     */
    private Map<String, Object> buildSummary(ServerLevel activeLevel) {
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("trackedEntities", spawnedEntities.size());
        summary.put("deadEntities", deadEntitiesLogged.size());
        int alive = 0;
        Map<String, Integer> aliveByLabel = new LinkedHashMap<>();
        Map<String, Integer> deadByLabel = new LinkedHashMap<>();
        int aliveFriendly = 0;
        int aliveHostile = 0;
        int deadFriendly = 0;
        int deadHostile = 0;
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity entity = activeLevel.m_8791_(uuid);
            String label = entity != null ? entity.getPersistentData().m_128461_("SemScenarioLabel") : scenarioEntityLabels.getOrDefault(uuid, "unknown");
            if (label == null || label.isBlank()) {
                label = "unknown";
            }
            String normalized = sanitizeSummaryKey(label);
            // These are prefix tests, so "US_IDLE_3" or "US_TARGET_1" count as friendly and
            // "RU_CLOSE_1" as hostile; labels with none of the four prefixes enter only the alive
            // and dead totals.
            boolean friendly = label.startsWith("US") || label.startsWith("PMC");
            boolean hostile = label.startsWith("RU") || label.startsWith("HOSTILE");
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                alive++;
                aliveByLabel.merge(normalized, 1, Integer::sum);
                if (friendly) aliveFriendly++;
                if (hostile) aliveHostile++;
            } else {
                deadByLabel.merge(normalized, 1, Integer::sum);
                if (friendly) deadFriendly++;
                if (hostile) deadHostile++;
            }
        }
        summary.put("aliveEntities", alive);
        summary.put("aliveFriendly", aliveFriendly);
        summary.put("aliveHostile", aliveHostile);
        summary.put("deadFriendly", deadFriendly);
        summary.put("deadHostile", deadHostile);
        // Elapsed game ticks since start, clamped at zero.
        summary.put("durationElapsedTicks", level != null ? (int) Math.max(0L, activeLevel.m_46467_() - startTick) : 0);
        // FRIENDLY only when friendlies are alive and no hostile is, HOSTILE the other way round;
        // both sides alive, e.g. 3 friendly and 1 hostile, or both empty give UNDECIDED.
        summary.put("winner", aliveFriendly > 0 && aliveHostile == 0 ? "FRIENDLY" : aliveHostile > 0 && aliveFriendly == 0 ? "HOSTILE" : "UNDECIDED");
        // Per-label keys use the sanitized label, e.g. "alive_US_1"; spawnMany gives each unit its
        // own indexed label, so these counts are per unit for spawned groups.
        aliveByLabel.forEach((aliveLabel, count) -> summary.put("alive_" + aliveLabel, count));
        deadByLabel.forEach((deadLabel, count) -> summary.put("dead_" + deadLabel, count));
        LadderRouteNavigator.appendSessionCounters(summary);
        return summary;
    }

    /**
     * Replaces every character other than letters, digits and underscore, e.g. "RU-CLOSE 1"
     * becomes "RU_CLOSE_1".
     */
    private static String sanitizeSummaryKey(String label) {
        if (label == null || label.isBlank()) {
            return "unknown";
        }
        return label.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * Must be called for the session's level on every server tick; calls for any other level are
     * ignored. Timeout is checked first, then targets are corrected and scripted events run before
     * the early-end check, so a unit spawned by a script is already counted; snapshots come last
     * and are skipped on the tick the session ends.
     */
    public void tick(ServerLevel tickingLevel) {
        if (!isRunning() || level != tickingLevel || logger == null) {
            return;
        }

        long now = tickingLevel.m_46467_();
        if (now - startTick >= durationTicks) {
            finishAndMaybeContinueLoop(tickingLevel, loopMode ? "loop_timeout" : "timeout");
            return;
        }

        sanitizeScenarioTargets(tickingLevel, now);
        runScriptedScenarioEvents(tickingLevel, now);

        String earlyEndReason = getEarlyEndReason(tickingLevel, now);
        if (earlyEndReason != null) {
            finishAndMaybeContinueLoop(tickingLevel, earlyEndReason);
            return;
        }

        // With interval 20 and a snapshot at 1000, the next pass happens at 1020.
        if (now - lastSnapshotTick >= snapshotIntervalTicks) {
            lastSnapshotTick = (int) now;
            logSnapshots(tickingLevel, now);
        }
    }

    /**
     * Writes a line only for slow ticks or sampled ticks. The sample interval is clamped to at
     * least 1, so a configured 0 samples every tick, and with 20 scenario ticks 0, 20 and 40 are
     * sampled. A tick at or above the warning threshold is labelled TICK_WARN even when it is also
     * a sample tick.
     */
    public void logTickProfile(SemTickProfiler.TickMetrics metrics) {
        if (!TacticalAiConfig.enableSemTickProfiler() || !isRunning() || level == null || logger == null || metrics == null) {
            return;
        }
        long now = level.m_46467_();
        long scenarioTick = Math.max(0L, now - startTick);
        boolean slowTick = metrics.tickMs >= TacticalAiConfig.semTickWarnThresholdMs();
        int sampleInterval = Math.max(1, TacticalAiConfig.semTickSampleIntervalTicks());
        boolean sampleTick = TacticalAiConfig.enableSemTickSamples() && scenarioTick % sampleInterval == 0L;
        if (!slowTick && !sampleTick) {
            return;
        }
        int tracked = spawnedEntities.size();
        int alive = 0;
        int aliveFriendly = 0;
        int aliveHostile = 0;
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity e = level.m_8791_(uuid);
            // Alive here means found, living, passing m_6084_ and not m_213877_, the same rule
            // getEarlyEndReason uses.
            if (!(e instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) {
                continue;
            }
            alive++;
            String label = e.getPersistentData().m_128461_("SemScenarioLabel");
            if (label.startsWith("US") || label.startsWith("PMC")) {
                aliveFriendly++;
            } else if (label.startsWith("RU") || label.startsWith("HOSTILE")) {
                aliveHostile++;
            }
        }
        logger.tickProfile(slowTick ? "TICK_WARN" : "TICK_SAMPLE", now, scenarioTick, metrics, tracked, alive, aliveFriendly, aliveHostile);
    }

    /**
     * Loop fields and center are captured before finishActiveScenario, which nulls center; it
     * leaves loopMode and the other loop fields set, so startNextLoopScenario can still pick the
     * next entry. When nothing more starts, a suite run is closed with reason loop_all_completed
     * and loopRunId cleared so a later stop does not close it again.
     */
    private void finishAndMaybeContinueLoop(ServerLevel tickingLevel, String reason) {
        boolean continueLoop = loopMode;
        boolean wasLoopAllOnce = loopAllOnce;
        String finishedLoopRunId = loopRunId;
        BlockPos loopCenter = center;
        finishActiveScenario(reason);
        if (continueLoop && loopCenter != null) {
            boolean startedNext = startNextLoopScenario(tickingLevel, loopCenter);
            if (!startedNext) {
                LOGGER.info("SEM scenario suite completed: {} has run all scheduled scenarios once.", loopDisplayName);
                if (wasLoopAllOnce && finishedLoopRunId != null) {
                    SparkProfilerBridge.finishLoopAllRun(finishedLoopRunId, "loop_all_completed");
                    loopRunId = null;
                }
            }
        }
    }

    /**
     * Completion rule for active combat scenarios. Once the engagement is bootstrapped and
     * at least 40 ticks have passed, the scenario ends when either side has no living combatants.
     */
    @Nullable
    private String getEarlyEndReason(ServerLevel activeLevel, long now) {
        // With start at 1000, no early end can happen before game time 1040, whatever the unit
        // counts.
        if (now - startTick < 40L) {
            return null;
        }
        if (!engagementBootstrapped) {
            return null;
        }

        int aliveFriendly = 0;
        int aliveHostile = 0;
        // Counts only living tracked entities with a friendly or hostile prefix; everything else
        // is ignored.
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity entity = activeLevel.m_8791_(uuid);
            if (!(entity instanceof LivingEntity living) || !living.m_6084_() || living.m_213877_()) {
                continue;
            }
            String label = entity.getPersistentData().m_128461_("SemScenarioLabel");
            if (label.startsWith("US") || label.startsWith("PMC")) {
                aliveFriendly++;
            } else if (label.startsWith("RU") || label.startsWith("HOSTILE")) {
                aliveHostile++;
            }
        }

        // Both zero also covers sessions that spawned nobody or only entities without a side
        // prefix.
        if (aliveFriendly == 0 && aliveHostile == 0) {
            logEarlyScenarioEnd(activeLevel, now, "NO_ACTIVE_COMBATANTS", aliveFriendly, aliveHostile);
            return loopMode ? "loop_no_active_combatants" : "no_active_combatants";
        }

        // The team named in the reason is the one with nobody left, e.g. 2 friendly and 0 hostile
        // alive ends with side_eliminated:HOSTILE.
        if (aliveFriendly > 0 && aliveHostile == 0) {
            logTeamEliminated(activeLevel, now, "HOSTILE", aliveFriendly, aliveHostile);
            return loopMode ? "loop_side_eliminated:HOSTILE" : "side_eliminated:HOSTILE";
        }
        if (aliveHostile > 0 && aliveFriendly == 0) {
            logTeamEliminated(activeLevel, now, "FRIENDLY", aliveFriendly, aliveHostile);
            return loopMode ? "loop_side_eliminated:FRIENDLY" : "side_eliminated:FRIENDLY";
        }
        return null;
    }

    /**
     * Only CLOSE_THREAT_SWITCH_TEST has a scripted event: from scenario tick 50 one unit of group
     * "RU_CLOSE" is spawned at offset (-2, 1, 2) from the center, once per session through
     * scenarioTriggeredEvents. It is labelled "RU_CLOSE_1", counts as hostile by prefix and is
     * removed by cleanup like any tracked entity.
     */
    private void runScriptedScenarioEvents(ServerLevel activeLevel, long now) {
        if (activeScenario == null || center == null) {
            return;
        }
        long scenarioTick = Math.max(0L, now - startTick);
        if (activeScenario == SemScenarioDefinition.CLOSE_THREAT_SWITCH_TEST && scenarioTick >= 50L) {
            if (scenarioTriggeredEvents.add("close_threat_spawned")) {
                spawnMany(activeLevel, ModEntities.RUUNIT.get(), center.m_7918_(-2, 1, 2), 1, "RU_CLOSE", "SMG", "LIGHT");
                if (logger != null) {
                    logger.message("SCRIPTED_EVENT", now, "event=close_threat_spawned expected=target_switch_to_near_threat");
                }
            }
        }
    }

    private void logTeamEliminated(ServerLevel activeLevel, long now, String eliminatedTeam, int aliveFriendly, int aliveHostile) {
        if (logger == null) {
            return;
        }
        String message = "team=" + eliminatedTeam + " aliveFriendly=" + aliveFriendly + " aliveHostile=" + aliveHostile;
        logger.message("TEAM_ELIMINATED", now, message);
        logger.message("SCENARIO_EARLY_END", now, "reason=TEAM_ELIMINATED " + message);
    }

    private void logEarlyScenarioEnd(ServerLevel activeLevel, long now, String reason, int aliveFriendly, int aliveHostile) {
        if (logger == null) {
            return;
        }
        logger.message("SCENARIO_EARLY_END", now, "reason=" + reason + " aliveFriendly=" + aliveFriendly + " aliveHostile=" + aliveHostile);
    }

    /**
     * Only tracked UUIDs are logged, and deadEntitiesLogged turns a second report for the same
     * UUID, from here or from logSnapshots, into a no-op.
     */
    public void onEntityDeath(LivingEntity entity) {
        if (!isRunning() || logger == null) {
            return;
        }
        if (spawnedEntities.contains(entity.m_20148_()) && deadEntitiesLogged.add(entity.m_20148_())) {
            logger.entity("ENTITY_DEATH", entity.m_9236_().m_46467_(), entity);
        }
    }

    /**
     * For each tracked living entity that is found, live ones get a snapshot and a transition
     * check and the others a one-time ENTITY_DEATH line. Entities not found are skipped, yet
     * SESSION_TICK still reports the full tracked count beside the alive count.
     */
    private void logSnapshots(ServerLevel activeLevel, long now) {
        int alive = 0;
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity entity = activeLevel.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                if (living.m_6084_()) {
                    alive++;
                    logger.entitySnapshot(now, living);
                    logSnapshotTransitions(now, living);
                } else if (deadEntitiesLogged.add(uuid)) {
                    logger.entity("ENTITY_DEATH", now, living);
                }
            }
        }
        logger.message("SESSION_TICK", now, "aliveEntities=" + alive + " trackedEntities=" + spawnedEntities.size());
    }

    /**
     * The first snapshot of a UUID only stores its values, since put returns null then and nothing
     * is logged. Entities that are not AbstractUnit are recorded with state "none". A switch from
     * one target to another is not logged here; only a change from some target to none is.
     */
    private void logSnapshotTransitions(long now, LivingEntity living) {
        if (logger == null) {
            return;
        }
        UUID uuid = living.m_20148_();
        String state = "none";
        if (living instanceof AbstractUnit unit) {
            state = unit.getSoldierState().name();
        }
        String previousState = lastSnapshotState.put(uuid, state);
        if (previousState != null && !previousState.equals(state)) {
            logger.entityStateChange(now, living, previousState, state);
        }

        UUID currentTarget = null;
        if (living instanceof Mob mob && mob.m_5448_() != null) {
            currentTarget = mob.m_5448_().m_20148_();
        }
        // HashMap accepts a null value, so having no target is stored and a later put returns null
        // for it.
        UUID previousTarget = lastSnapshotTarget.put(uuid, currentTarget);
        if (previousTarget != null && currentTarget == null) {
            logger.entity("TARGET_LOST", now, living);
        }
    }

    /**
     * For every live tracked mob, an invalid target is replaced with the nearest live member of
     * the opposing groups, and when no replacement exists the current target is cleared. Units
     * with neither side prefix get an empty opposing list, so any target they hold is cleared each
     * tick.
     */
    private void sanitizeScenarioTargets(ServerLevel activeLevel, long now) {
        for (UUID uuid : new ArrayList<>(spawnedEntities)) {
            Entity entity = activeLevel.m_8791_(uuid);
            if (!(entity instanceof Mob attacker) || !attacker.m_6084_() || attacker.m_213877_()) {
                continue;
            }

            LivingEntity currentTarget = attacker.m_5448_();

            // In the idle sound scenario, untargeted US_IDLE listeners are not given a target here.
            if (activeScenario == SemScenarioDefinition.SOUND_AWARENESS_IDLE && currentTarget == null && labelOf(attacker).startsWith("US_IDLE")) {
                continue;
            }

            if (isValidScenarioTargetFor(attacker, currentTarget)) {
                continue;
            }

            LivingEntity replacement = nearestLiving(attacker, opposingTargetsFor(attacker));
            if (replacement != null) {
                reassignScenarioTarget(activeLevel, now, attacker, replacement);
            } else if (currentTarget != null) {
                attacker.m_6710_(null);
            }
        }
    }

    /**
     * Valid only when the target is living, passes m_6084_ and not m_213877_, is tracked by this
     * session and stands on the other side; a player, an untracked mob or a same-side unit is
     * therefore always replaced.
     */
    private boolean isValidScenarioTargetFor(Mob attacker, @Nullable LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_213877_()) {
            return false;
        }
        if (!spawnedEntities.contains(target.m_20148_())) {
            return false;
        }
        String attackerLabel = labelOf(attacker);
        String targetLabel = labelOf(target);
        return (isFriendlyLabel(attackerLabel) && isHostileLabel(targetLabel))
                || (isHostileLabel(attackerLabel) && isFriendlyLabel(targetLabel));
    }

    /**
     * Uses collectGroups with the bare keys, so only groups spawned under exactly "RU", "HOSTILE",
     * "US" or "PMC" supply candidates.
     */
    private List<Mob> opposingTargetsFor(Mob attacker) {
        String label = labelOf(attacker);
        if (isFriendlyLabel(label)) {
            return collectGroups("RU", "HOSTILE");
        }
        if (isHostileLabel(label)) {
            return collectGroups("US", "PMC");
        }
        return Collections.emptyList();
    }

    /**
     * Skips when the target is unchanged, so TARGET_ASSIGNED is logged only on a real switch; the
     * AbstractUnit updates match those in assignTargets.
     */
    private void reassignScenarioTarget(ServerLevel level, long now, Mob attacker, LivingEntity target) {
        if (attacker.m_5448_() == target) {
            return;
        }
        attacker.m_6710_(target);
        if (attacker instanceof AbstractUnit unit) {
            unit.setLastKnownTargetPos(target.m_20182_());
            unit.setLastSeenTargetTick(level.m_46467_());
            unit.setCoverSearchOrigin(attacker.m_20183_());
        }
        if (logger != null) {
            logger.entityPair("TARGET_ASSIGNED", now, attacker, target);
        }
    }

    /**
     * Persistent label first, then scenarioEntityLabels, then the empty string, which matches
     * neither side.
     */
    private String labelOf(Entity entity) {
        String label = entity.getPersistentData().m_128461_("SemScenarioLabel");
        if ((label == null || label.isBlank()) && scenarioEntityLabels.containsKey(entity.m_20148_())) {
            label = scenarioEntityLabels.get(entity.m_20148_());
        }
        return label != null ? label : "";
    }

    private static boolean isFriendlyLabel(String label) {
        return label != null && (label.startsWith("US") || label.startsWith("PMC"));
    }

    private static boolean isHostileLabel(String label) {
        return label != null && (label.startsWith("RU") || label.startsWith("HOSTILE"));
    }

    /**
     * Definitions without a case build nothing and spawn nobody; the session then ends 40 ticks
     * after start with no_active_combatants, since both counts are zero.
     */
    private void buildScenario(ServerLevel level, BlockPos center, SemScenarioDefinition scenario) {
        switch (scenario) {
            case LADDER_TEST -> buildLadderTest(level, center);
            case NAVIGATION_POLISH_TEST -> buildNavigationPolishTest(level, center);
            case GLASS_FOLIAGE_LOS_TEST -> buildGlassFoliageLosTest(level, center);
            case SOFT_OBSTACLE_BREAK_TEST -> buildSoftObstacleBreakTest(level, center);
            case HAZARD_AVOIDANCE_TEST -> buildHazardAvoidanceTest(level, center);

            case ROOFTOP_5V5 -> buildRooftop5v5(level, center);
            case URBAN_10V10 -> buildUrban10v10(level, center);
            case RETREAT_TEST -> buildRetreatTest(level, center);
            case COVER_CONFIDENCE_TEST -> buildCoverConfidenceTest(level, center);

            case KILLZONE_AWARENESS_TEST -> buildKillzoneAwarenessTest(level, center);
            case SUPPRESSION_TEST -> buildSuppressionTest(level, center);
            case SOUND_AWARENESS_IDLE -> buildSoundAwarenessIdle(level, center);
            case LONG_RANGE_SUPPRESSION_TEST -> buildLongRangeSuppressionTest(level, center);
            case TARGET_DISTANCE_PRIORITY_TEST -> buildTargetDistancePriorityTest(level, center);
            case CLOSE_THREAT_SWITCH_TEST -> buildCloseThreatSwitchTest(level, center);
            case SQUAD_MEMORY_TEST -> buildSquadMemoryTest(level, center);
            case SQUAD_MEMORY_LOS_LOST_TEST -> buildSquadMemoryLosLostTest(level, center);
            case AMBUSH_TEST -> buildAmbushTest(level, center);
            case ROLE_PROFILE_TEST -> buildRoleProfileTest(level, center);
            case TACTICAL_SPEED_TEST -> buildTacticalSpeedTest(level, center);
            case INDOOR_CQB -> buildIndoorCqb(level, center);
            case DOORWAY_CQB_TEST -> buildDoorwayCqbTest(level, center);
            case LONG_RANGE_5V5 -> buildLongRange5v5(level, center);
            case LONG_RANGE_10V10 -> buildLongRange10v10(level, center);
            default -> {
            }
        }
    }

    /**
     * Two platforms of one block at y 0 and y 8 cover an 11 by 11 square, a three-wide column
     * stands at z 0 from y 1 to 9, and beside it at z -1 runs a line of states facing NORTH from y
     * 1 to 8. The writes after that reopen space around the run; setBlock keeps only the first
     * original per position, so these overlapping writes still restore the pre-scenario state.
     */
    private void buildLadderTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 18, 14);
        platform(level, c.m_7918_(-5, 0, -5), c.m_7918_(5, 0, 5), Blocks.f_50069_.m_49966_());
        platform(level, c.m_7918_(-5, 8, -5), c.m_7918_(5, 8, 5), Blocks.f_50069_.m_49966_());
        for (int y = 1; y <= 9; y++) {
            setBlock(level, c.m_7918_(-1, y, 0), Blocks.f_50069_.m_49966_());
            setBlock(level, c.m_7918_(0, y, 0), Blocks.f_50069_.m_49966_());
            setBlock(level, c.m_7918_(1, y, 0), Blocks.f_50069_.m_49966_());
        }
        for (int y = 1; y <= 8; y++) {
            setBlock(level, c.m_7918_(0, y, -1), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.NORTH));
        }
        for (int y = 1; y <= 11; y++) {
            setBlock(level, c.m_7918_(0, y, -2), Blocks.f_50016_.m_49966_());
            setBlock(level, c.m_7918_(0, y, -3), Blocks.f_50016_.m_49966_());
        }
        setBlock(level, c.m_7918_(0, 8, -1), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.NORTH));
        setBlock(level, c.m_7918_(0, 9, -1), Blocks.f_50016_.m_49966_());
        setBlock(level, c.m_7918_(0, 10, -1), Blocks.f_50016_.m_49966_());
        setBlock(level, c.m_7918_(0, 8, -2), Blocks.f_50069_.m_49966_());
        setBlock(level, c.m_7918_(0, 9, -2), Blocks.f_50016_.m_49966_());
        setBlock(level, c.m_7918_(0, 10, -2), Blocks.f_50016_.m_49966_());
        for (int z = -4; z <= -2; z++) {
            setBlock(level, c.m_7918_(0, 1, z), Blocks.f_50016_.m_49966_());
            setBlock(level, c.m_7918_(0, 2, z), Blocks.f_50016_.m_49966_());
        }
        scenarioNote(level, "Ladder arena built from public scenario; defenders are US, attackers are RU in the private generic-unit architecture.");
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-3, 9, -3), 3, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(3, 1, 3), 3, "RU", "SMG", "HEAVY");
    }

    /**
     * The two 11 by 11 platforms at y 7 span x -16 to -6 and 6 to 16, leaving an 11-block gap
     * between them; cover and both teams sit one block above at y 8.
     */
    private void buildRooftop5v5(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 28, 12);
        platform(level, c.m_7918_(-16, 7, -5), c.m_7918_(-6, 7, 5), Blocks.f_50069_.m_49966_());
        platform(level, c.m_7918_(6, 7, -5), c.m_7918_(16, 7, 5), Blocks.f_50069_.m_49966_());
        coverLine(level, c.m_7918_(-11, 8, -4), 4, true);
        coverLine(level, c.m_7918_(11, 8, 1), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-12, 8, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(12, 8, 0), 5, "RU", "RIFLE", "HEAVY");
    }

    /**
     * Walls stand at x = -18, -12, ..., 18, seven on each side of the central lane (z -10 to -4
     * and 4 to 10), and the cover loop runs z = -12, -6, 0, 6, 12, giving five staggered pairs.
     * Ten units per side form two rows of five.
     */
    private void buildUrban10v10(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 34, 8);
        for (int x = -18; x <= 18; x += 6) {
            wall(level, c.m_7918_(x, 1, -10), c.m_7918_(x, 3, -4), Blocks.f_50069_.m_49966_());
            wall(level, c.m_7918_(x, 1, 4), c.m_7918_(x, 3, 10), Blocks.f_50069_.m_49966_());
        }
        for (int z = -12; z <= 12; z += 6) {
            coverLine(level, c.m_7918_(-3, 1, z), 3, false);
            coverLine(level, c.m_7918_(3, 1, z + 2), 3, false);
        }
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-22, 1, 0), 10, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(22, 1, 0), 10, "RU", "SMG", "HEAVY");
    }

    private void buildRetreatTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 26, 6);
        coverLine(level, c.m_7918_(-8, 1, -4), 5, true);
        coverLine(level, c.m_7918_(6, 1, 4), 5, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-14, 1, 0), 4, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(13, 1, 0), 8, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Retreat test currently validates Phase 2 cover/fallback behavior rather than public suppression retreat.");
    }

    private void buildIndoorCqb(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 18, 5);
        wall(level, c.m_7918_(-4, 1, -6), c.m_7918_(-4, 3, 6), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(4, 1, -6), c.m_7918_(4, 3, 6), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(-4, 1, -6), c.m_7918_(4, 3, -6), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(-4, 1, 6), c.m_7918_(4, 3, 6), Blocks.f_50069_.m_49966_());
        setDoorway(level, c.m_7918_(-4, 1, 0));
        setDoorway(level, c.m_7918_(4, 1, 0));
        coverLine(level, c.m_7918_(-2, 1, -2), 3, true);
        coverLine(level, c.m_7918_(0, 1, 3), 3, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-12, 1, 0), 5, "US", "SMG", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(9, 1, 0), 5, "RU", "SMG", "HEAVY");
    }

    private void buildCoverConfidenceTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 30, 6);
        for (int z = -8; z <= 8; z += 4) {
            coverLine(level, c.m_7918_(-8, 1, z), 4, true);
            coverLine(level, c.m_7918_(6, 1, z + 1), 4, true);
        }
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-18, 1, 0), 6, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(18, 1, 0), 6, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Cover confidence test should produce HOLD_COVER/SEEK_COVER transitions in ENTITY_SNAPSHOT logs.");
    }

    private void buildSuppressionTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 30, 6);
        coverLine(level, c.m_7918_(-12, 1, -4), 6, true);
        coverLine(level, c.m_7918_(10, 1, 4), 6, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-18, 1, 0), 4, "US", "LMG", "HEAVY");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(17, 1, 0), 8, "RU", "PISTOL", "LIGHT");
        scenarioNote(level, "Suppression scenario validates Phase 3 suppression pressure, accuracy penalty and suppression-driven cover requests.");
    }

    private void buildSquadMemoryTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 26, 6);
        wall(level, c.m_7918_(0, 1, -8), c.m_7918_(0, 3, 8), Blocks.f_50069_.m_49966_());
        setDoorway(level, c.m_7918_(0, 1, 0));
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-10, 1, -2), 4, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(10, 1, 2), 4, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Squad memory test validates shared enemy memory and last-known-position reuse between nearby allied units.");
    }

    private void buildAmbushTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 28, 6);
        wall(level, c.m_7918_(-5, 1, -10), c.m_7918_(-5, 3, 10), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(5, 1, -10), c.m_7918_(5, 3, 10), Blocks.f_50069_.m_49966_());
        coverLine(level, c.m_7918_(-10, 1, -5), 4, false);
        coverLine(level, c.m_7918_(8, 1, 3), 4, false);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-16, 1, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(16, 1, 0), 5, "RU", "RIFLE", "HEAVY");
    }

    private void buildRoleProfileTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 30, 6);
        coverLine(level, c.m_7918_(-12, 1, -4), 5, true);
        coverLine(level, c.m_7918_(10, 1, 4), 5, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-18, 1, 0), 5, "US", "MIXED", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(18, 1, 0), 5, "RU", "MIXED", "HEAVY");
        scenarioNote(level, "Role profile test keeps the public scenario ID but uses current generic roles only.");
    }

    private void buildNavigationPolishTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 28, 8);
        for (int x = -8; x <= 8; x += 4) {
            wall(level, c.m_7918_(x, 1, -6), c.m_7918_(x, 3, 6), Blocks.f_50058_.m_49966_());
            setDoorway(level, c.m_7918_(x, 1, 0));
        }
        coverLine(level, c.m_7918_(-10, 1, -8), 5, true);
        coverLine(level, c.m_7918_(7, 1, 8), 5, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-18, 1, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(18, 1, 0), 5, "RU", "RIFLE", "MEDIUM");
        scenarioNote(level, "Navigation polish test includes glass/doorway clutter for Phase 1 LoS and Phase 2 cover checks.");
    }

    private void buildGlassFoliageLosTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 26, 5);
        wall(level, c.m_7918_(-2, 1, -7), c.m_7918_(-2, 3, 7), Blocks.f_50058_.m_49966_());
        wall(level, c.m_7918_(2, 1, -7), c.m_7918_(2, 3, 7), Blocks.f_50050_.m_49966_());
        coverLine(level, c.m_7918_(-11, 1, -4), 4, true);
        coverLine(level, c.m_7918_(8, 1, 4), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-14, 1, 0), 4, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(14, 1, 0), 4, "RU", "RIFLE", "MEDIUM");
        scenarioNote(level, "Glass/foliage LoS regression: tactical target acquisition and firing should ignore glass/leaves as visual clutter while hard cover remains blocking.");
    }

    private void buildSoftObstacleBreakTest(ServerLevel level, BlockPos c) {
        // Each z from -5 to 5 gets three different blocks side by side at x -2, -1 and 0, forming
        // an 11-long band.
        prepareFlatArena(level, c, 24, 5);
        for (int z = -5; z <= 5; z++) {
            setBlock(level, c.m_7918_(-2, 1, z), Blocks.f_50058_.m_49966_());
            setBlock(level, c.m_7918_(-1, 1, z), Blocks.f_50050_.m_49966_());
            setBlock(level, c.m_7918_(0, 1, z), Blocks.f_50359_.m_49966_());
        }
        coverLine(level, c.m_7918_(-9, 1, -4), 4, true);
        coverLine(level, c.m_7918_(7, 1, 4), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-13, 1, 0), 4, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(13, 1, 0), 4, "RU", "SMG", "MEDIUM");
        scenarioNote(level, "Soft-obstacle regression: units should break glass/leaves/grass when these blocks obstruct navigation.");
    }

    /**
     * z % 3 == 0 holds for -6, -3, 0, 3 and 6 in Java, so five of the fifteen positions along z
     * get the extra pair at x 3.
     */
    private void buildHazardAvoidanceTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 28, 5);
        for (int z = -7; z <= 7; z++) {
            setBlock(level, c.m_7918_(0, 0, z), Blocks.f_49991_.m_49966_());
            if (z % 3 == 0) {
                setBlock(level, c.m_7918_(3, 0, z), Blocks.f_49992_.m_49966_());
                setBlock(level, c.m_7918_(3, 1, z), Blocks.f_50128_.m_49966_());
            }
        }
        coverLine(level, c.m_7918_(-10, 1, -5), 5, true);
        coverLine(level, c.m_7918_(7, 1, 5), 5, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-15, 1, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(15, 1, 0), 5, "RU", "RIFLE", "MEDIUM");
        scenarioNote(level, "Hazard regression: lava/cactus line should be rejected by tactical movement and cover selection.");
    }

    /**
     * One US unit faces two RU units, the first about 10.2 blocks away (dx 10, dz -2) and the
     * second about 28.3 (dx 28, dz 4).
     */
    private void buildTargetDistancePriorityTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 30, 5);
        coverLine(level, c.m_7918_(-6, 1, -4), 3, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-6, 1, 0), 1, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(4, 1, -2), 1, "RU", "SMG", "LIGHT");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(22, 1, 4), 1, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Target distance-priority test: the closer visible RU target should be preferred over the far target.");
    }

    private void buildCloseThreatSwitchTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 30, 5);
        coverLine(level, c.m_7918_(-9, 1, -4), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-8, 1, 0), 1, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(18, 1, 0), 1, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Close-threat switch test: a nearby hostile is spawned after the engagement starts and should steal target priority from the far target.");
    }

    private void buildSquadMemoryLosLostTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 32, 6);
        wall(level, c.m_7918_(0, 1, -10), c.m_7918_(0, 3, 10), Blocks.f_50069_.m_49966_());
        setDoorway(level, c.m_7918_(0, 1, -3));
        setDoorway(level, c.m_7918_(0, 1, 5));
        coverLine(level, c.m_7918_(-10, 1, -5), 4, true);
        coverLine(level, c.m_7918_(7, 1, 5), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-14, 1, -2), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(14, 1, 4), 3, "RU", "RIFLE", "HEAVY");
        scenarioNote(level, "Squad memory LOS-lost regression: units should preserve/search shared last-known enemy positions after direct visibility breaks.");
    }

    private void buildDoorwayCqbTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 20, 5);
        wall(level, c.m_7918_(0, 1, -8), c.m_7918_(0, 3, -2), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(0, 1, 2), c.m_7918_(0, 3, 8), Blocks.f_50069_.m_49966_());
        setDoorway(level, c.m_7918_(0, 1, 0));
        coverLine(level, c.m_7918_(-7, 1, -3), 3, true);
        coverLine(level, c.m_7918_(3, 1, 3), 3, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-10, 1, 0), 5, "US", "SMG", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(6, 1, 2), 5, "RU", "SMG", "HEAVY");
        scenarioNote(level, "Doorway CQB test replaces the old public breach-stack scenario with a generic short-range doorway fight.");
    }

    private void buildTacticalSpeedTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 32, 6);
        for (int z = -8; z <= 8; z += 4) {
            coverLine(level, c.m_7918_(-14, 1, z), 4, true);
            coverLine(level, c.m_7918_(10, 1, z), 4, true);
        }
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-20, 1, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(20, 1, 0), 5, "RU", "RIFLE", "MEDIUM");
    }

    private void buildKillzoneAwarenessTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 46, 6);
        coverLine(level, c.m_7918_(-22, 1, -5), 5, true);
        coverLine(level, c.m_7918_(-8, 1, 4), 4, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-26, 1, 0), 5, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(22, 1, 0), 4, "RU", "LMG", "HEAVY");
        scenarioNote(level, "Killzone awareness test validates exposed long-lane pressure, cover selection and Phase 4 killzone response.");
    }

    /**
     * A walled room spans x -20 to -8 and z 6 to 12 with one doorway in its z 6 wall and holds the
     * four US_IDLE listeners; RU_SHOOTER and US_TARGET are the keys bootstrapIdleSoundScenario
     * reads.
     */
    private void buildSoundAwarenessIdle(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 34, 6);
        wall(level, c.m_7918_(-20, 1, 6), c.m_7918_(-8, 3, 6), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(-20, 1, 12), c.m_7918_(-8, 3, 12), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(-20, 1, 6), c.m_7918_(-20, 3, 12), Blocks.f_50069_.m_49966_());
        wall(level, c.m_7918_(-8, 1, 6), c.m_7918_(-8, 3, 12), Blocks.f_50069_.m_49966_());
        setDoorway(level, c.m_7918_(-14, 1, 6));
        coverLine(level, c.m_7918_(-15, 1, -2), 4, true);
        coverLine(level, c.m_7918_(8, 1, 2), 4, true);
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(-18, 1, 0), 1, "RU_SHOOTER", "LMG", "HEAVY");
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(16, 1, 0), 1, "US_TARGET", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-16, 1, 9), 4, "US_IDLE", "RIFLE", "MEDIUM");
        scenarioNote(level, "Idle sound-awareness scenario: only the RU shooter receives a forced target; US_IDLE listeners should react via hearing/investigation, not initial forced engagement.");
    }

    /**
     * The sides start 84 blocks apart along x, each behind two six-long cover lines at z -6 and 6.
     */
    private void buildLongRange5v5(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 64, 8);
        coverLine(level, c.m_7918_(-32, 1, -6), 6, true);
        coverLine(level, c.m_7918_(-32, 1, 6), 6, true);
        coverLine(level, c.m_7918_(30, 1, -6), 6, true);
        coverLine(level, c.m_7918_(30, 1, 6), 6, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-42, 1, 0), 5, "US", "DMR", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(42, 1, 0), 5, "RU", "RIFLE", "HEAVY");
    }

    /**
     * The cover loop runs z = -14, -7, 0, 7, 14, five lines per side, with the hostile side's
     * lines shifted 2 along z.
     */
    private void buildLongRange10v10(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 76, 8);
        for (int z = -14; z <= 14; z += 7) {
            coverLine(level, c.m_7918_(-38, 1, z), 5, true);
            coverLine(level, c.m_7918_(34, 1, z + 2), 5, true);
        }
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-52, 1, -4), 10, "US", "RIFLE", "MEDIUM");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(52, 1, 4), 10, "RU", "RIFLE", "HEAVY");
    }

    private void buildLongRangeSuppressionTest(ServerLevel level, BlockPos c) {
        prepareFlatArena(level, c, 72, 8);
        coverLine(level, c.m_7918_(-36, 1, -6), 8, true);
        coverLine(level, c.m_7918_(28, 1, 6), 8, true);
        spawnMany(level, ModEntities.USUNIT.get(), c.m_7918_(-46, 1, 0), 3, "US", "LMG", "HEAVY");
        spawnMany(level, ModEntities.RUUNIT.get(), c.m_7918_(42, 1, 0), 8, "RU", "PISTOL", "LIGHT");
        scenarioNote(level, "Long-range suppression test validates sustained suppression, cover requests and performance under long-range fire.");
    }

    private void scenarioNote(ServerLevel level, String message) {
        if (logger != null) {
            logger.message("SCENARIO_NOTE", level.m_46467_(), message);
        }
    }

    /**
     * Lays the floor block at y 0 and fills y 1 up to height over a square of side 2·radius+1.
     * Radius 34 with height 8 writes 69 × 69 × 9 = 42849 blocks, each recorded in originalBlocks;
     * radius 76 writes 153 × 153 × 9 = 210681.
     */
    private void prepareFlatArena(ServerLevel level, BlockPos c, int radius, int height) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                setBlock(level, c.m_7918_(x, 0, z), Blocks.f_50470_.m_49966_());
                for (int y = 1; y <= height; y++) {
                    setBlock(level, c.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    /**
     * platform and wall do the same box fill; only the shape passed in differs.
     */
    private void platform(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        forEachBox(from, to, pos -> setBlock(level, pos, state));
    }

    private void wall(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        forEachBox(from, to, pos -> setBlock(level, pos, state));
    }

    /**
     * Places a two-high line of one block from start, running along +x when alongX is true and +z
     * otherwise; length 4 writes 8 blocks.
     */
    private void coverLine(ServerLevel level, BlockPos start, int length, boolean alongX) {
        for (int i = 0; i < length; i++) {
            BlockPos pos = alongX ? start.m_7918_(i, 0, 0) : start.m_7918_(0, 0, i);
            setBlock(level, pos, Blocks.f_50652_.m_49966_());
            setBlock(level, pos.m_7494_(), Blocks.f_50652_.m_49966_());
        }
    }

    /**
     * Overwrites three stacked positions from base with the same state prepareFlatArena fills the
     * space above the floor with, cutting a gap through the three-high walls these builds use.
     */
    private void setDoorway(ServerLevel level, BlockPos base) {
        setBlock(level, base, Blocks.f_50016_.m_49966_());
        setBlock(level, base.m_7494_(), Blocks.f_50016_.m_49966_());
        setBlock(level, base.m_6630_(2), Blocks.f_50016_.m_49966_());
    }

    /**
     * Visits every position of the box between the two corners inclusive, whatever order the
     * corners come in, with x outermost, then y, then z; e.g. (0,1,-8) to (0,3,8) gives 1 × 3 × 17
     * = 51 positions.
     */
    private void forEachBox(BlockPos from, BlockPos to, Consumer<BlockPos> consumer) {
        int minX = Math.min(from.m_123341_(), to.m_123341_());
        int maxX = Math.max(from.m_123341_(), to.m_123341_());
        int minY = Math.min(from.m_123342_(), to.m_123342_());
        int maxY = Math.max(from.m_123342_(), to.m_123342_());
        int minZ = Math.min(from.m_123343_(), to.m_123343_());
        int maxZ = Math.max(from.m_123343_(), to.m_123343_());
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    consumer.accept(new BlockPos(x, y, z));
                }
            }
        }
    }

    /**
     * Only the first state at each position is kept, so when several build steps overwrite one
     * position cleanup restores what was there before the scenario; the key goes through m_7949_
     * before storing.
     */
    private void setBlock(ServerLevel level, BlockPos pos, BlockState state) {
        originalBlocks.putIfAbsent(pos.m_7949_(), level.m_8055_(pos));
        level.m_7731_(pos, state, 3);
    }

    /**
     * Spawns up to count units around origin and registers each for tracking, labels, groups and
     * logging. A single unit stands at origin; otherwise units fill rows of five with dx from -2
     * to 2 and rows 2 apart along z, so count 8 gives five units at dz 0 and three at dz 2 with dx
     * -2 to 0. A null from m_20615_ skips that unit, leaving a gap in the numbering.
     */
    private void spawnMany(ServerLevel level, EntityType<? extends AbstractUnit> type, BlockPos origin, int count, String label, String loadoutProfile, String armorPreset) {
        RandomSource random = level.m_213780_();
        List<Mob> group = scenarioGroups.computeIfAbsent(label, ignored -> new ArrayList<>());
        int firstIndex = group.size();
        for (int i = 0; i < count; i++) {
            AbstractUnit unit = type.m_20615_(level);
            if (unit == null) {
                continue;
            }
            int dx = count == 1 ? 0 : (i % 5) - 2;
            int dz = count == 1 ? 0 : (i / 5) * 2;
            BlockPos pos = origin.m_7918_(dx, 0, dz);
            // Each unit is placed in the middle of its block with a random yaw.
            unit.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, random.m_188501_() * 360.0F, 0.0F);
            unit.getPersistentData().m_128359_(SESSION_TAG, sessionId != null ? sessionId : "unknown");
            // Each unit's label is the group label plus a 1-based index, e.g. "US_1".."US_5", that
            // goes on after the units an earlier call put under the same label. The prefix checks
            // on "US"/"RU" therefore still classify it. scenarioGroups stays keyed by the bare label.
            String stableId = label + "_" + (firstIndex + i + 1);
            unit.getPersistentData().m_128359_("SemScenarioLabel", stableId);
            unit.getPersistentData().m_128359_("SemScenarioStableId", stableId);
            unit.getPersistentData().m_128359_("SemScenarioLoadoutProfile", loadoutProfile);
            unit.getPersistentData().m_128359_("SemScenarioArmorPreset", armorPreset);
            scenarioEntityLabels.put(unit.m_20148_(), stableId);
            unit.m_6518_(level, level.m_6436_(pos), MobSpawnType.COMMAND, null, null);
            unit.m_21530_();
            level.m_7967_(unit);
            group.add(unit);
            spawnedEntities.add(unit.m_20148_());
            if (logger != null) {
                logger.entity("ENTITY_SPAWN", level.m_46467_(), unit);
                logger.entity("LOADOUT_ASSIGNED", level.m_46467_(), unit);
            }
        }
    }

    /**
     * Remove every non-player entity in the level while keeping players alive, so a newly
     * started scenario does not inherit old mobs or prior arena entities.
     */
    public synchronized int clearNonPlayerEntities(ServerLevel level) {
        // The level's entities are copied into a list first so removing entities does not change
        // the collection being walked. The count returned covers every non-player entity, tracked
        // or not.
        int removed = 0;
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            entities.add(entity);
        }
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                continue;
            }
            entity.m_146870_();
            removed++;
        }
        return removed;
    }

    /**
     * Removes every AbstractUnit inside a 256-wide cube centred on the middle of cleanupCenter
     * that passes m_6084_ and not m_213877_, returning how many.
     */
    private int clearScenarioArea(ServerLevel level, BlockPos cleanupCenter) {
        AABB box = AABB.m_165882_(Vec3.m_82512_(cleanupCenter), SCENARIO_CLEANUP_RADIUS * 2.0D, SCENARIO_CLEANUP_RADIUS * 2.0D, SCENARIO_CLEANUP_RADIUS * 2.0D);
        int removed = 0;
        for (AbstractUnit unit : level.m_6443_(AbstractUnit.class, box, target -> target.m_6084_() && !target.m_213877_())) {
            unit.m_146870_();
            removed++;
        }
        return removed;
    }

    /**
     * Points each RU_SHOOTER at the nearest live US_TARGET and sets the bootstrap flag so
     * early-end checks begin, while US_IDLE gets no target. Since US_IDLE labels count as
     * friendly, the session does not end as side_eliminated:FRIENDLY while any listener lives,
     * even after US_TARGET falls.
     */
    private void bootstrapIdleSoundScenario(ServerLevel level) {
        List<Mob> shooters = scenarioGroups.getOrDefault("RU_SHOOTER", Collections.emptyList());
        List<Mob> targets = scenarioGroups.getOrDefault("US_TARGET", Collections.emptyList());
        int assigned = assignTargets(level, shooters, targets);
        this.engagementBootstrapped = true;
        if (logger != null) {
            logger.message("ENGAGEMENT_SKIPPED", level.m_46467_(), "scenario=sound_awareness_idle forcedOnlyShooterTargets=" + assigned + " idleListeners=" + scenarioGroups.getOrDefault("US_IDLE", Collections.emptyList()).size());
            logger.message("IDLE_SOUND_SCENARIO_READY", level.m_46467_(), "shooterTargets=" + assigned + " expectedEvents=GUNFIRE_HEARD,ALERT_FROM_SOUND,INVESTIGATE_SOUND");
        }
    }

    /**
     * Manually assign opposing scenario targets for the running scenario; returns the number of assignments.
     */
    public synchronized int forceEngagement() {
        // Returns 0 with no session; otherwise reruns bootstrapEngagement, which logs
        // ENGAGEMENT_REBOOTSTRAP first because the flag is already set.
        if (!isRunning() || level == null) {
            return 0;
        }
        return bootstrapEngagement(level);
    }

    /**
     * Gathers the bare "US"/"PMC" and "RU"/"HOSTILE" groups and points each live member at the
     * nearest live member of the other side, so a 5v5 with everyone alive yields 10 assignments. A
     * side with no members leaves the other side unassigned.
     */
    private int bootstrapEngagement(ServerLevel level) {
        if (engagementBootstrapped && logger != null) {
            logger.message("ENGAGEMENT_REBOOTSTRAP", level.m_46467_(), "Manual engagement bootstrap requested.");
        }
        List<Mob> friendlySide = collectGroups("US", "PMC");
        List<Mob> hostileSide = collectGroups("RU", "HOSTILE");

        int assigned = 0;
        assigned += assignTargets(level, friendlySide, hostileSide);
        assigned += assignTargets(level, hostileSide, friendlySide);
        this.engagementBootstrapped = true;
        if (logger != null) {
            logger.message("ENGAGEMENT_STARTED", level.m_46467_(), "assignedTargets=" + assigned + " friendlySide=" + friendlySide.size() + " hostileSide=" + hostileSide.size());
        }
        return assigned;
    }

    /**
     * Concatenates groups in argument order into a fresh list, skipping labels that have no group.
     */
    private List<Mob> collectGroups(String... labels) {
        List<Mob> result = new ArrayList<>();
        for (String label : labels) {
            List<Mob> group = scenarioGroups.get(label);
            if (group != null) {
                result.addAll(group);
            }
        }
        return result;
    }

    /**
     * Skips attackers that are null, fail m_6084_ or pass m_213877_, and those with no candidate.
     * Each hit sets the target, updates an AbstractUnit's last-known position, last-seen tick and
     * cover search origin, and counts once.
     */
    private int assignTargets(ServerLevel level, List<Mob> attackers, List<Mob> targets) {
        int assigned = 0;
        for (Mob attacker : attackers) {
            if (attacker == null || !attacker.m_6084_() || attacker.m_213877_()) {
                continue;
            }
            LivingEntity target = nearestLiving(attacker, targets);
            if (target == null) {
                continue;
            }
            attacker.m_6710_(target);
            if (attacker instanceof AbstractUnit unit) {
                unit.setLastKnownTargetPos(target.m_20182_());
                unit.setLastSeenTargetTick(level.m_46467_());
                unit.setCoverSearchOrigin(attacker.m_20183_());
            }
            assigned++;
            if (logger != null) {
                logger.entityPair("TARGET_ASSIGNED", level.m_46467_(), attacker, target);
            }
        }
        return assigned;
    }

    /**
     * Returns the candidate with the smallest m_20280_ value from source, skipping null, itself
     * and non-live ones; the strict less-than keeps the earlier candidate on ties, and an empty or
     * all-dead list gives null.
     */
    @Nullable
    private LivingEntity nearestLiving(Mob source, List<Mob> candidates) {
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Mob candidate : candidates) {
            if (candidate == null || candidate == source || !candidate.m_6084_() || candidate.m_213877_()) {
                continue;
            }
            double distance = source.m_20280_(candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * The process working directory as an absolute, normalized path, passed as the root to
     * SemScenarioLogger and SparkProfilerBridge.
     */
    private static Path resolveMinecraftRoot() {
        return Paths.get(".").toAbsolutePath().normalize();
    }

    /**
     * A failed close is logged and not rethrown, so finishActiveScenario still goes on to reset
     * the session.
     */
    private void closeLogger() {
        if (logger != null) {
            try {
                logger.close();
            } catch (IOException e) {
                LOGGER.error("Failed to close SEM scenario log", e);
            }
        }
    }

    /**
     * Clears only per-session fields and returns to IDLE; loop fields are left alone so
     * finishAndMaybeContinueLoop can start the next scenario after a finish.
     */
    private void resetActiveStateOnly() {
        this.state = ScenarioState.IDLE;
        this.activeScenario = null;
        this.sessionId = null;
        this.level = null;
        this.logger = null;
        this.center = null;
        this.startTick = 0L;
        this.durationTicks = 0;
        this.lastSnapshotTick = -9999;
        this.spawnedEntities.clear();
        this.deadEntitiesLogged.clear();
        this.originalBlocks.clear();
        this.scenarioGroups.clear();
        this.scenarioEntityLabels.clear();
        this.lastSnapshotState.clear();
        this.lastSnapshotTarget.clear();
        this.engagementBootstrapped = false;
        this.scenarioTriggeredEvents.clear();
    }

    /**
     * startInternal moves from STARTING to RUNNING; finishActiveScenario moves through STOPPING
     * and, inside cleanup, CLEANING before resetActiveStateOnly returns to IDLE.
     */
    public enum ScenarioState {
        IDLE,
        STARTING,
        RUNNING,
        STOPPING,
        CLEANING,
        FAILED
    }
}

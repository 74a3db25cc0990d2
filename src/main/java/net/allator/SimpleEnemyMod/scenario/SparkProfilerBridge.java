package net.allator.SimpleEnemyMod.scenario;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;

import org.slf4j.Logger;

/**
 * Drives the optional Spark profiler for scenarios that run inside a loop or suite. Spark is only
 * reached through its own commands ("spark profiler start" / "spark profiler stop"), run on the
 * server's dispatcher with a source that captures Spark's replies. The profile location that Spark
 * prints is written into the scenario log as SPARK_PROFILE, and for loop_all and suite runs also
 * into one run file in the run's own folder.
 */
@Mod.EventBusSubscriber(modid = "simpleenemymod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SparkProfilerBridge {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String SPARK_MOD_ID = "spark";

    /**
     * The loop_all or suite run in progress; null for a single-scenario loop.
     */
    @Nullable private static LoopRun loopRun;
    /**
     * The scenario profile waiting for its warmup or running. At most one scenario runs at a time.
     */
    @Nullable private static ScenarioProfile activeProfile;
    /**
     * Profiles Spark ran whose scenario log is still open, keyed by session id.
     */
    private static final Map<String, ScenarioProfile> OPEN_LOGS = new HashMap<>();

    private SparkProfilerBridge() {}

    public static synchronized void startLoopAllRun(MinecraftServer server, Path minecraftRoot, String runId,
            String directoryName, String displayName) {
        Path runFile = minecraftRoot.resolve("logs").resolve("sem_scenarios").resolve(directoryName)
                .resolve(runId + "_spark.jsonl");
        loopRun = new LoopRun(runId, displayName, runFile);
        if (isProfilingAvailable()) {
            try {
                Files.createDirectories(runFile.getParent());
            } catch (IOException e) {
                LOGGER.error("Failed to create Spark run directory {}", runFile.getParent(), e);
            }
            LOGGER.info("Spark profiling for {} run {}: profiles are listed in {}", displayName, runId, runFile);
        }
    }

    public static synchronized void finishLoopAllRun(String runId, String reason) {
        if (loopRun == null || !loopRun.runId.equals(runId)) {
            return;
        }
        LOGGER.info("Spark profiling for {} run {} finished ({}): {} profile(s)", loopRun.displayName, runId,
                reason, loopRun.profiles);
        loopRun = null;
    }

    /**
     * Spark starts semLoopSparkWarmupTicks after this call, so arena setup stays out of the profile.
     */
    public static synchronized void startLoopScenarioProfile(ServerLevel level, SemScenarioDefinition scenario,
            String sessionId, Path logFile, long tick, @Nullable CommandSourceStack feedback) {
        if (!isProfilingAvailable()) {
            return;
        }
        activeProfile = new ScenarioProfile(level, scenario.id(), sessionId, logFile,
                tick + TacticalAiConfig.semLoopSparkWarmupTicks(), feedback, loopRun);
        if (TacticalAiConfig.semLoopSparkWarmupTicks() == 0) {
            startProfile(activeProfile);
        }
    }

    /**
     * A profile that never got past its warmup is dropped without touching Spark.
     */
    public static synchronized void stopLoopScenarioProfile(ServerLevel level, String sessionId, long tick) {
        ScenarioProfile profile = activeProfile;
        if (profile == null || !profile.sessionId.equals(sessionId)) {
            return;
        }
        activeProfile = null;
        if (!profile.started) {
            return;
        }
        profile.stopping = true;
        if (runSparkCommand(profile, "spark profiler stop")) {
            writeLine(profile, () -> SemScenarioLogger.appendSparkStopLine(profile.logFile, profile.scenarioId,
                    sessionId, tick, profile.profileId));
        }
        // A location printed while the stop command ran goes after the SPARK_STOP line.
        profile.stopped = true;
        if (profile.location != null) {
            recordLocation(profile, profile.location);
        }
    }

    /**
     * The scenario logger writes through its own open file handle, which would overwrite lines
     * appended meanwhile, so Spark lines wait until the log is closed and are appended then. A
     * location that arrives even later is written with appendSparkProfileLineWithDerivedId.
     */
    public static synchronized void markScenarioLogClosed(String sessionId) {
        ScenarioProfile profile = OPEN_LOGS.remove(sessionId);
        if (profile != null) {
            profile.logClosed = true;
            profile.pendingLines.forEach(Runnable::run);
            profile.pendingLines.clear();
        }
    }

    @SubscribeEvent
    public static synchronized void onServerTick(TickEvent.ServerTickEvent event) {
        ScenarioProfile profile = activeProfile;
        if (event.phase == TickEvent.Phase.END && profile != null && !profile.started
                && profile.level.m_46467_() >= profile.startTick) {
            startProfile(profile);
        }
    }

    private static boolean isProfilingAvailable() {
        return TacticalAiConfig.enableSemLoopSparkProfiling() && ModList.get().isLoaded(SPARK_MOD_ID);
    }

    private static void startProfile(ScenarioProfile profile) {
        profile.started = true;
        long tick = profile.level.m_46467_();
        if (runSparkCommand(profile, "spark profiler start")) {
            OPEN_LOGS.put(profile.sessionId, profile);
            writeLine(profile, () -> SemScenarioLogger.appendSparkStartLine(profile.logFile, profile.scenarioId,
                    profile.sessionId, tick, profile.profileId));
        }
    }

    private static void writeLine(ScenarioProfile profile, Runnable line) {
        if (profile.logClosed) {
            line.run();
        } else {
            profile.pendingLines.add(line);
        }
    }

    /**
     * Runs a Spark command as an operator at the world origin. Spark's replies reach the profile
     * itself, which is the command's output.
     */
    private static boolean runSparkCommand(ScenarioProfile profile, String command) {
        MinecraftServer server = profile.level.m_7654_();
        CommandSourceStack source = new CommandSourceStack(profile, new Vec3(0.0D, 0.0D, 0.0D), new Vec2(0.0F, 0.0F),
                profile.level, 4, "SEM Spark", Component.m_237113_("SEM Spark"), server, null);
        try {
            return server.m_129892_().m_82094_().execute(command, source) > 0;
        } catch (CommandSyntaxException e) {
            LOGGER.warn("Spark command '{}' failed for session {}: {}", command, profile.sessionId, e.getMessage());
            return false;
        }
    }

    /**
     * Spark prints the profile location as the last word of a reply: a viewer URL or a file path.
     */
    @Nullable
    private static String findLocation(String text) {
        String[] words = text.trim().split("\\s+");
        String last = words[words.length - 1].replaceAll("[.,;]+$", "");
        return last.startsWith("http") || last.contains("/") || last.contains("\\") ? last : null;
    }

    private static synchronized void onSparkReply(ScenarioProfile profile, String text) {
        String location = profile.stopping ? findLocation(text) : null;
        if (location == null) {
            return;
        }
        if (!profile.stopped) {
            profile.location = location;
            return;
        }
        recordLocation(profile, location);
    }

    /**
     * Only the first location of a profile counts. The run file and the feedback get it at once.
     */
    private static void recordLocation(ScenarioProfile profile, String location) {
        if (profile.located) {
            return;
        }
        profile.located = true;
        long tick = profile.level.m_46467_();
        if (profile.logClosed) {
            SemScenarioLogger.appendSparkProfileLineWithDerivedId(profile.logFile, profile.scenarioId, profile.sessionId, tick, location);
        } else {
            writeLine(profile, () -> SemScenarioLogger.appendSparkProfileLine(profile.logFile, profile.scenarioId,
                    profile.sessionId, tick, profile.profileId, location));
        }
        if (profile.run != null) {
            SemScenarioLogger.appendSparkProfileLine(profile.run.runFile, profile.scenarioId, profile.sessionId, tick,
                    profile.profileId, location);
            profile.run.profiles++;
        }
        if (profile.feedback != null) {
            profile.feedback.m_288197_(() -> Component.m_237113_("§a[SEM] Spark profile for " + profile.scenarioId
                    + ": " + location), false);
        }
    }

    private static final class LoopRun {
        private final String runId;
        private final String displayName;
        private final Path runFile;
        private int profiles;

        private LoopRun(String runId, String displayName, Path runFile) {
            this.runId = runId;
            this.displayName = displayName;
            this.runFile = runFile;
        }
    }

    /**
     * One scenario's profile. It is also the command output of its Spark commands, so every reply
     * Spark sends, now or later, comes back here.
     */
    private static final class ScenarioProfile implements CommandSource {
        private final ServerLevel level;
        private final String scenarioId;
        private final String sessionId;
        private final String profileId;
        private final Path logFile;
        private final long startTick;
        @Nullable private final CommandSourceStack feedback;
        @Nullable private final LoopRun run;
        private boolean started;
        private boolean stopping;
        private boolean stopped;
        private boolean located;
        private boolean logClosed;
        @Nullable private String location;
        private final List<Runnable> pendingLines = new ArrayList<>();

        private ScenarioProfile(ServerLevel level, String scenarioId, String sessionId, Path logFile, long startTick,
                @Nullable CommandSourceStack feedback, @Nullable LoopRun run) {
            this.level = level;
            this.scenarioId = scenarioId;
            this.sessionId = sessionId;
            // Same shape as the id appendSparkProfileLineWithDerivedId builds.
            this.profileId = scenarioId + "_" + sessionId;
            this.logFile = logFile;
            this.startTick = startTick;
            this.feedback = feedback;
            this.run = run;
        }

        @Override
        public void m_213846_(Component message) {
            onSparkReply(this, message.getString());
        }

        @Override
        public boolean m_6102_() {
            return false;
        }
    }
}

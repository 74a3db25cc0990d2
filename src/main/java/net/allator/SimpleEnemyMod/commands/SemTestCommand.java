/*
 * Builds the "test" branch of a Brigadier command tree and routes each subcommand to a static
 * handler here. Scenario and suite handlers resolve ids through SemScenarioDefinition or
 * SemTestSuite, then hand the world, the source's block position and a duration to the
 * SemScenarioRuntimeManager singleton. That manager holds the shared run state, so at most one run
 * is accepted at a time and stop or stop_loop must come before a new start succeeds. The spawn and
 * clear handlers skip the manager and act on AbstractUnit entities around the command source. Each
 * handler returns 1 on success and 0 on refusal, except spawn and clear, which return counts.
 */
package net.allator.SimpleEnemyMod.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.allator.SimpleEnemyMod.scenario.SemScenarioDefinition;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.allator.SimpleEnemyMod.scenario.SemTestSuite;

/**
 * Static-only holder for the command tree and its handlers; the private constructor keeps it from
 * being instantiated.
 */
public final class SemTestCommand {
    /**
     * Units spawned when spawn_us, spawn_ru or spawn_pmc is given no count argument.
     */
    private static final int DEFAULT_COUNT = 5;
    /**
     * Half-width of the cube that clear_units and reset search when no radius is given, so the
     * default box spans 256 blocks on each axis.
     */
    private static final int DEFAULT_CLEAR_RADIUS = 128;
    private static final int SPAWN_SPREAD_RADIUS = 4;
    /**
     * Used wherever durationTicks is omitted; typed durations are limited to 20 through 12000.
     */
    private static final int DEFAULT_LOOP_DURATION_TICKS = 1200;

    private SemTestCommand() {}

    /**
     * Returns the "test" literal so a parent node can attach it; the sem prefix in the user
     * messages comes from outside this method.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        // Brigadier prefers a matching literal over an argument, so a bare scenario id equal to a
        // subcommand name such as list or stop cannot reach the trailing name argument and is run
        // as that subcommand instead.
        return Commands.m_82127_("test")
                .then(Commands.m_82127_("init").executes(SemTestCommand::initTestWorld))
                .then(Commands.m_82127_("list").executes(SemTestCommand::listScenarios))
                .then(Commands.m_82127_("loop_all")
                        .executes(ctx -> startLoop(ctx, null, DEFAULT_LOOP_DURATION_TICKS))
                        .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(20, 12000))
                                .executes(ctx -> startLoop(ctx, null, IntegerArgumentType.getInteger(ctx, "durationTicks")))))
                .then(Commands.m_82127_("ts")
                        .then(Commands.m_82129_("suite", StringArgumentType.word())
                                .suggests(SemTestCommand::suggestSuites)
                                .executes(ctx -> startTestSuite(ctx, DEFAULT_LOOP_DURATION_TICKS))
                                .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(20, 12000))
                                        .executes(ctx -> startTestSuite(ctx, IntegerArgumentType.getInteger(ctx, "durationTicks"))))))
                .then(Commands.m_82127_("loop")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(SemTestCommand::suggestScenarios)
                                .executes(ctx -> startLoop(ctx, StringArgumentType.getString(ctx, "name"), DEFAULT_LOOP_DURATION_TICKS))
                                .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(20, 12000))
                                        .executes(ctx -> startLoop(ctx, StringArgumentType.getString(ctx, "name"),
                                                IntegerArgumentType.getInteger(ctx, "durationTicks"))))))
                .then(Commands.m_82127_("stop_loop").executes(SemTestCommand::stopLoop))
                .then(Commands.m_82127_("stop").executes(SemTestCommand::stopScenario))
                .then(Commands.m_82127_("cleanup").executes(SemTestCommand::cleanupScenario))
                .then(Commands.m_82127_("force_engage").executes(SemTestCommand::forceEngage))
                .then(Commands.m_82127_("status").executes(SemTestCommand::status))
                .then(Commands.m_82127_("spawn_us")
                        .executes(ctx -> spawn(ctx.getSource(), ModEntities.USUNIT.get(), DEFAULT_COUNT, "US units"))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> spawn(ctx.getSource(), ModEntities.USUNIT.get(), IntegerArgumentType.getInteger(ctx, "count"), "US units"))))
                .then(Commands.m_82127_("spawn_ru")
                        .executes(ctx -> spawn(ctx.getSource(), ModEntities.RUUNIT.get(), DEFAULT_COUNT, "RU units"))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> spawn(ctx.getSource(), ModEntities.RUUNIT.get(), IntegerArgumentType.getInteger(ctx, "count"), "RU units"))))
                .then(Commands.m_82127_("spawn_pmc")
                        .executes(ctx -> spawn(ctx.getSource(), ModEntities.PMCUNIT.get(), DEFAULT_COUNT, "PMC units"))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> spawn(ctx.getSource(), ModEntities.PMCUNIT.get(), IntegerArgumentType.getInteger(ctx, "count"), "PMC units"))))
                .then(Commands.m_82127_("clear_units")
                        .executes(ctx -> clear(ctx.getSource(), DEFAULT_CLEAR_RADIUS))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 512))
                                .executes(ctx -> clear(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> clear(ctx.getSource(), DEFAULT_CLEAR_RADIUS))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 512))
                                .executes(ctx -> clear(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.m_82129_("name", StringArgumentType.word())
                        .suggests(SemTestCommand::suggestScenarios)
                        .executes(ctx -> startScenario(ctx, null))
                        .then(Commands.m_82129_("durationTicks", IntegerArgumentType.integer(20, 12000))
                                .executes(ctx -> startScenario(ctx, IntegerArgumentType.getInteger(ctx, "durationTicks")))));
    }

    /**
     * Prepares the source's world for repeatable tests and reports how many entities were removed.
     */
    private static int initTestWorld(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        MinecraftServer server = source.m_81377_();

        // Four game rules are switched off here; the success message below lists them.
        level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, server);
        level.m_46469_().m_46170_(GameRules.f_46150_).m_46246_(false, server);
        level.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, server);
        level.m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, server);

        // Passes 6000 for the day time, then sets the weather with 6000 and 0 and two false flags,
        // to match the time=day and weather=clear the message reports.
        level.m_8615_(6000L);
        level.m_8606_(6000, 0, false, false);
        // Delegates to the manager, which removes every non-player entity in this level, not only
        // SEM units.
        int removedEntities = SemScenarioRuntimeManager.get().clearNonPlayerEntities(level);

        source.m_288197_(() -> Component.m_237113_(
                "§a[SEM] Test world initialized: daylightCycle=false, weatherCycle=false, mobGriefing=false, "
                        + "doMobSpawning=false, time=day, weather=clear, removedNonPlayerEntities="
                        + removedEntities + "."), true);
        return 1;
    }

    /**
     * Offers every scenario id for tab completion; SharedSuggestionProvider keeps only the ids
     * that match what has been typed so far.
     */
    private static CompletableFuture<Suggestions> suggestScenarios(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82981_(Arrays.stream(SemScenarioDefinition.values())
                .map(SemScenarioDefinition::id), builder);
    }

    private static CompletableFuture<Suggestions> suggestSuites(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82981_(Arrays.stream(SemTestSuite.values())
                .map(SemTestSuite::id), builder);
    }

    /**
     * A null durationTicks comes from the bare form and is passed on to the manager unchanged.
     */
    private static int startScenario(CommandContext<CommandSourceStack> context, Integer durationTicks) {
        String scenarioId = StringArgumentType.getString(context, "name");
        SemScenarioDefinition scenario = SemScenarioDefinition.byId(scenarioId);
        CommandSourceStack source = context.getSource();

        // Unknown ids fail before the manager is touched, so a running scenario is never disturbed
        // by a typo.
        if (scenario == null) {
            source.m_81352_(Component.m_237113_("§c[SEM] Unknown scenario: " + scenarioId));
            return 0;
        }

        ServerLevel level = source.m_81372_();
        // The run is centred on the block holding the source's exact position.
        BlockPos center = BlockPos.m_274446_(source.m_81371_());
        // The manager returns false when a run is already active or its logger could not be
        // created, so both cases share one error message.
        boolean started = SemScenarioRuntimeManager.get().start(level, center, scenario, durationTicks);
        if (!started) {
            source.m_81352_(Component.m_237113_("§c[SEM] A test scenario is already running or the logger could not be created. Use /sem test stop first."));
            return 0;
        }

        // Read only after a successful start, because the log path and session id belong to the
        // run just created.
        Path logFile = SemScenarioRuntimeManager.get().getCurrentLogFile();
        source.m_288197_(() -> Component.m_237113_(
                "§a[SEM] Test scenario started: " + scenario.id()
                        + " session=" + SemScenarioRuntimeManager.get().getSessionId()
                        + " log=" + (logFile != null ? logFile.toString() : "unknown")), true);
        return 1;
    }

    /**
     * Starts every scenario of a named suite once, using the same duration for each.
     */
    private static int startTestSuite(CommandContext<CommandSourceStack> context, int durationTicks) {
        String suiteId = StringArgumentType.getString(context, "suite");
        SemTestSuite suite = SemTestSuite.byId(suiteId);
        CommandSourceStack source = context.getSource();

        if (suite == null) {
            // The error lists all valid suite ids so the user can retry without running list.
            source.m_81352_(Component.m_237113_("§c[SEM] Unknown test suite: " + suiteId + ". Available: " + SemTestSuite.ids()));
            return 0;
        }

        ServerLevel level = source.m_81372_();
        BlockPos center = BlockPos.m_274446_(source.m_81371_());
        // The source is handed to the manager, presumably so later suite progress can be reported
        // to it.
        boolean started = SemScenarioRuntimeManager.get().startSuite(level, center, durationTicks, suite, source);
        if (!started) {
            source.m_81352_(Component.m_237113_("§c[SEM] A test scenario is already running. Use /sem test stop first."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("§a[SEM] One-shot test suite started: " + suite.id()
                + " scenarios=" + suite.scenarios().size()
                + " durationTicks=" + durationTicks
                + " directory=" + suite.directoryName()
                + ". Use /sem test stop_loop to stop."), true);
        return 1;
    }

    /**
     * A null scenarioId comes from loop_all, and the manager then runs every scenario once; a
     * non-null id must resolve, or the command fails before anything starts.
     */
    private static int startLoop(CommandContext<CommandSourceStack> context, String scenarioId, int durationTicks) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        BlockPos center = BlockPos.m_274446_(source.m_81371_());

        SemScenarioDefinition scenario = null;
        if (scenarioId != null) {
            scenario = SemScenarioDefinition.byId(scenarioId);
            if (scenario == null) {
                source.m_81352_(Component.m_237113_("§c[SEM] Unknown scenario: " + scenarioId));
                return 0;
            }
        }

        boolean started = SemScenarioRuntimeManager.get().startLoop(level, center, durationTicks, scenario, source);
        if (!started) {
            source.m_81352_(Component.m_237113_("§c[SEM] A test scenario is already running. Use /sem test stop first."));
            return 0;
        }

        // The message depends on whether a single scenario repeats or the whole set runs once.
        if (scenario != null) {
            // Copied into a local because the lambda may only capture variables that are
            // effectively final, and scenario is reassigned above.
            String loopScenarioId = scenario.id();
            source.m_288197_(() -> Component.m_237113_("§a[SEM] Test scenario loop started for " + loopScenarioId + ". Each run lasts "
                    + durationTicks + " ticks. Use /sem test stop_loop to stop."), true);
        } else {
            source.m_288197_(() -> Component.m_237113_("§a[SEM] One-shot scenario suite started. Each scenario will run once for up to "
                    + durationTicks + " ticks. Use /sem test stop_loop to stop."), true);
        }
        return 1;
    }

    /**
     * Always reports success, because it does not check whether a loop was running.
     */
    private static int stopLoop(CommandContext<CommandSourceStack> context) {
        SemScenarioRuntimeManager.get().stopLoop("manual_loop_stop");
        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Test scenario loop stopped."), true);
        return 1;
    }

    /**
     * Unlike stopLoop, this refuses with 0 when nothing is running.
     */
    private static int stopScenario(CommandContext<CommandSourceStack> context) {
        if (!SemScenarioRuntimeManager.get().isRunning()) {
            context.getSource().m_81352_(Component.m_237113_("§c[SEM] No test scenario is running."));
            return 0;
        }

        SemScenarioRuntimeManager.get().stop("manual_stop");
        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Test scenario stopped and cleaned up."), true);
        return 1;
    }

    /**
     * The amount removed comes from whichever path ran, so the reported count covers either
     * scenario cleanup or a full level wipe.
     */
    private static int cleanupScenario(CommandContext<CommandSourceStack> context) {
        int removed;
        if (SemScenarioRuntimeManager.get().isRunning()) {
            // While a run is active, the manager's own cleanup decides what to remove.
            removed = SemScenarioRuntimeManager.get().cleanup(true);
        } else {
            // With no run active, every non-player entity in the level is removed, not only SEM
            // units.
            removed = SemScenarioRuntimeManager.get().clearNonPlayerEntities(context.getSource().m_81372_());
        }
        // Copied so the message lambda captures an effectively final value.
        int finalRemoved = removed;
        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Test cleanup complete. removedEntities=" + finalRemoved), true);
        return 1;
    }

    /**
     * The manager returns how many targets it assigned, and zero or fewer counts as failure.
     */
    private static int forceEngage(CommandContext<CommandSourceStack> context) {
        int assigned = SemScenarioRuntimeManager.get().forceEngagement();
        if (assigned <= 0) {
            context.getSource().m_81352_(Component.m_237113_("§c[SEM] No active scenario targets were assigned."));
            return 0;
        }

        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Forced scenario engagement. assignedTargets=" + assigned), true);
        return 1;
    }

    /**
     * The status line is built from several reads of the manager, not from one snapshot.
     */
    private static int status(CommandContext<CommandSourceStack> context) {
        boolean running = SemScenarioRuntimeManager.get().isRunning();
        Path logFile = SemScenarioRuntimeManager.get().getCurrentLogFile();
        long now = context.getSource().m_81372_().m_46467_();
        // Elapsed is clamped at 0 if the world time is earlier than the recorded start tick, and
        // reads 0 when nothing runs; for example, start 1000 and now 1300 give elapsed=300.
        long elapsed = running ? Math.max(0L, now - SemScenarioRuntimeManager.get().getStartTick()) : 0L;
        // The second argument is false here and in listScenarios, unlike the other success
        // messages, which pass true.
        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Test scenario running=" + running
                + " state=" + SemScenarioRuntimeManager.get().getState()
                + " active=" + (SemScenarioRuntimeManager.get().getActiveScenario() != null ? SemScenarioRuntimeManager.get().getActiveScenario().id() : "none")
                + " loop=" + SemScenarioRuntimeManager.get().isLoopMode()
                + " elapsed=" + elapsed + "/" + SemScenarioRuntimeManager.get().getDurationTicks()
                + " session=" + SemScenarioRuntimeManager.get().getSessionId()
                + " log=" + (logFile != null ? logFile.toString() : "none")), false);
        return 1;
    }

    /**
     * Scenario ids are joined in enum order; suite ids come preformatted from SemTestSuite.
     */
    private static int listScenarios(CommandContext<CommandSourceStack> context) {
        String scenarios = String.join(", ", Arrays.stream(SemScenarioDefinition.values())
                .map(SemScenarioDefinition::id)
                .toList());
        String suites = SemTestSuite.ids();
        context.getSource().m_288197_(() -> Component.m_237113_("§a[SEM] Test scenarios: §r" + scenarios + "\n§a[SEM] Test suites: §r" + suites), false);
        return 1;
    }

    /**
     * Creates up to count units of the given type, spaced around the source's position, and
     * returns how many were actually added.
     */
    private static int spawn(CommandSourceStack source, EntityType<? extends AbstractUnit> type, int count, String label) {
        ServerLevel level = source.m_81372_();
        Vec3 center = source.m_81371_();
        int spawned = 0;

        for (int i = 0; i < count; i++) {
            AbstractUnit unit = type.m_20615_(level);
            // A unit that cannot be created is skipped and not counted, so the result can be below
            // count, and even 0.
            if (unit == null) {
                continue;
            }

            // Spread units on a ring around the source, facing away from the source's view direction
            double angle = (Math.PI * 2.0D * i) / Math.max(1, count);
            // A lone unit is placed exactly at the source; otherwise the distance cycles 1.5, 2.5,
            // 3.5, 4.5 by i % 4, so with five units unit 4 returns to 1.5.
            double distance = count == 1 ? 0.0D : 1.5D + (i % 4);
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;
            // Every unit keeps the source's height, so uneven ground can leave units inside or
            // above blocks.
            double y = center.f_82480_;
            // The yaw is the source's rotation plus 180 degrees, wrapped back into range, and the
            // pitch is zero.
            unit.m_7678_(x, y, z, Mth.m_14177_(source.m_81376_().f_82471_ + 180.0F), 0.0F);
            // Spawn setup is run with the COMMAND spawn type and no extra data, before the unit is
            // added to the level.
            unit.m_6518_(level, level.m_6436_(unit.m_20183_()), MobSpawnType.COMMAND, null, null);
            unit.m_21530_();
            level.m_7967_(unit);
            spawned++;
        }

        // Copied so the message lambda captures an effectively final count.
        int result = spawned;
        source.m_288197_(() -> Component.m_237113_("Spawned " + result + " " + label + "."), true);
        return spawned;
    }

    /**
     * Removes live AbstractUnit entities of every faction inside a cube around the source, and
     * returns how many.
     */
    private static int clear(CommandSourceStack source, int radius) {
        ServerLevel level = source.m_81372_();
        Vec3 center = source.m_81371_();
        // The box is 2 × radius on each side and centred on the source, so radius 10 covers a
        // 20-block cube whose corners lie farther than 10 blocks away, not a sphere.
        AABB box = AABB.m_165882_(center, radius * 2.0D, radius * 2.0D, radius * 2.0D);
        int removed = 0;

        // Only entities of the AbstractUnit class that pass both state checks in the filter are
        // removed, so players and other mobs are left alone.
        for (AbstractUnit unit : level.m_6443_(AbstractUnit.class, box, entity -> entity.m_6084_() && !entity.m_213877_())) {
            unit.m_146870_();
            removed++;
        }

        // Copied so the message lambda captures an effectively final count.
        int result = removed;
        source.m_288197_(() -> Component.m_237113_("Removed " + result + " SEM units within " + radius + " blocks."), true);
        return removed;
    }
}

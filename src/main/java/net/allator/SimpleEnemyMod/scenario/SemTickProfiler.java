/*
 * Measures how long each server tick takes and counts selected AI events within it, then passes a
 * snapshot to the scenario runtime manager at the end of each tick. The tick-start event records a
 * start time and zeroes the counters. Other code calls the record methods to increment those
 * counters during the tick. The tick-end event computes the elapsed milliseconds, folds them into
 * a rolling window of recent ticks, and logs a TickMetrics snapshot. All of this is skipped while
 * the config flag is off.
 */
package net.allator.SimpleEnemyMod.scenario;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;

@Mod.EventBusSubscriber(modid = "simpleenemymod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SemTickProfiler
{
    /**
     * Ring buffer of the last 20 tick durations, used for the rolling average and maximum.
     */
    private static final int ROLLING_WINDOW_SIZE = 20;
    private static final double[] ROLLING_TICK_MS = new double[ROLLING_WINDOW_SIZE];

    private static long startNanos = 0L;
    private static int rollingIndex = 0;
    private static int rollingCount = 0;
    private static double rollingSum = 0.0D;
    private static double rollingMax = 0.0D;

    /**
     * Incremented by the record methods and zeroed at each tick start, so each value covers one
     * tick.
     */
    private static int coverSearchesThisTick = 0;
    private static int coverCandidatesScoredThisTick = 0;
    private static int coverPathChecksThisTick = 0;
    private static int coverBudgetDeniedThisTick = 0;
    private static int suppressionEventsThisTick = 0;
    private static int gunfireEventsThisTick = 0;
    private static int soundAwarenessEventsThisTick = 0;

    private SemTickProfiler()
    {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event)
    {
        // Clearing startNanos here stops a start time recorded before disabling from being
        // measured later, once the profiler is re-enabled.
        if (!TacticalAiConfig.enableSemTickProfiler())
        {
            resetPerTickCounters();
            startNanos = 0L;
            return;
        }

        if (event.phase == TickEvent.Phase.START)
        {
            startNanos = System.nanoTime();
            resetPerTickCounters();
            return;
        }

        // An end phase with no matching start is skipped, for example when the profiler is enabled
        // between the start and end of a tick.
        if (event.phase != TickEvent.Phase.END || startNanos <= 0L)
        {
            return;
        }

        long elapsedNanos = System.nanoTime() - startNanos;
        // Resetting the start time ensures that only one measurement is taken per recorded start.
        startNanos = 0L;
        // For example, 3,500,000 elapsed nanoseconds gives 3.5 ms.
        double tickMs = elapsedNanos / 1_000_000.0D;
        updateRollingWindow(tickMs);

        // Built after updateRollingWindow, so the average and maximum include this tick.
        TickMetrics metrics = new TickMetrics(
                tickMs,
                rollingAverage(),
                rollingMax,
                coverSearchesThisTick,
                coverCandidatesScoredThisTick,
                coverPathChecksThisTick,
                coverBudgetDeniedThisTick,
                suppressionEventsThisTick,
                gunfireEventsThisTick,
                soundAwarenessEventsThisTick
        );
        SemScenarioRuntimeManager.get().logTickProfile(metrics);
    }

    /**
     * The counters are plain static int increments with no synchronization, and the next tick
     * start clears them.
     */
    public static void recordCoverSearchStarted()
    {
        coverSearchesThisTick++;
    }

    public static void recordCoverCandidateScored()
    {
        coverCandidatesScoredThisTick++;
    }

    public static void recordCoverPathCheck()
    {
        coverPathChecksThisTick++;
    }

    public static void recordCoverBudgetDenied()
    {
        coverBudgetDeniedThisTick++;
    }

    public static void recordSuppressionEvent()
    {
        suppressionEventsThisTick++;
    }

    public static void recordGunfireEvent()
    {
        gunfireEventsThisTick++;
    }

    public static void recordSoundAwarenessEvent()
    {
        soundAwarenessEventsThisTick++;
    }

    private static void updateRollingWindow(double tickMs)
    {
        // For the first 20 ticks the window grows. After that, the slot about to be overwritten is
        // taken out of the running sum first. For example, with a full window and index 3, the old
        // slot 3 value is subtracted before the new value is written.
        if (rollingCount < ROLLING_WINDOW_SIZE)
        {
            rollingCount++;
        }
        else
        {
            rollingSum -= ROLLING_TICK_MS[rollingIndex];
        }

        ROLLING_TICK_MS[rollingIndex] = tickMs;
        rollingSum += tickMs;
        rollingIndex = (rollingIndex + 1) % ROLLING_WINDOW_SIZE;

        // The maximum is rescanned because the value just evicted may have been the maximum.
        // Scanning indices 0 to rollingCount - 1 covers exactly the filled slots, since slots fill
        // from index 0 upward.
        rollingMax = 0.0D;
        for (int i = 0; i < rollingCount; i++)
        {
            rollingMax = Math.max(rollingMax, ROLLING_TICK_MS[i]);
        }
    }

    private static double rollingAverage()
    {
        // Returns zero before any tick has been recorded, so it never divides by zero.
        return rollingCount <= 0 ? 0.0D : rollingSum / rollingCount;
    }

    private static void resetPerTickCounters()
    {
        coverSearchesThisTick = 0;
        coverCandidatesScoredThisTick = 0;
        coverPathChecksThisTick = 0;
        coverBudgetDeniedThisTick = 0;
        suppressionEventsThisTick = 0;
        gunfireEventsThisTick = 0;
        soundAwarenessEventsThisTick = 0;
    }

    /**
     * Immutable per-tick snapshot; its private constructor is reachable only from the enclosing
     * profiler.
     */
    public static final class TickMetrics
    {
        public final double tickMs;
        /**
         * Covers up to the last 20 ticks, or fewer while the window is still filling.
         */
        public final double avg20TickMs;
        public final double max20TickMs;
        public final int coverSearchesThisTick;
        public final int coverCandidatesScoredThisTick;
        public final int coverPathChecksThisTick;
        public final int coverBudgetDeniedThisTick;
        public final int suppressionEventsThisTick;
        public final int gunfireEventsThisTick;
        public final int soundAwarenessEventsThisTick;

        private TickMetrics(
                double tickMs,
                double avg20TickMs,
                double max20TickMs,
                int coverSearchesThisTick,
                int coverCandidatesScoredThisTick,
                int coverPathChecksThisTick,
                int coverBudgetDeniedThisTick,
                int suppressionEventsThisTick,
                int gunfireEventsThisTick,
                int soundAwarenessEventsThisTick)
        {
            this.tickMs = tickMs;
            this.avg20TickMs = avg20TickMs;
            this.max20TickMs = max20TickMs;
            this.coverSearchesThisTick = coverSearchesThisTick;
            this.coverCandidatesScoredThisTick = coverCandidatesScoredThisTick;
            this.coverPathChecksThisTick = coverPathChecksThisTick;
            this.coverBudgetDeniedThisTick = coverBudgetDeniedThisTick;
            this.suppressionEventsThisTick = suppressionEventsThisTick;
            this.gunfireEventsThisTick = gunfireEventsThisTick;
            this.soundAwarenessEventsThisTick = soundAwarenessEventsThisTick;
        }
    }
}

/*
 * Drives units whose move target lies well above or below them through a nearby ladder column
 * instead of normal pathing. moveTo decides whether a ladder route applies, reuses a held route,
 * or scans a padded box of block columns around start and target, scores each connectable column
 * by approach and landing distance, and stores the cheapest as an ActiveRoute keyed by the unit's
 * UUID. Both tickUnit and moveTo advance that route, which walks through the Stage values by
 * setting velocity directly until it finishes or aborts. Routes, per-unit cooldowns and session
 * counters live in static maps and fields shared by every unit, and a route advances at most once
 * per game tick.
 */
package net.allator.SimpleEnemyMod.entity.ai.navigation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Generic ladder fallback for enemy units.
 *
 * <p>When a moveTo target lies far enough above or below the unit, this navigator
 * searches nearby ladder columns and temporarily drives the unit through: ground
 * approach -> ladder entry -> ladder climb -> exit commit -> dismount -> exit.</p>
 *
 * <p>This is a fallback, not a full pathfinding system. While a route is held,
 * repeated moveTo calls only refresh the goal and advance the held route until
 * it is complete or aborted.</p>
 */
public final class LadderRouteNavigator {
    /**
     * Blocks added on each horizontal side of the start-target box before scanning; when the
     * padded box spans more than MAX_SEARCH_SPAN the margin doubles, e.g. start x 0 and target x
     * 60 give -24..84 (span 108), which becomes -48..108.
     */
    private static final int SEARCH_MARGIN = 24;
    private static final int MAX_SEARCH_SPAN = 96;
    private static final int LANDING_SEARCH_RADIUS = 3;
    private static final int FAILED_ROUTE_COOLDOWN_TICKS = 120;
    private static final int SELECTED_ROUTE_COOLDOWN_TICKS = 40;
    private static final int SUCCESS_ROUTE_COOLDOWN_TICKS = 80;
    private static final int ROUTE_TIMEOUT_TICKS = 500;
    /**
     * Targets less than this far above or below the unit skip ladder routing and clear any held
     * route.
     */
    private static final double MIN_VERTICAL_DELTA = 3.0D;
    /**
     * Between MIN_VERTICAL_DELTA and this gap, a route is only considered when the target is
     * within MAX_LADDER_HORIZONTAL_DISTANCE_SQR horizontally; at or above it, horizontal distance
     * is not checked.
     */
    private static final double MIN_FORCED_VERTICAL_DELTA = 4.25D;
    private static final double MAX_LADDER_HORIZONTAL_DISTANCE_SQR = 26.0D * 26.0D;

    /**
     * A NO_LADDER_COLUMN failure with a smaller vertical gap than this and more horizontal
     * distance than the next constant counts as terrain noise instead of a failed route.
     */
    private static final double MIN_COUNTED_NO_LADDER_VERTICAL_DELTA = 5.5D;
    private static final double MAX_COUNTED_NO_LADDER_HORIZONTAL_DISTANCE_SQR = 18.0D * 18.0D;
    /**
     * Squared limits, compared with squared block distances: the entry approach may be at most 18
     * blocks from the unit's block, the exit landing at most 10 from the target block.
     */
    private static final double MAX_ENTRY_DISTANCE_SQR = 18.0D * 18.0D;
    private static final double MAX_EXIT_TARGET_DISTANCE_SQR = 10.0D * 10.0D;
    /**
     * Cheapest route score allowed after a search.
     */
    private static final double MAX_ROUTE_SCORE = 620.0D;
    /**
     * Squared arrival radii: about 1.66 blocks to the entry approach and 1.8 blocks to the exit
     * landing.
     */
    private static final double ENTRY_REACHED_DISTANCE_SQR = 2.75D;
    private static final double EXIT_REACHED_DISTANCE_SQR = 3.25D;
    private static final double LADDER_CENTERING_SPEED = 0.30D;
    private static final double LADDER_CLIMB_SPEED = 0.25D;
    /**
     * Ticks of forced exit-direction velocity before the first landing check.
     */
    private static final int EXIT_COMMIT_TICKS = 15;
    private static final double EXIT_COMMIT_SPEED = 0.30D;

    /**
     * Held route per unit UUID; entries leave on finish, abort, death or clear.
     */
    private static final Map<UUID, ActiveRoute> ACTIVE_ROUTES = new HashMap<>();
    /**
     * Ticks left before a unit may search again after a failed search or a failed route.
     */
    private static final Map<UUID, Integer> FAILED_COOLDOWNS = new HashMap<>();
    /**
     * Ticks left after a route is selected (40) or completed (80) before another search; both
     * cooldown maps are counted down only from tickUnit.
     */
    private static final Map<UUID, Integer> SELECTED_COOLDOWNS = new HashMap<>();

    /**
     * Session statistics summed over all units, read by appendSessionCounters.
     */
    private static int routesSelected;
    private static int routesFailed;
    private static int climbStarts;
    private static int climbEnds;
    private static int dismountStarts;
    private static int dismountSuccesses;
    private static int dismountFailures;
    private static int routeLockSkips;
    private static int cooldownSkips;
    private static int terrainNoiseSkips;
    private static int exitCommitStarts;
    private static int exitCommitEnds;

    /**
     * Zeroes every counter and empties all three maps directly, so held routes are dropped without
     * their cleanup step.
     */
    public static void resetSessionCounters() {
        routesSelected = 0;
        routesFailed = 0;
        climbStarts = 0;
        climbEnds = 0;
        dismountStarts = 0;
        dismountSuccesses = 0;
        dismountFailures = 0;
        routeLockSkips = 0;
        cooldownSkips = 0;
        terrainNoiseSkips = 0;
        exitCommitStarts = 0;
        exitCommitEnds = 0;
        ACTIVE_ROUTES.clear();
        FAILED_COOLDOWNS.clear();
        SELECTED_COOLDOWNS.clear();
    }

    public static void appendSessionCounters(Map<String, Object> summary) {
        summary.put("ladderRoutesSelected", routesSelected);
        summary.put("ladderRoutesFailed", routesFailed);
        summary.put("ladderClimbStarts", climbStarts);
        summary.put("ladderClimbEnds", climbEnds);
        summary.put("ladderDismountStarts", dismountStarts);
        summary.put("ladderDismountSuccesses", dismountSuccesses);
        summary.put("ladderDismountFailures", dismountFailures);
        summary.put("ladderRouteLockSkips", routeLockSkips);
        summary.put("ladderRouteCooldownSkips", cooldownSkips);
        summary.put("ladderRouteTerrainNoiseSkips", terrainNoiseSkips);
        summary.put("ladderExitCommitStarts", exitCommitStarts);
        summary.put("ladderExitCommitEnds", exitCommitEnds);
        // Successful dismounts over selected routes, with zero selected giving 0.0; e.g. 3
        // successes from 4 routes gives 0.75.
        summary.put("ladderRouteSuccessRate", routesSelected <= 0 ? 0.0D : (double) dismountSuccesses / (double) routesSelected);
    }

    private LadderRouteNavigator() {
    }

    /**
     * Per-unit tick: counts down this unit's cooldowns, then advances a held route and drops it
     * once tick reports it is over.
     */
    public static void tickUnit(AbstractUnit unit) {
        if (!TacticalAiConfig.enableLadderFallback()) {
            return;
        }
        // Runs only when the level's f_46443_ flag is false; moveTo applies the same check.
        if (unit.m_9236_().f_46443_) {
            return;
        }
        if (!unit.m_6084_()) {
            // A dead unit ticks no more once removed, so its route and cooldowns leave the shared
            // maps now.
            clear(unit);
            FAILED_COOLDOWNS.remove(unit.m_20148_());
            SELECTED_COOLDOWNS.remove(unit.m_20148_());
            return;
        }

        // Cooldowns count down here even when no route is held.
        tickCooldown(unit.m_20148_());
        ActiveRoute active = ACTIVE_ROUTES.get(unit.m_20148_());
        // False from tick means timeout, death or abort, so the route is cleaned and removed; a
        // route that finished in EXITING has already removed itself.
        if (active != null && !active.tick(unit)) {
            active.cleanup(unit);
            ACTIVE_ROUTES.remove(unit.m_20148_());
        }
    }

    /**
     * Returns true when the ladder logic has taken this move, false when the caller should use
     * normal pathing. Checks run in order: config, server-side live unit, vertical gap, horizontal
     * reach, held route, cooldowns, then a fresh search.
     */
    public static boolean moveTo(PathfinderMob mob, Vec3 target, double speed) {
        if (!TacticalAiConfig.enableLadderFallback()) {
            return false;
        }
        if (!(mob instanceof AbstractUnit unit) || mob.m_9236_().f_46443_ || !mob.m_6084_()) {
            return false;
        }
        // E.g. unit at y 64 and target at y 67.5 gives 3.5: past MIN_VERTICAL_DELTA but under
        // MIN_FORCED_VERTICAL_DELTA, so a target more than 26 blocks away horizontally returns
        // false below.
        double verticalDelta = Math.abs(target.f_82480_ - mob.m_20186_());
        if (verticalDelta < MIN_VERTICAL_DELTA) {
            clear(unit);
            return false;
        }
        double horizontalDistanceSqr = horizontalDistanceSqr(mob.m_20182_(), target);
        // Unlike the check above, this early return leaves a held route in place.
        if (verticalDelta < MIN_FORCED_VERTICAL_DELTA && horizontalDistanceSqr > MAX_LADDER_HORIZONTAL_DISTANCE_SQR) {
            return false;
        }

        if (shouldHoldHighGround(unit, target)) {
            clear(unit);
            unit.m_21573_().m_26573_();
            return true;
        }

        ActiveRoute active = ACTIVE_ROUTES.get(unit.m_20148_());
        if (active != null) {
            // A target that moved at most 4 blocks vertically and 18 overall replaces the route's
            // target and speed; otherwise the old target stays but the route still advances.
            if (active.acceptsTarget(target)) {
                active.target = target;
                active.speed = speed;
            }
            // Counted on every call that finds a held route, whether or not the new target was
            // accepted.
            routeLockSkips++;
            // The route also advances from tickUnit; lastAdvancedGameTick turns a second call in
            // the same game tick into a no-op.
            if (!active.tick(unit)) {
                active.cleanup(unit);
                ACTIVE_ROUTES.remove(unit.m_20148_());
                return false;
            }
            return true;
        }

        // Avoid route search spam after a failed or already-selected search.
        if (SELECTED_COOLDOWNS.getOrDefault(unit.m_20148_(), 0) > 0 || FAILED_COOLDOWNS.getOrDefault(unit.m_20148_(), 0) > 0) {
            cooldownSkips++;
            return false;
        }

        RouteSearchResult result = findRoute(unit, target, speed);
        if (result.route() == null) {
            // Every failed search sets the failure cooldown, terrain noise included, blocking
            // searches for the next 120 tickUnit calls.
            FAILED_COOLDOWNS.put(unit.m_20148_(), FAILED_ROUTE_COOLDOWN_TICKS);
            // E.g. NO_LADDER_COLUMN with a 5-block gap and a target 20 blocks away horizontally
            // (400 > 324) counts as terrain noise, not as a failed route.
            if (isLikelyTerrainNoiseFailure(result.reason(), verticalDelta, horizontalDistanceSqr)) {
                terrainNoiseSkips++;
                return false;
            }
            routesFailed++;
            return false;
        }

        ActiveRoute route = result.route();
        ACTIVE_ROUTES.put(unit.m_20148_(), route);
        // Matters once this route ends early, keeping a new search from starting until the
        // cooldown runs out.
        SELECTED_COOLDOWNS.put(unit.m_20148_(), SELECTED_ROUTE_COOLDOWN_TICKS);
        routesSelected++;
        // First advance happens at once so the unit starts moving on this call.
        route.tick(unit);
        return true;
    }

    /**
     * Drops a held route and runs its cleanup; cooldowns stay as they are.
     */
    public static void clear(AbstractUnit unit) {
        ActiveRoute active = ACTIVE_ROUTES.remove(unit.m_20148_());
        if (active != null) {
            active.cleanup(unit);
        }
    }

    /**
     * Only reasons starting with NO_LADDER_COLUMN qualify; other reasons always count as real
     * failures.
     */
    private static boolean isLikelyTerrainNoiseFailure(String reason, double verticalDelta, double horizontalDistanceSqr) {
        if (reason == null || !reason.startsWith("NO_LADDER_COLUMN")) {
            return false;
        }
        return verticalDelta < MIN_COUNTED_NO_LADDER_VERTICAL_DELTA
            && horizontalDistanceSqr > MAX_COUNTED_NO_LADDER_HORIZONTAL_DISTANCE_SQR;
    }


    private static boolean shouldHoldHighGround(AbstractUnit unit, Vec3 target) {
        return false;
    }

    /**
     * Reports the held route's stage and endpoints first, then the failure cooldown, then the
     * selected cooldown, else IDLE.
     */
    public static String debugState(AbstractUnit unit) {
        ActiveRoute active = ACTIVE_ROUTES.get(unit.m_20148_());
        if (active != null) {
            return active.stage.name() + ":entry=" + active.entryApproach + ":exit=" + active.exitLanding;
        }
        int failedCooldown = FAILED_COOLDOWNS.getOrDefault(unit.m_20148_(), 0);
        if (failedCooldown > 0) {
            return "FAILED_COOLDOWN:" + failedCooldown;
        }
        int selectedCooldown = SELECTED_COOLDOWNS.getOrDefault(unit.m_20148_(), 0);
        if (selectedCooldown > 0) {
            return "SELECTED_COOLDOWN:" + selectedCooldown;
        }
        return "IDLE";
    }

    private static void tickCooldown(UUID uuid) {
        tickCooldownMap(FAILED_COOLDOWNS, uuid);
        tickCooldownMap(SELECTED_COOLDOWNS, uuid);
    }

    /**
     * Decrements one entry; a value of 1 or less removes the entry instead of storing 0, so
     * getOrDefault(..., 0) > 0 means a cooldown is running.
     */
    private static void tickCooldownMap(Map<UUID, Integer> map, UUID uuid) {
        Integer cooldown = map.get(uuid);
        if (cooldown == null) {
            return;
        }
        if (cooldown <= 1) {
            map.remove(uuid);
        } else {
            map.put(uuid, cooldown - 1);
        }
    }

    /**
     * Scans every x,z column in the padded box, builds a candidate for each column that spans the
     * height gap and has both an entry approach and an exit landing within range, and keeps the
     * lowest score. On failure the reason is the last rejection met in scan order, or
     * NO_LADDER_COLUMN if no column held a ladder.
     */
    private static RouteSearchResult findRoute(AbstractUnit unit, Vec3 target, double speed) {
        Level level = unit.m_9236_();
        BlockPos start = unit.m_20183_();
        BlockPos targetPos = BlockPos.m_274446_(target);

        int minX = Math.min(start.m_123341_(), targetPos.m_123341_()) - SEARCH_MARGIN;
        int maxX = Math.max(start.m_123341_(), targetPos.m_123341_()) + SEARCH_MARGIN;
        int minZ = Math.min(start.m_123343_(), targetPos.m_123343_()) - SEARCH_MARGIN;
        int maxZ = Math.max(start.m_123343_(), targetPos.m_123343_()) + SEARCH_MARGIN;
        if (maxX - minX > MAX_SEARCH_SPAN || maxZ - minZ > MAX_SEARCH_SPAN) {
            minX = Math.min(start.m_123341_(), targetPos.m_123341_()) - SEARCH_MARGIN * 2;
            maxX = Math.max(start.m_123341_(), targetPos.m_123341_()) + SEARCH_MARGIN * 2;
            minZ = Math.min(start.m_123343_(), targetPos.m_123343_()) - SEARCH_MARGIN * 2;
            maxZ = Math.max(start.m_123343_(), targetPos.m_123343_()) + SEARCH_MARGIN * 2;
        }
        // Vertical range is the start-target span padded by 5 each way; e.g. y 64 and 72 scan
        // 59..77.
        int minY = Math.min(start.m_123342_(), targetPos.m_123342_()) - 5;
        int maxY = Math.max(start.m_123342_(), targetPos.m_123342_()) + 5;
        boolean goingUp = target.f_82480_ > unit.m_20186_();

        ActiveRoute best = null;
        double bestScore = Double.MAX_VALUE;
        // Overwritten by every rejected column, so only the last rejection survives.
        String rejectReason = "NO_LADDER_COLUMN";

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                LadderColumn column = scanColumn(level, x, z, minY, maxY);
                if (column == null) {
                    continue;
                }
                if (!column.canConnect(start.m_123342_(), targetPos.m_123342_(), goingUp)) {
                    rejectReason = "COLUMN_NOT_CONNECTED";
                    continue;
                }

                BlockPos ladderEntry = column.entryLadder(start.m_123342_(), goingUp);
                BlockPos ladderExit = column.exitLadder(targetPos.m_123342_(), goingUp);
                Direction facing = column.facing;
                // Both endpoints are computed before either null check, so the landing search runs
                // even when no approach exists.
                BlockPos entryApproach = findEntryApproach(level, ladderEntry, facing, start);
                ExitLandingResult exitLandingResult = findExitLanding(level, ladderExit, facing, targetPos);
                BlockPos exitLanding = exitLandingResult.landing();
                if (entryApproach == null) {
                    rejectReason = "NO_ENTRY_APPROACH";
                    continue;
                }
                if (exitLanding == null) {
                    rejectReason = "NO_EXIT_LANDING " + exitLandingResult.debug();
                    continue;
                }

                double entryDistanceSqr = entryApproach.m_123331_(start);
                double exitDistanceSqr = exitLanding.m_123331_(targetPos);
                if (entryDistanceSqr > MAX_ENTRY_DISTANCE_SQR) {
                    rejectReason = "ENTRY_TOO_FAR";
                    continue;
                }
                if (exitDistanceSqr > MAX_EXIT_TARGET_DISTANCE_SQR) {
                    rejectReason = "EXIT_TOO_FAR";
                    continue;
                }

                // Exit distance weighs double, plus 0.15 per block the column overshoots each end
                // of the span; e.g. entry 9, exit 4, column 2 below and 3 above gives 9 + 8 + 0.3
                // + 0.45 = 17.75.
                double score = entryDistanceSqr + exitDistanceSqr * 2.0D;
                // Prefer routes whose vertical column does not waste too much height.
                score += Math.abs(column.minY - Math.min(start.m_123342_(), targetPos.m_123342_())) * 0.15D;
                score += Math.abs(column.maxY - Math.max(start.m_123342_(), targetPos.m_123342_())) * 0.15D;
                // Strict less-than keeps the first column on ties, in x-then-z scan order.
                if (score < bestScore) {
                    bestScore = score;
                    best = new ActiveRoute(ladderEntry, ladderExit, entryApproach, exitLanding, facing, target, goingUp, speed);
                }
            }
        }
        if (best == null) {
            return new RouteSearchResult(null, rejectReason);
        }
        if (bestScore > MAX_ROUTE_SCORE) {
            return new RouteSearchResult(null, "ROUTE_SCORE_TOO_HIGH:" + String.format("%.1f", bestScore));
        }
        return new RouteSearchResult(best, "OK");
    }

    /**
     * Finds the lowest and highest ladder block in one column that share the facing of the first
     * ladder met from the bottom; ladders with another facing are ignored. Gaps between min and
     * max are not checked here; tickClimbing checks for ladder blocks while climbing.
     */
    private static LadderColumn scanColumn(Level level, int x, int z, int minY, int maxY) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        Direction facing = null;
        for (int y = minY; y <= maxY; y++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(Blocks.f_50155_) || !state.m_61138_(LadderBlock.f_54337_)) {
                continue;
            }
            Direction ladderFacing = state.m_61143_(LadderBlock.f_54337_);
            if (facing == null || facing == ladderFacing) {
                facing = ladderFacing;
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        // facing stays null exactly when no matching block was seen, so either test alone would
        // return null.
        if (facing == null || min == Integer.MAX_VALUE) {
            return null;
        }
        return new LadderColumn(x, z, min, max, facing);
    }

    /**
     * Picks, from fixed cells around the entry ladder, the usable one closest to the unit's block:
     * in front and the ladder cell itself (each also one below), plus the cells given by
     * facing.m_122427_() and m_122428_() beside both at the same level. Array order only breaks
     * ties.
     */
    private static BlockPos findEntryApproach(Level level, BlockPos ladderPos, Direction facing, BlockPos preferred) {
        BlockPos front = ladderPos.m_121945_(facing);
        BlockPos[] priority = new BlockPos[] {
            front,
            front.m_7495_(),
            ladderPos,
            ladderPos.m_7495_(),
            front.m_121945_(facing.m_122427_()),
            front.m_121945_(facing.m_122428_()),
            ladderPos.m_121945_(facing.m_122427_()),
            ladderPos.m_121945_(facing.m_122428_())
        };
        BlockPos best = bestStandable(level, preferred, priority);
        if (best != null) {
            return best;
        }

        // Fallback: dy runs -2..2, so it also reaches cells above the ladder, and it returns the
        // first level with any hit rather than the overall closest.
        for (int dy = -2; dy <= 2; dy++) {
            BlockPos around = ladderPos.m_7918_(0, dy, 0);
            BlockPos candidate = bestStandable(level,
                preferred,
                around.m_121945_(facing),
                around,
                around.m_121945_(facing.m_122427_()),
                around.m_121945_(facing.m_122428_()));
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Searches a 7x7 square centered on the exit ladder's x,z at four heights, from one below to
     * two above the target's y, 196 cells in all. Score is squared distance to the target block,
     * minus 3 directly in front of the ladder or one above that, minus 1 within one block of the
     * ladder; e.g. a front cell at squared distance 5 scores 5 - 3 - 1 = 1.
     */
    private static ExitLandingResult findExitLanding(Level level, BlockPos ladderPos, Direction facing, BlockPos preferred) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        int checked = 0;
        int standable = 0;
        StringBuilder samples = new StringBuilder();
        for (int dy = -1; dy <= 2; dy++) {
            int y = preferred.m_123342_() + dy;
            for (int dx = -LANDING_SEARCH_RADIUS; dx <= LANDING_SEARCH_RADIUS; dx++) {
                for (int dz = -LANDING_SEARCH_RADIUS; dz <= LANDING_SEARCH_RADIUS; dz++) {
                    BlockPos candidate = new BlockPos(ladderPos.m_123341_() + dx, y, ladderPos.m_123343_() + dz);
                    checked++;
                    if (!isStandable(level, candidate)) {
                        // Samples stop once the text reaches 240 characters, keeping the debug
                        // reason bounded.
                        if (samples.length() < 240) {
                            samples.append(candidate).append(":").append(blockSummary(level, candidate)).append(";");
                        }
                        continue;
                    }
                    standable++;
                    double score = candidate.m_123331_(preferred);
                    // Prefer landings directly in front of the ladder.
                    if (candidate.equals(ladderPos.m_121945_(facing)) || candidate.equals(ladderPos.m_121945_(facing).m_7494_())) {
                        score -= 3.0D;
                    }
                    // Encourage landings near ladder but do not require perfect column alignment.
                    if (hasClearLadderAccess(candidate, ladderPos)) {
                        score -= 1.0D;
                    }
                    if (score < bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
        }
        if (best == null) {
            String debug = "ladder=" + ladderPos
                + " facing=" + facing
                + " preferred=" + preferred
                + " checked=" + checked
                + " standable=" + standable
                + " samples=" + samples;
            return new ExitLandingResult(null, debug);
        }
        return new ExitLandingResult(best, "OK score=" + String.format("%.1f", bestScore));
    }

    /**
     * Returns the candidate closest to preferred that is standable or is itself a ladder cell;
     * null if none qualify, and the first listed wins ties.
     */
    private static BlockPos bestStandable(Level level, BlockPos preferred, BlockPos... candidates) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (BlockPos candidate : candidates) {
            if (isStandable(level, candidate) || isLadderCell(level, candidate)) {
                double score = candidate.m_123331_(preferred);
                if (score < bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * True within one block on both x and z, diagonals and the ladder's own column included;
     * height is ignored.
     */
    private static boolean hasClearLadderAccess(BlockPos landing, BlockPos ladderPos) {
        return Math.abs(landing.m_123341_() - ladderPos.m_123341_()) <= 1
            && Math.abs(landing.m_123343_() - ladderPos.m_123343_()) <= 1;
    }

    /**
     * Checks only the block type, not its facing, unlike isSameFacingLadder.
     */
    private static boolean isLadderCell(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.f_50155_);
    }

    /**
     * Standable means feet and head cells both fail m_280296_ and the block below passes m_60783_
     * for its upward face.
     */
    private static boolean isStandable(Level level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState floor = level.m_8055_(pos.m_7495_());
        if (feet.m_280296_() || head.m_280296_()) {
            return false;
        }
        return floor.m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }

    /**
     * Text for the landing debug string, showing the three blocks isStandable inspects.
     */
    private static String blockSummary(Level level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState floor = level.m_8055_(pos.m_7495_());
        return "feet=" + feet.m_60734_().m_49954_().getString()
            + ",head=" + head.m_60734_().m_49954_().getString()
            + ",floor=" + floor.m_60734_().m_49954_().getString()
            + ",floorSturdy=" + floor.m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    private static String shortVec(Vec3 vec) {
        return String.format("%.1f,%.1f,%.1f", vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /**
     * Stages in the order ActiveRoute moves through them; EXIT_COMMIT may go straight to EXITING
     * without TOP_DISMOUNT.
     */
    private enum Stage {
        MOVING_TO_ENTRY,
        CLIMBING,
        EXIT_COMMIT,
        TOP_DISMOUNT,
        EXITING
    }

    /**
     * Counts the failure and blocks new searches for this unit for 120 ticks; the caller removes
     * the route once tick returns false.
     */
    private static void failActiveRoute(AbstractUnit unit, String reason) {
        routesFailed++;
        FAILED_COOLDOWNS.put(unit.m_20148_(), FAILED_ROUTE_COOLDOWN_TICKS);
    }

    /**
     * One unit's chosen ladder path and its progress. Endpoints are fixed at creation; moveTo may
     * replace target and speed while the route is held.
     */
    private static final class ActiveRoute {
        private final BlockPos entryLadder;
        private final BlockPos exitLadder;
        private final BlockPos entryApproach;
        private final BlockPos exitLanding;
        private final Direction facing;
        private final boolean goingUp;
        private Vec3 target;
        private double speed;
        private Stage stage = Stage.MOVING_TO_ENTRY;
        private int ageTicks = 0;
        private int ticksSinceMoveCommand = 0;
        private int dismountTicks = 0;
        private int exitCommitTicks = 0;
        /**
         * Game time of the last advance; -1 so the first tick always runs.
         */
        private long lastAdvancedGameTick = -1L;
        /**
         * Set by a stage when it gives up; tick reports it as false.
         */
        private boolean aborted = false;

        private ActiveRoute(BlockPos entryLadder, BlockPos exitLadder, BlockPos entryApproach, BlockPos exitLanding, Direction facing, Vec3 target, boolean goingUp, double speed) {
            this.entryLadder = entryLadder;
            this.exitLadder = exitLadder;
            this.entryApproach = entryApproach;
            this.exitLanding = exitLanding;
            this.facing = facing;
            this.target = target;
            this.goingUp = goingUp;
            this.speed = speed;
        }

        /**
         * Advances at most once per game time and returns false when the route must be dropped:
         * more than 500 advances, unit not alive, or aborted. True covers both progress and the
         * finished case, since tickExit removes the route from ACTIVE_ROUTES itself.
         */
        private boolean tick(AbstractUnit unit) {
            long gameTick = unit.m_9236_().m_46467_();
            if (lastAdvancedGameTick == gameTick) {
                return true;
            }
            lastAdvancedGameTick = gameTick;
            ageTicks++;
            // ageTicks counts advances, not calls, so two calls in one tick do not shorten the
            // timeout. A timeout sets the failure cooldown but does not add to routesFailed.
            if (ageTicks > ROUTE_TIMEOUT_TICKS || !unit.m_6084_()) {
                FAILED_COOLDOWNS.put(unit.m_20148_(), FAILED_ROUTE_COOLDOWN_TICKS);
                return false;
            }
            switch (stage) {
                case MOVING_TO_ENTRY -> tickMoveToEntry(unit);
                case CLIMBING -> tickClimbing(unit);
                case EXIT_COMMIT -> tickExitCommit(unit);
                case TOP_DISMOUNT -> tickTopDismount(unit);
                case EXITING -> tickExit(unit);
            }
            return !aborted;
        }

        /**
         * Switches to CLIMBING once the unit is within squared 2.75 of the approach point, or
         * within 1.5 blocks horizontally (squared 2.25) of the entry ladder.
         */
        private void tickMoveToEntry(AbstractUnit unit) {
            Vec3 entry = Vec3.m_82539_(entryApproach);
            double horizontalToLadder = unit.m_20182_().m_82542_(1.0D, 0.0D, 1.0D)
                .m_82557_(Vec3.m_82539_(entryLadder).m_82542_(1.0D, 0.0D, 1.0D));
            if (unit.m_20182_().m_82557_(entry) <= ENTRY_REACHED_DISTANCE_SQR || horizontalToLadder <= 2.25D) {
                stage = Stage.CLIMBING;
                unit.m_21573_().m_26573_();
                climbStarts++;
                return;
            }
            // Reissues the move command every sixth tick, or sooner when m_26571_ returns true,
            // instead of every tick.
            if (++ticksSinceMoveCommand >= 6 || unit.m_21573_().m_26571_()) {
                ticksSinceMoveCommand = 0;
                unit.m_21573_().m_26519_(entry.f_82479_, entry.f_82480_, entry.f_82481_, speed);
            }
        }

        /**
         * Each tick checks that a same-facing ladder is still near the expected height, then sets
         * velocity directly: a pull toward the column's x,z capped at 0.30 per axis plus a fixed
         * 0.25 up or down.
         */
        private void tickClimbing(AbstractUnit unit) {
            unit.m_21573_().m_26573_();
            BlockPos expectedLadder = currentExpectedLadder(unit);
            if (!isExpectedLadderPresent(unit.m_9236_(), expectedLadder)) {
                String message = "reason=LADDER_BLOCK_MISSING"
                    + " stage=CLIMBING"
                    + " expected=" + expectedLadder
                    + " entityBlock=" + unit.m_20183_()
                    + " entry=" + entryLadder
                    + " exit=" + exitLadder
                    + " facing=" + facing;
                failActiveRoute(unit, message);
                aborted = true;
                return;
            }
            // x,z come from entryLadder; exitLadder shares them because both come from one
            // LadderColumn.
            double centerX = entryLadder.m_123341_() + 0.5D;
            double centerZ = entryLadder.m_123343_() + 0.5D;
            double dx = centerX - unit.m_20185_();
            double dz = centerZ - unit.m_20189_();
            double vertical = goingUp ? LADDER_CLIMB_SPEED : -LADDER_CLIMB_SPEED;

            // Pull the unit toward the ladder column center while moving it vertically.
            unit.m_20334_(
                clamp(dx, -LADDER_CENTERING_SPEED, LADDER_CENTERING_SPEED),
                vertical,
                clamp(dz, -LADDER_CENTERING_SPEED, LADDER_CENTERING_SPEED)
            );
            // Sets f_19864_ and f_19812_ and zeroes f_19789_, the same three writes
            // forceTowardExit makes.
            unit.f_19864_ = true;
            unit.f_19812_ = true;
            unit.f_19789_ = 0.0F;

            // Climb ends within 0.45 of the landing's y; e.g. an upward route to a landing at y 72
            // ends once the unit's y reaches 71.55.
            boolean reachedVertical = goingUp
                ? unit.m_20186_() >= exitLanding.m_123342_() - 0.45D
                : unit.m_20186_() <= exitLanding.m_123342_() + 0.45D;
            if (reachedVertical) {
                stage = Stage.EXIT_COMMIT;
                // Preset to 6 so EXITING, when reached, issues its move command on its first tick.
                ticksSinceMoveCommand = 6;
                dismountTicks = 0;
                exitCommitTicks = 0;
                climbEnds++;
                exitCommitStarts++;
            }
        }

        /**
         * Pushes toward the landing for 15 ticks without checking, then checks once: arrived and
         * standing leads to EXITING, anything else to TOP_DISMOUNT with dismountTicks carried
         * over.
         */
        private void tickExitCommit(AbstractUnit unit) {
            unit.m_21573_().m_26573_();
            // dismountTicks was reset on entering this stage, so dismountStarts is counted once
            // per route; TOP_DISMOUNT later sees a nonzero value.
            if (dismountTicks == 0) {
                dismountStarts++;
            }
            dismountTicks++;
            exitCommitTicks++;

            Vec3 exit = Vec3.m_82539_(exitLanding);
            forceTowardExit(unit, exit, EXIT_COMMIT_SPEED);

            if (exitCommitTicks < EXIT_COMMIT_TICKS) {
                return;
            }
            exitCommitEnds++;
            Vec3 toExit = exit.m_82546_(unit.m_20182_());
            double horizontalDistanceSqr = toExit.f_82479_ * toExit.f_82479_ + toExit.f_82481_ * toExit.f_82481_;
            // Arrival is the unit's block within squared 2 of the landing block, or horizontal
            // squared distance within 3.25; the second test ignores height.
            boolean atLanding = unit.m_20183_().m_123331_(exitLanding) <= 2.0D || horizontalDistanceSqr <= EXIT_REACHED_DISTANCE_SQR;
            boolean safelyStanding = isStandable(unit.m_9236_(), unit.m_20183_()) || isStandable(unit.m_9236_(), unit.m_20183_().m_7494_());
            if (atLanding && safelyStanding) {
                finishDismount(unit);
            } else {
                stage = Stage.TOP_DISMOUNT;
                ticksSinceMoveCommand = 6;
            }
        }

        /**
         * Keeps pushing at 0.26 and checks arrival each tick, using full 3D distance here.
         * dismountTicks already holds 15 from EXIT_COMMIT, so the route aborts on the 26th tick of
         * this stage when the count passes 40.
         */
        private void tickTopDismount(AbstractUnit unit) {
            unit.m_21573_().m_26573_();
            if (dismountTicks == 0) {
                dismountStarts++;
            }
            dismountTicks++;

            Vec3 exit = Vec3.m_82539_(exitLanding);

            // Keep applying a gentle exit-facing velocity during the dismount.
            forceTowardExit(unit, exit, 0.26D);
            boolean atLanding = unit.m_20183_().m_123331_(exitLanding) <= 2.0D || unit.m_20182_().m_82557_(exit) <= EXIT_REACHED_DISTANCE_SQR;
            boolean safelyStanding = isStandable(unit.m_9236_(), unit.m_20183_()) || isStandable(unit.m_9236_(), unit.m_20183_().m_7494_());
            if (atLanding && safelyStanding) {
                finishDismount(unit);
                return;
            }
            if (dismountTicks > 40) {
                dismountFailures++;
                String message = "exitLanding=" + exitLanding + " target=" + shortVec(target);
                failActiveRoute(unit, message);
                aborted = true;
            }
        }

        /**
         * Normalizes the horizontal offset to the exit and scales it to horizontalSpeed, giving
         * that push magnitude wherever the unit is; the 0.0001 floor keeps len nonzero on the exit
         * point. E.g. offset (3, 4) gives len 5 and push (0.18, 0.24) at 0.30.
         */
        private void forceTowardExit(AbstractUnit unit, Vec3 exit, double horizontalSpeed) {
            Vec3 toExit = exit.m_82546_(unit.m_20182_());
            double horizontalDistanceSqr = toExit.f_82479_ * toExit.f_82479_ + toExit.f_82481_ * toExit.f_82481_;
            double len = Math.sqrt(Math.max(0.0001D, horizontalDistanceSqr));
            double pushX = (toExit.f_82479_ / len) * horizontalSpeed;
            double pushZ = (toExit.f_82481_ / len) * horizontalSpeed;

            // Small upward push only on upward routes; downward routes get zero vertical velocity.
            double pushY = goingUp ? 0.08D : 0.0D;

            unit.m_20334_(
                clamp(pushX, -horizontalSpeed, horizontalSpeed),
                pushY,
                clamp(pushZ, -horizontalSpeed, horizontalSpeed)
            );
            unit.f_19864_ = true;
            unit.f_19812_ = true;
            unit.f_19789_ = 0.0F;
            // Also passes the exit point to m_21566_().m_6849_ with a speed of at least 1.0.
            unit.m_21566_().m_6849_(exit.f_82479_, exit.f_82480_, exit.f_82481_, Math.max(1.0D, speed));
        }

        private void finishDismount(AbstractUnit unit) {
            stage = Stage.EXITING;
            ticksSinceMoveCommand = 6;
            dismountSuccesses++;
        }

        /**
         * Clamps the unit's block y into the span between entry and exit ladders and returns that
         * height in the column. E.g. going up from entry y 64 to exit y 71, a unit at y 68 expects
         * 68 and one at y 75 expects 71.
         */
        private BlockPos currentExpectedLadder(AbstractUnit unit) {
            int y = Math.max(
                Math.min(BlockPos.m_274446_(unit.m_20182_()).m_123342_(), exitLadder.m_123342_()),
                entryLadder.m_123342_()
            );
            if (!goingUp) {
                y = Math.max(Math.min(BlockPos.m_274446_(unit.m_20182_()).m_123342_(), entryLadder.m_123342_()), exitLadder.m_123342_());
            }
            return new BlockPos(entryLadder.m_123341_(), y, entryLadder.m_123343_());
        }

        /**
         * Allows one block of slack above or below the expected height.
         */
        private boolean isExpectedLadderPresent(Level level, BlockPos pos) {
            return isSameFacingLadder(level, pos)
                || isSameFacingLadder(level, pos.m_7494_())
                || isSameFacingLadder(level, pos.m_7495_());
        }

        private boolean isSameFacingLadder(Level level, BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            return state.m_60713_(Blocks.f_50155_)
                && state.m_61138_(LadderBlock.f_54337_)
                && state.m_61143_(LadderBlock.f_54337_) == facing;
        }

        /**
         * E.g. a target moved 3 up and 10 sideways is accepted (squared 109); one moved 5 up is
         * not.
         */
        private boolean acceptsTarget(Vec3 updatedTarget) {
            if (updatedTarget == null) {
                return false;
            }
            return Math.abs(updatedTarget.f_82480_ - target.f_82480_) <= 4.0D
                && updatedTarget.m_82557_(target) <= 18.0D * 18.0D;
        }

        /**
         * Within squared 3.25 of the landing, issues one move to the real target, sets the 80-tick
         * success cooldown and removes the route itself; tick still returns true, so callers skip
         * cleanup.
         */
        private void tickExit(AbstractUnit unit) {
            Vec3 exit = Vec3.m_82539_(exitLanding);
            if (unit.m_20182_().m_82557_(exit) <= EXIT_REACHED_DISTANCE_SQR) {
                unit.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
                SELECTED_COOLDOWNS.put(unit.m_20148_(), SUCCESS_ROUTE_COOLDOWN_TICKS);
                ACTIVE_ROUTES.remove(unit.m_20148_());
                return;
            }
            if (++ticksSinceMoveCommand >= 6 || unit.m_21573_().m_26571_()) {
                ticksSinceMoveCommand = 0;
                unit.m_21573_().m_26519_(exit.f_82479_, exit.f_82480_, exit.f_82481_, speed);
            }
        }

        private void cleanup(AbstractUnit unit) {
            unit.f_19789_ = 0.0F;
        }

        private static double clamp(double value, double min, double max) {
            return Math.max(min, Math.min(max, value));
        }
    }

    private record RouteSearchResult(ActiveRoute route, String reason) {
    }


    private record ExitLandingResult(BlockPos landing, String debug) {
    }

    private record LadderColumn(int x, int z, int minY, int maxY, Direction facing) {
        /**
         * Connects when the column reaches within 4 blocks of both ends of the height span, in
         * either direction; e.g. start 64 and target 80 need minY at most 68 and maxY at least 76.
         */
        private boolean canConnect(int startY, int targetY, boolean goingUp) {
            int low = Math.min(startY, targetY);
            int high = Math.max(startY, targetY);
            return minY <= low + 4 && maxY >= high - 4;
        }

        private BlockPos entryLadder(int startY, boolean goingUp) {
            // Going up, entry is one above the start height clamped into the column; going down,
            // one below. E.g. column 60..78 and start 64 give 65 up, 63 down.
            int y = goingUp ? Math.max(minY, Math.min(maxY, startY + 1)) : Math.min(maxY, Math.max(minY, startY - 1));
            return new BlockPos(x, y, z);
        }

        private BlockPos exitLadder(int targetY, boolean goingUp) {
            // Mirror of entryLadder at the target: one below it going up, one above going down,
            // clamped; e.g. column 60..78 with target 80 going up gives 78.
            int y = goingUp ? Math.min(maxY, Math.max(minY, targetY - 1)) : Math.max(minY, Math.min(maxY, targetY + 1));
            return new BlockPos(x, y, z);
        }
    }
}

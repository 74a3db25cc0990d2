/*
 * Finds a standable block near a unit where a hard cover block lies on the line from a threat's
 * eyes, or failing that a spot farther from the threat, and limits how many searches start per
 * tick. findCoverOrEvasion tries a strict scan that requires a hard blocker, then a relaxed scan
 * over a wider radius that also accepts partial cover, then a fallback evasion sweep. With smart
 * search disabled it instead returns the first hard-covered block that passes the path check. Each
 * scan scores candidates with ray-marching helpers and passes them to selectReachableCandidate,
 * which sorts them and path-checks up to a cap. The tick budget lives in two static fields shared
 * by all callers.
 */
package net.allator.SimpleEnemyMod.entity.ai.tactical;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalHazardHelper;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.util.StrategyType;
import net.allator.SimpleEnemyMod.scenario.SemTickProfiler;

public final class TacticalCoverFinder {
    /**
     * Spacing in blocks between samples of the manual ray marches; a 10-block ray gets ceil(10 /
     * 0.25) = 40 samples, and repeat samples in the same block are skipped.
     */
    private static final double RAY_STEP = 0.25D;
    /**
     * Starts at Long.MIN_VALUE so the first call sees a different tick and resets the counter.
     */
    private static long budgetTick = Long.MIN_VALUE;
    private static int searchesThisTick = 0;

    private TacticalCoverFinder() {}

    // Limits how many cover searches may start within a single game tick.
    public static boolean tryAcquireCoverSearchSlot(AbstractUnit unit) {
        long now = unit.m_9236_().m_46467_();
        if (now != budgetTick) {
            budgetTick = now;
            searchesThisTick = 0;
        }
        // Clamped to at least 1, so a config value of 0 or less still allows one search per tick.
        // With a limit of 3, the fourth call in the same tick records a denial and returns false.
        // findCoverOrEvasion does not check this budget itself.
        int max = Math.max(1, TacticalAiConfig.coverSearchesPerTick());
        if (searchesThisTick >= max) {
            SemTickProfiler.recordCoverBudgetDenied();
            return false;
        }
        searchesThisTick++;
        SemTickProfiler.recordCoverSearchStarted();
        return true;
    }

    public static CoverSearchResult findCoverOrEvasion(AbstractUnit unit, LivingEntity threat, int searchRadius) {
        // Returns none if either entity is null or fails m_6084_.
        if (unit == null || threat == null || !unit.m_6084_() || !threat.m_6084_()) {
            return CoverSearchResult.none();
        }
        if (!TacticalAiConfig.enableSmartCoverSearch()) {
            BlockPos legacy = findFirstReachableHardCover(unit, threat, searchRadius);
            return legacy == null ? CoverSearchResult.none() : CoverSearchResult.cover(legacy, 0.0D, "legacy");
        }

        // The strict and relaxed scans use the unit's stored search origin when it has one. The
        // legacy and evasion paths always start from the unit's own block position.
        BlockPos origin = unit.getCoverSearchOrigin() != null ? unit.getCoverSearchOrigin() : unit.m_20183_();
        Vec3 threatEyes = threat.m_146892_();

        CoverCandidate strictBest = scanCover(unit, threat, searchRadius, origin, threatEyes, true);
        if (strictBest != null) return CoverSearchResult.cover(strictBest.pos(), strictBest.score(), "strict");

        // Math.max stops a negative extra radius from shrinking the scan: radius 6 with extra 4
        // gives 10, with extra -2 stays 6. The relaxed scan also revisits the inner rings that the
        // strict scan already covered.
        int relaxedRadius = Math.max(searchRadius, searchRadius + TacticalAiConfig.coverRelaxedExtraRadius());
        CoverCandidate relaxedBest = scanCover(unit, threat, relaxedRadius, origin, threatEyes, false);
        if (relaxedBest != null) return CoverSearchResult.cover(relaxedBest.pos(), relaxedBest.score(), "relaxed");

        if (TacticalAiConfig.enableFallbackEvasion()) {
            // Evasion uses its own configured radius and ignores searchRadius.
            BlockPos evasion = findFallbackEvasion(unit, threat, TacticalAiConfig.fallbackEvasionRadius());
            if (evasion != null) return CoverSearchResult.evasion(evasion, "fallback_evasion");
        }
        return CoverSearchResult.none();
    }

    @Nullable
    public static BlockPos findBestCover(AbstractUnit unit, LivingEntity threat, int searchRadius) {
        CoverSearchResult result = findCoverOrEvasion(unit, threat, searchRadius);
        // Evasion results map to null here, so callers of this method only get real cover.
        return result.isCover() ? result.position() : null;
    }

    @Nullable
    private static CoverCandidate scanCover(AbstractUnit unit,
                                            LivingEntity threat,
                                            int searchRadius,
                                            BlockPos origin,
                                            Vec3 threatEyes,
                                            boolean strict) {
        List<CoverCandidate> candidates = new ArrayList<>();
        // At least 8 candidates are kept before stopping early. Rings grow outward, so a small cap
        // can end the scan within the first ring: radius 1 already has 8 columns × 3 heights = 24
        // positions.
        int maxCandidates = Math.max(8, TacticalAiConfig.coverSearchMaxCandidates());

        for (int r = 1; r <= searchRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only visit the outer ring of the square at distance r.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    // Each ring r has 8r columns, each tried at three heights, giving 24r
                    // positions.
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos candidate = origin.m_7918_(dx, dy, dz);
                        CoverCandidate scored = evaluateCoverCandidate(unit, threat, candidate, origin, threatEyes, strict);
                        if (scored == null) continue;
                        SemTickProfiler.recordCoverCandidateScored();
                        candidates.add(scored);
                        if (candidates.size() >= maxCandidates) {
                            return selectReachableCandidate(unit, candidates);
                        }
                    }
                }
            }
        }
        return selectReachableCandidate(unit, candidates);
    }

    @Nullable
    private static CoverCandidate selectReachableCandidate(AbstractUnit unit, List<CoverCandidate> candidates) {
        if (candidates.isEmpty()) return null;
        // List.sort is stable, so candidates with equal scores keep scan order, nearer rings
        // first. Without path validation the top score is returned unchecked.
        candidates.sort(Comparator.comparingDouble(CoverCandidate::score).reversed());
        if (!TacticalAiConfig.enableCoverPathValidation()) return candidates.get(0);

        // Only the first maxPathChecks candidates by score are pathfound. If the cap is 3 and
        // those three fail, null is returned even when a lower-scored candidate is reachable.
        int maxPathChecks = Math.max(1, TacticalAiConfig.coverSearchMaxPathChecks());
        int checks = 0;
        for (CoverCandidate candidate : candidates) {
            if (isReachable(unit, candidate.pos())) return candidate;
            checks++;
            if (checks >= maxPathChecks) break;
        }
        return null;
    }

    @Nullable
    private static CoverCandidate evaluateCoverCandidate(AbstractUnit unit,
                                                         LivingEntity threat,
                                                         BlockPos candidate,
                                                         BlockPos origin,
                                                         Vec3 threatEyes,
                                                         boolean strict) {
        Level level = unit.m_9236_();
        // Rejects positions that are not standable or that overlap another AbstractUnit passing
        // m_6084_.
        if (!isCandidateStandable(unit, candidate) || isOccupiedByUnit(unit, candidate)) return null;

        BlockPos blockingBlock = findHardBlockingCoverBlock(level, candidate, threatEyes, unit);
        boolean hardBlocked = blockingBlock != null;
        // Strict mode requires a hard block between the threat's eyes and the candidate. Relaxed
        // mode also lets unblocked candidates through to the partial-cover test.
        if (strict && !hardBlocked) return null;

        double blockerStrength = hardBlocked
                ? TacticalBlockClassifier.hardCoverStrength(level.m_8055_(blockingBlock), level, blockingBlock)
                : partialHardCoverStrength(level, candidate, threat, unit);
        // Partial strength is 0.25 + 0.40 × (blocked / sampled sides), and 0 when no hard block
        // touches the candidate. Passing 0.30 needs at least an eighth of the sides blocked; one
        // of four gives 0.35. A hard blocker whose classifier strength is below 0.30 is also
        // dropped here.
        if (!strict && blockerStrength < 0.30D) return null;

        double distanceFromOrigin = Math.sqrt(candidate.m_123331_(origin));
        double distanceFromThreat = Math.sqrt(candidate.m_123331_(threat.m_20183_()));
        // The ideal distance is derived from the unit's strategy and the distance passed to
        // idealCoverDistance, then compared with the candidate's distance from the threat.
        double idealDistance = idealCoverDistance(unit.getStrategy(), unit.m_20270_(threat));
        boolean hasPeekLane = hasPeekLane(level, unit, candidate, threat);
        double exposurePenalty = exposurePenalty(level, candidate, threat, unit);
        double allySpacing = allySpacingScore(unit, candidate);
        double lateralOffset = lateralOffsetScore(candidate, origin, threat.m_20183_());

        // The penalty is the share of standable neighbours the threat can see. With four such
        // neighbours, three exposed (0.75) are rejected and two exposed (0.5) are kept.
        if (!strict && exposurePenalty > 0.72D) return null;

        // Strict example: strength 1.0 gives +14; threat distance 12 gives +10.8; origin distance
        // 3 gives −3.9; ideal 14 gives −|12−14|×0.45 = −0.9; a peek lane gives +7; lateral 0.5
        // gives +1.75; exposure 0.25 gives −2.25. The total is 26.5.
        double score = 0.0D;
        score += blockerStrength * (strict ? 14.0D : 10.0D);
        score += distanceFromThreat * 0.90D;
        score -= distanceFromOrigin * (strict ? 1.30D : 0.90D);
        score -= Math.abs(distanceFromThreat - idealDistance) * 0.45D;
        score += hasPeekLane ? 7.0D : (strict ? -4.0D : -1.0D);
        score += lateralOffset * 3.5D;
        score += allySpacing;
        score -= exposurePenalty * (strict ? 9.0D : 5.5D);

        return new CoverCandidate(candidate, score);
    }

    private static double idealCoverDistance(@Nullable StrategyType strategy, double currentDistance) {
        // Null counts as MID_RANGE. The switch expression covers every StrategyType constant.
        StrategyType resolved = strategy == null ? StrategyType.MID_RANGE : strategy;
        return switch (resolved) {
            // Clamps the current distance into a band per strategy: CLOSE [8,14], MID [14,28],
            // LONG [24,42]. For example, MID at 35 gives 28 and MID at 10 gives 14.
            case CLOSE_RANGE -> Math.min(Math.max(currentDistance, 8.0D), 14.0D);
            case MID_RANGE -> Math.max(Math.min(currentDistance, 28.0D), 14.0D);
            case LONG_RANGE -> Math.max(Math.min(currentDistance, 42.0D), 24.0D);
        };
    }

    private static boolean isCandidateStandable(AbstractUnit unit, BlockPos pos) {
        return TacticalHazardHelper.isSafeStandable(unit.m_9236_(), pos);
    }

    private static boolean isReachable(AbstractUnit unit, BlockPos candidate) {
        SemTickProfiler.recordCoverPathCheck();
        // A null path, or a partial one that ends short of the candidate, counts as unreachable.
        Path path = unit.m_21573_().m_7864_(candidate, 0);
        return path != null && path.m_77403_();
    }

    private static boolean isOccupiedByUnit(AbstractUnit seeker, BlockPos pos) {
        AABB box = new AABB(pos).m_82377_(0.35D, 0.25D, 0.35D);
        // The seeker is excluded, so its own body never marks a spot as occupied.
        return !seeker.m_9236_().m_6443_(AbstractUnit.class, box, entity -> entity != seeker && entity.m_6084_()).isEmpty();
    }

    // Steps along the ray from the threat's eyes to the candidate's eye height and returns the first hard cover block.
    @Nullable
    private static BlockPos findHardBlockingCoverBlock(Level level, BlockPos candidate, Vec3 threatEyes, AbstractUnit unit) {
        // The ray ends at the candidate block raised by unit.m_20192_(), so it is tested at the
        // unit's eye level when standing there.
        Vec3 candidateEyes = Vec3.m_82539_(candidate).m_82520_(0.0D, unit.m_20192_(), 0.0D);
        Vec3 delta = candidateEyes.m_82546_(threatEyes);
        double distance = delta.m_82553_();
        // When both eye points coincide there is no ray, so no blocker is reported.
        if (distance < 0.001D) return null;

        Vec3 step = delta.m_82541_().m_82490_(RAY_STEP);
        int steps = Math.max(1, (int) Math.ceil(distance / RAY_STEP));
        BlockPos lastPos = null;
        for (int i = 1; i <= steps; i++) {
            Vec3 sample = threatEyes.m_82549_(step.m_82490_(i));
            BlockPos pos = BlockPos.m_274446_(sample);
            // At 0.25 steps each block is sampled up to about four times in a row. Skipping
            // repeats keeps block lookups to one per block crossed.
            if (pos.equals(lastPos)) continue;
            lastPos = pos;
            // The candidate's own block is ignored, so the block the unit would stand in never
            // counts as its own cover.
            if (pos.equals(candidate)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            // Soft cover and any non-air block that is neither soft nor hard let the ray continue.
            // Only a hard block ends the march.
            if (TacticalBlockClassifier.isSoftCover(state)) continue;
            if (TacticalBlockClassifier.isHardCover(state, level, pos)) return pos;
        }
        return null;
    }

    private static boolean hasPeekLane(Level level, AbstractUnit unit, BlockPos coverPos, LivingEntity threat) {
        // True when any of the four horizontal neighbours is standable, unoccupied, and has an
        // unblocked hard-cover-aware line to the threat's eyes. Each neighbour can cost a clip
        // plus a ray march.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos peek = coverPos.m_121945_(direction);
            if (!isCandidateStandable(unit, peek) || isOccupiedByUnit(unit, peek)) continue;
            Vec3 peekEyes = Vec3.m_82539_(peek).m_82520_(0.0D, unit.m_20192_(), 0.0D);
            if (hasClearHardCoverAwareRay(level, peekEyes, threat.m_146892_(), unit)) return true;
        }
        return false;
    }

    private static double exposurePenalty(Level level, BlockPos candidate, LivingEntity threat, AbstractUnit unit) {
        double exposedSamples = 0.0D;
        double totalSamples = 0.0D;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos sample = candidate.m_121945_(direction);
            // Non-standable neighbours count neither as samples nor as exposed. Four standable
            // with one visible gives 0.25, and having none also returns 0.25.
            if (!isCandidateStandable(unit, sample)) continue;
            totalSamples++;
            Vec3 sampleEyes = Vec3.m_82539_(sample).m_82520_(0.0D, unit.m_20192_(), 0.0D);
            if (hasClearHardCoverAwareRay(level, threat.m_146892_(), sampleEyes, unit)) exposedSamples++;
        }
        return totalSamples <= 0.0D ? 0.25D : exposedSamples / totalSamples;
    }

    private static double partialHardCoverStrength(Level level, BlockPos candidate, LivingEntity threat, AbstractUnit unit) {
        double blocked = 0.0D;
        double samples = 0.0D;
        Vec3 threatEyes = threat.m_146892_();
        Vec3 candidateEyes = Vec3.m_82539_(candidate).m_82520_(0.0D, unit.m_20192_(), 0.0D);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos adjacent = candidate.m_121945_(direction);
            BlockState state = level.m_8055_(adjacent);
            // Only sides with a hard block next to the candidate are sampled, at points 0.45 from
            // the candidate's eye point toward that side. Two hard sides with one blocked gives
            // 0.25 + 0.5 × 0.40 = 0.45. All blocked gives 0.65, the same as the Math.min cap.
            if (!TacticalBlockClassifier.isHardCover(state, level, adjacent)) continue;
            samples++;
            Vec3 sideSample = candidateEyes.m_82549_(Vec3.m_82528_(direction.m_122436_()).m_82490_(0.45D));
            if (!hasClearHardCoverAwareRay(level, threatEyes, sideSample, unit)) blocked++;
        }
        return samples <= 0.0D ? 0.0D : Math.min(0.65D, 0.25D + (blocked / samples) * 0.40D);
    }

    // A ray counts as blocked only if it passes through a hard cover block; soft cover does not stop it.
    private static boolean hasClearHardCoverAwareRay(Level level, Vec3 from, Vec3 to, AbstractUnit unit) {
        // A ClipContext against block collider shapes, ignoring fluids, is tried first. A miss
        // means the line is clear; only on a hit does the manual march decide whether the obstacle
        // is hard cover.
        HitResult vanillaHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, unit));
        if (vanillaHit.m_6662_() == HitResult.Type.MISS) return true;

        Vec3 delta = to.m_82546_(from);
        double distance = delta.m_82553_();
        if (distance < 0.001D) return true;
        Vec3 step = delta.m_82541_().m_82490_(RAY_STEP);
        int steps = Math.max(1, (int) Math.ceil(distance / RAY_STEP));
        BlockPos lastPos = null;
        for (int i = 1; i <= steps; i++) {
            // Unlike findHardBlockingCoverBlock, no endpoint block is skipped here, so a hard
            // block at the end point's own block counts as blocking.
            BlockPos pos = BlockPos.m_274446_(from.m_82549_(step.m_82490_(i)));
            if (pos.equals(lastPos)) continue;
            lastPos = pos;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || TacticalBlockClassifier.isSoftCover(state)) continue;
            if (TacticalBlockClassifier.isHardCover(state, level, pos)) return false;
        }
        return true;
    }

    private static double allySpacingScore(AbstractUnit unit, BlockPos candidate) {
        // CLOSE_RANGE units use a wider outer box and heavier weights.
        double nearbyRadius = unit.getStrategy() == StrategyType.CLOSE_RANGE ? 3.0D : 2.25D;
        AABB close = new AABB(candidate).m_82377_(1.35D, 1.0D, 1.35D);
        AABB nearby = new AABB(candidate).m_82377_(nearbyRadius, 1.0D, nearbyRadius);
        int closeAllies = unit.m_9236_().m_6443_(AbstractUnit.class, close, entity -> entity != unit && entity.m_6084_()).size();
        int nearbyAllies = unit.m_9236_().m_6443_(AbstractUnit.class, nearby, entity -> entity != unit && entity.m_6084_()).size();
        double penalty = closeAllies * (unit.getStrategy() == StrategyType.CLOSE_RANGE ? 7.0D : 5.0D);
        // The close box sits inside the nearby box, so nearby allies include close ones. The
        // subtraction counts each ally once, and Math.max keeps it from going negative. A
        // non-close unit with 1 close and 3 nearby allies scores −(5 + 2 × 1.5) = −8.
        penalty += Math.max(0, nearbyAllies - closeAllies) * (unit.getStrategy() == StrategyType.CLOSE_RANGE ? 2.5D : 1.5D);
        return -penalty;
    }

    // Sine of the angle between threat->origin and threat->candidate; rewards flanking positions.
    private static double lateralOffsetScore(BlockPos candidate, BlockPos origin, BlockPos threat) {
        Vec3 threatToOrigin = Vec3.m_82512_(origin).m_82546_(Vec3.m_82512_(threat));
        Vec3 threatToCandidate = Vec3.m_82512_(candidate).m_82546_(Vec3.m_82512_(threat));
        // When the origin or the candidate coincides with the threat the angle is undefined, so
        // there is no flanking bonus.
        if (threatToOrigin.m_82556_() < 0.001D || threatToCandidate.m_82556_() < 0.001D) return 0.0D;
        Vec3 a = threatToOrigin.m_82541_();
        Vec3 b = threatToCandidate.m_82541_();
        // The dot product is clamped to [−1,1] so rounding cannot make 1 − dot² negative before
        // the square root.
        double dot = Math.max(-1.0D, Math.min(1.0D, a.m_82526_(b)));
        // A candidate at right angles to the origin as seen from the threat gives 1.0, which is
        // +3.5 in the score. Candidates in line with the origin, in front or behind, give 0.
        return Math.sqrt(Math.max(0.0D, 1.0D - dot * dot));
    }

    @Nullable
    private static BlockPos findFallbackEvasion(AbstractUnit unit, LivingEntity threat, int radius) {
        Level level = unit.m_9236_();
        BlockPos origin = unit.m_20183_();
        Vec3 awayFromThreat = unit.m_20182_().m_82546_(threat.m_20182_());
        // When unit and threat coincide, the negated vector from unit.m_20252_(1.0F) is used as
        // the away direction.
        if (awayFromThreat.m_82556_() < 0.001D) awayFromThreat = unit.m_20252_(1.0F).m_82490_(-1.0D);
        awayFromThreat = new Vec3(awayFromThreat.f_82479_, 0.0D, awayFromThreat.f_82481_).m_82541_();
        // The away direction turned 90° in the horizontal plane, used for the sideways offsets.
        Vec3 lateral = new Vec3(-awayFromThreat.f_82481_, 0.0D, awayFromThreat.f_82479_);

        List<CoverCandidate> candidates = new ArrayList<>();
        // Tries (radius − 1) × 5 columns at three heights each, so radius 6 gives 75 positions; a
        // radius below 2 yields none and returns null. Unlike scanCover, there is no candidate cap
        // here.
        for (int r = 2; r <= radius; r++) {
            for (int side = -2; side <= 2; side++) {
                Vec3 offset = awayFromThreat.m_82490_(r).m_82549_(lateral.m_82490_(side));
                BlockPos candidate = BlockPos.m_274446_(unit.m_20182_().m_82549_(offset));
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos adjusted = candidate.m_7918_(0, dy, 0);
                    if (!TacticalHazardHelper.isSafeStandable(level, adjusted) || isOccupiedByUnit(unit, adjusted)) continue;
                    double distanceGain = Math.sqrt(adjusted.m_123331_(threat.m_20183_())) - unit.m_20270_(threat);
                    double originCost = Math.sqrt(adjusted.m_123331_(origin));
                    double exposure = exposurePenalty(level, adjusted, threat, unit);
                    // Gain 4, origin distance 5 and exposure 0.5 score 8 − 2.25 − 1.25 = 4.5.
                    double score = distanceGain * 2.0D - originCost * 0.45D - exposure * 2.5D;
                    SemTickProfiler.recordCoverCandidateScored();
                    candidates.add(new CoverCandidate(adjusted, score));
                }
            }
        }
        CoverCandidate best = selectReachableCandidate(unit, candidates);
        return best == null ? null : best.pos();
    }

    @Nullable
    private static BlockPos findFirstReachableHardCover(AbstractUnit unit, LivingEntity threat, int searchRadius) {
        BlockPos origin = unit.m_20183_();
        Vec3 threatEyes = threat.m_146892_();
        for (int r = 1; r <= searchRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    for (int dy = -1; dy <= 1; dy++) {
                        BlockPos candidate = origin.m_7918_(dx, dy, dz);
                        if (!isCandidateStandable(unit, candidate)) continue;
                        if (findHardBlockingCoverBlock(unit.m_9236_(), candidate, threatEyes, unit) == null) continue;
                        if (TacticalAiConfig.enableCoverPathValidation() && !isReachable(unit, candidate)) continue;
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    private record CoverCandidate(BlockPos pos, double score) {}

    /**
     * The factories set at most one of cover and evasion. mode holds the label passed in, or
     * "none"; the score is always 0 for evasion and none, and the legacy path also passes 0.
     */
    public record CoverSearchResult(@Nullable BlockPos position, boolean cover, boolean evasion, double score, String mode) {
        public static CoverSearchResult cover(BlockPos position, double score, String mode) {
            return new CoverSearchResult(position, true, false, score, mode);
        }

        public static CoverSearchResult evasion(BlockPos position, String mode) {
            return new CoverSearchResult(position, false, true, 0.0D, mode);
        }

        public static CoverSearchResult none() {
            return new CoverSearchResult(null, false, false, 0.0D, "none");
        }

        public boolean hasPosition() { return position != null; }
        /**
         * Requires both the flag and a position, so none() is neither cover nor evasion.
         */
        public boolean isCover() { return cover && position != null; }
        public boolean isEvasion() { return evasion && position != null; }

        @Override
        public String toString() {
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale, e.g.
            // "score=26.50".
            return String.format(Locale.ROOT, "CoverSearchResult[%s score=%.2f pos=%s]", mode, score, position);
        }
    }
}

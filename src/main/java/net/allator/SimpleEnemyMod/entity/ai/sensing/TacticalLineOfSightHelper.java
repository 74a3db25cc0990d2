/*
 * Decides whether a mob may see a target, with an optional mode in which leaves and similar
 * clutter do not hide it. canSeeForTargeting returns true when sight is not required, uses
 * m_21574_().m_148306_ when the config flag is off, and otherwise runs
 * hasFoliageTransparentLineOfSight. That check aims from the observer's m_146892_() point at four
 * points on the target. It passes as soon as one point is reached, either by a block-collider ray
 * or by a stepped walk that skips blocks TacticalBlockClassifier marks as clutter. The class holds
 * no mutable state.
 */
package net.allator.SimpleEnemyMod.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.tactical.TacticalBlockClassifier;

public final class TacticalLineOfSightHelper {
    /**
     * Spacing between ray samples; a 10-block ray gives ceil(10 / 0.2) = 50 samples.
     */
    private static final double SAMPLE_STEP_BLOCKS = 0.20D;
    /**
     * Upper bound on samples per ray, so spacing grows past about 153.6 blocks; a 200-block ray is
     * capped at 768 samples, about 0.26 blocks apart.
     */
    private static final int MAX_SAMPLES = 768;

    private TacticalLineOfSightHelper() {
    }

    public static boolean isPreciseFoliageLosEnabled() {
        return TacticalAiConfig.enablePreciseFoliageLos();
    }

    /**
     * With mustSee false any target counts as seen; the config flag is read on every call, so
     * toggling it takes effect at once.
     */
    public static boolean canSeeForTargeting(Mob observer, LivingEntity target, boolean mustSee) {
        if (!mustSee) {
            return true;
        }
        if (!isPreciseFoliageLosEnabled()) {
            return observer.m_21574_().m_148306_(target);
        }
        return hasFoliageTransparentLineOfSight(observer, target);
    }

    public static boolean hasFoliageTransparentLineOfSight(LivingEntity observer, LivingEntity target) {
        // Null inputs, or a target for which m_6084_() is false, count as not visible.
        if (observer == null || target == null || !target.m_6084_()) {
            return false;
        }
        Level level = observer.m_9236_();
        Vec3 from = observer.m_146892_();
        // Points are tried in order and the loop stops at the first success, so the eye point is
        // checked first and lower points only when it fails.
        for (Vec3 to : getTargetSamplePoints(target)) {
            // The strict collider ray is tried first; the slower block walk runs only when that
            // ray is blocked.
            if (hasColliderLineOfSight(level, observer, from, to)) {
                return true;
            }
            if (hasSoftObstacleTransparentLineOfSight(level, from, to)) {
                return true;
            }
        }
        return false;
    }

    // Eyes, upper torso, mid torso and lower body of the target.
    private static Vec3[] getTargetSamplePoints(LivingEntity target) {
        double x = target.m_20185_();
        double y = target.m_20186_();
        double z = target.m_20189_();
        double height = target.m_20206_();
        return new Vec3[] {target.m_146892_(), new Vec3(x, y + height * 0.72D, z),
            new Vec3(x, y + height * 0.55D, z), new Vec3(x, y + Math.max(0.35D, height * 0.35D), z)};
    }

    private static boolean hasColliderLineOfSight(Level level, LivingEntity observer, Vec3 from, Vec3 to) {
        // The ray uses block collision shapes, ignores fluids, and passes the observer as the
        // context entity; only a MISS result counts as clear.
        ClipContext context = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, observer);
        return level.m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    // Walks the ray block by block, ignoring clutter that does not block vision.
    private static boolean hasSoftObstacleTransparentLineOfSight(Level level, Vec3 from, Vec3 to) {
        double distance = from.m_82554_(to);
        // Coincident endpoints have nothing in between and count as visible.
        if (distance <= 0.0001D) {
            return true;
        }
        int samples = Math.min(MAX_SAMPLES, Math.max(1, (int) Math.ceil(distance / SAMPLE_STEP_BLOCKS)));
        Vec3 delta = to.m_82546_(from);
        long lastCheckedPos = Long.MIN_VALUE;

        // Starting at 1 and stopping before samples leaves out both endpoints, so the blocks
        // containing the eye and the target point are not tested.
        for (int i = 1; i < samples; i++) {
            double t = (double) i / samples;
            Vec3 sample = from.m_82549_(delta.m_82490_(t));
            BlockPos pos = BlockPos.m_274446_(sample);
            long packedPos = pos.m_121878_();
            // Only back-to-back samples in the same block are skipped; a block the ray re-enters
            // later is read again.
            if (packedPos == lastCheckedPos) {
                continue;
            }
            lastCheckedPos = packedPos;

            BlockState state = level.m_8055_(pos);
            // Clutter is skipped before its shape is read, so leaves that have a collision shape
            // still do not block sight.
            if (isVisionTransparentClutter(state)) {
                continue;
            }
            VoxelShape collisionShape = state.m_60812_(level, pos);
            if (collisionShape.m_83281_()) {
                continue;
            }
            // The whole from-to segment is tested against this block's shape placed at pos, not
            // just the sample point; any hit ends the walk as blocked.
            if (collisionShape.m_83220_(from, to, pos) != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isVisionTransparentClutter(BlockState state) {
        return TacticalBlockClassifier.isVisionTransparentClutter(state);
    }

    public static boolean isGlassLike(BlockState state) {
        return TacticalBlockClassifier.isGlassLike(state);
    }
}

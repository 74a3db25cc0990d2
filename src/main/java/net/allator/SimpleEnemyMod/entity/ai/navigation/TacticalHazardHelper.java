/*
 * Judges whether a cell is a place a unit may stand. None of the feet, above and below blocks may
 * be hazardous, the feet and above blocks must have empty collision shapes, and the floor must
 * pass m_60783_ for its UP face.
 */
package net.allator.SimpleEnemyMod.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.tactical.TacticalBlockClassifier;

/** Safety checks for tactical movement positions. */
public final class TacticalHazardHelper {
    private TacticalHazardHelper() {
    }

    public static boolean isHazardous(Level level, BlockPos pos) {
        return isHazardousState(level.m_8055_(pos));
    }

    public static boolean isHazardousState(BlockState state) {
        // When enableHazardousCoverRejection is off this is always false, so isSafeStandable then
        // checks shapes only.
        return TacticalAiConfig.enableHazardousCoverRejection() && TacticalBlockClassifier.isHazardousState(state);
    }

    public static boolean isSafeStandable(Level level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState floor = level.m_8055_(pos.m_7495_());
        if (isHazardousState(feet) || isHazardousState(head) || isHazardousState(floor)) {
            return false;
        }
        return feet.m_60812_(level, pos).m_83281_()
                && head.m_60812_(level, pos.m_7494_()).m_83281_()
                && floor.m_60783_(level, pos.m_7495_(), Direction.UP);
    }
}

/*
 * Sorts block states into vision-transparent clutter, breakable soft cover, hard cover and
 * hazards, and grades hard cover with a fixed strength. The tests build on each other. Soft cover
 * is the union of the two soft tests. Hard cover excludes states where m_60795_ holds, soft cover
 * and hazards. hardCoverStrength grades only states that pass isHardCover. The glass and plant
 * tests partly match substrings of the block's lowercased description id, so any block whose id
 * contains those fragments is included.
 */
package net.allator.SimpleEnemyMod.entity.ai.tactical;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TacticalBlockClassifier {
    private TacticalBlockClassifier() {
    }

    /**
     * True when m_60795_ holds, for glass-like blocks, for four block tags and for fragile plants.
     */
    public static boolean isVisionTransparentClutter(BlockState state) {
        if (state.m_60795_()) return true;
        if (isGlassLike(state)) return true;
        return state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13104_)
                || state.m_204336_(BlockTags.f_13037_)
                || state.m_204336_(BlockTags.f_13040_)
                || isFragilePlantLike(state);
    }

    /**
     * Each branch here also appears in isVisionTransparentClutter, so isSoftCover returns the same
     * result as that method alone.
     */
    public static boolean isBreakableNavigationSoftCover(BlockState state) {
        return isGlassLike(state)
                || state.m_204336_(BlockTags.f_13035_)
                || isFragilePlantLike(state);
    }

    public static boolean isSoftCover(BlockState state) {
        return isVisionTransparentClutter(state) || isBreakableNavigationSoftCover(state);
    }

    public static boolean isHardCover(BlockState state, Level level, BlockPos pos) {
        if (state.m_60795_()) return false;
        if (isSoftCover(state)) return false;
        if (isHazardousState(state)) return false;

        // Either m_60804_ or a non-empty shape from m_60812_ is enough to make a state hard cover.
        return state.m_60804_(level, pos) || !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Returns 0.0 for anything that is not hard cover. Three specific blocks score 1.0 before the
     * generic checks run. After that, m_60804_ gives 0.82 and a non-empty m_60812_ shape alone
     * gives 0.58.
     */
    public static double hardCoverStrength(BlockState state, Level level, BlockPos pos) {
        if (!isHardCover(state, level, pos)) return 0.0;
        if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_) || state.m_60713_(Blocks.f_50722_)) {
            return 1.0;
        }
        if (state.m_60804_(level, pos)) {
            return 0.82;
        }
        if (!state.m_60812_(level, pos).m_83281_()) {
            return 0.58;
        }
        return 0.20;
    }

    /**
     * One fluid-tag check plus nine specific blocks. f_50685_ is also in the fragile-plant list,
     * so it counts as both soft cover and hazardous.
     */
    public static boolean isHazardousState(BlockState state) {
        return state.m_60713_(Blocks.f_49991_)
                || state.m_60819_().m_205070_(FluidTags.f_13132_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50683_)
                || state.m_60713_(Blocks.f_50684_)
                || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50685_)
                || state.m_60713_(Blocks.f_152499_);
    }

    public static boolean isGlassLike(BlockState state) {
        // Substring matching means any block whose description id contains "glass" or "pane"
        // qualifies, including blocks from other mods.
        String id = descriptionId(state);
        return id.contains("glass") || id.contains("pane");
    }

    public static boolean isFragilePlantLike(BlockState state) {
        Block block = state.m_60734_();
        String id = descriptionId(state);
        return block == Blocks.f_50034_
                || block == Blocks.f_50359_
                || block == Blocks.f_50035_
                || block == Blocks.f_50360_
                || block == Blocks.f_50036_
                || block == Blocks.f_50191_
                || block == Blocks.f_152538_
                || block == Blocks.f_152539_
                || block == Blocks.f_152475_
                || block == Blocks.f_152548_
                || block == Blocks.f_50685_
                || block == Blocks.f_50037_
                || block == Blocks.f_50038_
                || block == Blocks.f_50575_
                || block == Blocks.f_50576_
                || id.endsWith(".grass")
                || id.contains("tall_grass")
                || id.contains("fern")
                || id.contains("dead_bush")
                || id.contains("vine")
                || id.contains("lichen");
    }

    private static String descriptionId(BlockState state) {
        // Lowercasing with Locale.ROOT keeps the substring tests independent of the default
        // locale.
        return state.m_60734_().m_7705_().toLowerCase(Locale.ROOT);
    }
}

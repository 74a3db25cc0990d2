// Stand-in for Minecraft's BlockTags (host code, not rebuilt): the block tags callers test; Blocks says which blocks are in them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = create("saplings");
    /** SMALL_FLOWERS */
    public static final TagKey<Block> f_13037_ = create("small_flowers");
    /** TALL_FLOWERS */
    public static final TagKey<Block> f_13040_ = create("tall_flowers");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}

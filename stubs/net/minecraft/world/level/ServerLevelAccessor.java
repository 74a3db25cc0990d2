// Stand-in for Minecraft's ServerLevelAccessor (host code, not rebuilt): the type of level a spawn is finalized in.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends BlockGetter {
}

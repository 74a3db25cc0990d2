// Stand-in for Minecraft's InteractionResult (host code, not rebuilt): the outcome of using an item.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS
}

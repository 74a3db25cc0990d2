// Stand-in for Minecraft's Difficulty (host code, not rebuilt): the four difficulties.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}

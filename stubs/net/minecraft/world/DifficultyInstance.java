// Stand-in for Minecraft's DifficultyInstance (host code, not rebuilt): the difficulty at a place, handed to spawns (no caller reads it, so it holds none).
package net.minecraft.world;

public class DifficultyInstance {
}

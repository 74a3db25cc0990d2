// Stand-in for Minecraft's DifficultyInstance (host code, not rebuilt): the difficulty at a place, handed to spawns.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty difficulty;

    public DifficultyInstance(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}

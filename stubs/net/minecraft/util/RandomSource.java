// Stand-in for Minecraft's RandomSource (host code, not rebuilt): java.util.Random behind the SRG names this mod calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create */
    public static RandomSource m_216327_() {
        return new RandomSource(new Random());
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextInt */
    public int m_188502_() {
        return random.nextInt();
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}

// Stand-in for Minecraft's IntArrayTag (host code, not rebuilt): holds a UUID as four ints, as the game stores it.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    IntArrayTag(int[] values) {
        this.values = values;
    }

    int[] values() {
        return values;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public String m_7916_() {
        return "[I;" + Arrays.toString(values).replaceAll("[\\[\\] ]", "") + "]";
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}

// Stand-in for Minecraft's DoubleTag (host code, not rebuilt): only the members this mod calls.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(6, value);
    }

    /** valueOf */
    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }
}

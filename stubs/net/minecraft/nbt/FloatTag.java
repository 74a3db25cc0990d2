// Stand-in for Minecraft's FloatTag (host code, not rebuilt): only the members this mod calls.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(5, value);
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}

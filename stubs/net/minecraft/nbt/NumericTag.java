// Stand-in for Minecraft's NumericTag (host code, not rebuilt): an immutable number with its type id; it also serves
// for the byte, int and long tags, which no caller names.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    Number value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value + switch (id) {
            case 1 -> "b";
            case 4 -> "L";
            case 5 -> "f";
            case 6 -> "d";
            default -> "";
        };
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}

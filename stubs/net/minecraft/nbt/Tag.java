// Stand-in for Minecraft's NBT Tag (host code, not rebuilt): only the members this mod calls.
package net.minecraft.nbt;

/** Type ids as in the game: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString (SNBT-like text) */
    String m_7916_();
}

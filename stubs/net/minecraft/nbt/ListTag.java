// Stand-in for Minecraft's ListTag (host code, not rebuilt): a list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    /** getDouble: 0 when the element is missing or not a number. */
    public double m_128772_(int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.value().doubleValue() : 0.0D;
    }

    /** getFloat: 0 when the element is missing or not a number. */
    public float m_128775_(int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.value().floatValue() : 0.0F;
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.stream().map(Tag::m_7916_).collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}

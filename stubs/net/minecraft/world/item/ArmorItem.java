// Stand-in for Minecraft's ArmorItem (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Takes its defense from the material for its type and its equipment slot from the type.
 */
public class ArmorItem extends Item {
    private final Type type;
    private final int defense;

    public ArmorItem(ArmorMaterials material, Type type, Item.Properties properties) {
        super(properties);
        this.type = type;
        this.defense = material.m_7365_(type);
    }

    public EquipmentSlot m_40402_() {
        return type.m_266308_();
    }

    public int m_40404_() {
        return defense;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}

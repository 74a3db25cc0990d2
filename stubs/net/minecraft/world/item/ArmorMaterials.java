// Stand-in for Minecraft's ArmorMaterials (host code, not rebuilt): the armour materials of the items this mod hands out.
package net.minecraft.world.item;

public enum ArmorMaterials {
    LEATHER(1, 2, 3, 1),
    CHAIN(1, 4, 5, 2),
    IRON(2, 5, 6, 2);

    private final int boots;
    private final int leggings;
    private final int chestplate;
    private final int helmet;

    ArmorMaterials(int boots, int leggings, int chestplate, int helmet) {
        this.boots = boots;
        this.leggings = leggings;
        this.chestplate = chestplate;
        this.helmet = helmet;
    }

    public int m_7365_(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> boots;
            case LEGGINGS -> leggings;
            case CHESTPLATE -> chestplate;
            case HELMET -> helmet;
        };
    }
}

package net.allator.SimpleEnemyMod.compat.cloth;

import net.minecraftforge.fml.ModList;

/**
 * Cached check for whether the optional Cloth Config mod is loaded.
 */
public class ClothConfigCompat {

    /**
     * Read once at class load, so mods loaded later are never seen.
     */
    public static final boolean LOADED = ModList.get().isLoaded("cloth_config");
}

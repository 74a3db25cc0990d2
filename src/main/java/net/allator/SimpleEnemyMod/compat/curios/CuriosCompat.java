package net.allator.SimpleEnemyMod.compat.curios;

import net.minecraftforge.fml.ModList;

/**
 * Cached check for whether the optional Curios mod is loaded.
 */
public class CuriosCompat {

    /**
     * Read once at class load, so mods loaded later are never seen.
     */
    public static final boolean LOADED = ModList.get().isLoaded("curios");
}

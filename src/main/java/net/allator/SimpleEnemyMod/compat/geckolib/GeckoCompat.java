package net.allator.SimpleEnemyMod.compat.geckolib;

import net.minecraftforge.fml.ModList;

/**
 * Cached check for whether the optional GeckoLib mod is loaded.
 */
public class GeckoCompat {

    /**
     * Read once at class load, so mods loaded later are never seen.
     */
    public static final boolean LOADED = ModList.get().isLoaded("geckolib");
}

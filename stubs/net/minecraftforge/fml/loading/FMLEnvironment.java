// Stand-in for Forge's FMLEnvironment (loader code, not rebuilt): the physical side of this start, set by ModLoader.loadMods.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** A dedicated server until a client start loads the mods. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}

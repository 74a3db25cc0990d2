// Stand-in for Forge's Dist (loader code, not rebuilt): the two physical sides a start can be.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}

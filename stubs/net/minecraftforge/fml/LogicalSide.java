// Stand-in for Forge's LogicalSide (loader code, not rebuilt): the side a tick or event runs on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}

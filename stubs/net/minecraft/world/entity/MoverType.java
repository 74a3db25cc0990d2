// Stand-in for Minecraft's MoverType (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}

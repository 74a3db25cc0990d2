// Stand-in for Minecraft's MobCategory (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}

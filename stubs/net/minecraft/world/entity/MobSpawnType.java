// Stand-in for Minecraft's MobSpawnType (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWN_EGG,
    COMMAND
}

// Stand-in for Minecraft's SpawnGroupData (host code, not rebuilt): data shared by a spawned group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

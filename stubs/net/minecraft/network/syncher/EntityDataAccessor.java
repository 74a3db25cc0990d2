// Stand-in for Minecraft's EntityDataAccessor (host code, not rebuilt): the key of one synched entity field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}

// Stand-in for Minecraft's Registry (host code, not rebuilt): only names the type of registry keys.
package net.minecraft.core;

public interface Registry<T> {
}

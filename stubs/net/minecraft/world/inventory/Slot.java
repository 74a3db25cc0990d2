// Stand-in for Minecraft's inventory Slot (host code, not rebuilt): the callers only pass slots around.
package net.minecraft.world.inventory;

public class Slot {
}

// Stand-in for Minecraft's ItemDisplayContext (host code, not rebuilt): how an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND
}

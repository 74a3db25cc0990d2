// Stand-in for NeoForge's IItemHandler (library code, not rebuilt): an inventory, as far as callers use it: its number of slots.
package net.neoforged.neoforge.items;

public interface IItemHandler {
    int getSlots();
}

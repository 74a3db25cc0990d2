// Stand-in for Forge's ItemStackHandler (library code, not rebuilt): an inventory of a fixed number of slots.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ItemStackHandler implements IItemHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {
    }

    /** The filled slots as "Items": compounds of the stack with its "Slot". */
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (stacks[slot].m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", slot);
            stacks[slot].m_41739_(item);
            items.add(item);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        return tag;
    }

    /** Replaces every slot; it does not call onContentsChanged. */
    public void deserializeNBT(CompoundTag tag) {
        // Forge resizes the handler from "Size" and calls onLoad afterwards, but here the size
        // stays fixed and no hook runs.
        Arrays.fill(stacks, ItemStack.f_41583_);
        for (Tag entry : tag.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
    }
}

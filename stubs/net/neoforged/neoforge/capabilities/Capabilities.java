// Stand-in for NeoForge's Capabilities (loader code, not rebuilt): only the item handler capability this mod uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        public static final EntityCapability<IItemHandler, Void> ENTITY =
                EntityCapability.createVoid(new ResourceLocation("neoforge", "item_handler"));

        private ItemHandler() {
        }
    }
}

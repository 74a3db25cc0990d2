// Stand-in for Forge's MinecraftForge (loader code, not rebuilt): the game event bus, shared with NeoForge.EVENT_BUS.
package net.minecraftforge.common;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = NeoForge.EVENT_BUS;
}

// Stand-in for NeoForge's NeoForge class (loader code, not rebuilt): holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game bus; MinecraftForge.EVENT_BUS is this same instance. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    static {
        EVENT_BUS.start();
    }

    private NeoForge() {
    }
}

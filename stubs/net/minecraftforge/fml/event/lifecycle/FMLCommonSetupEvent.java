// Stand-in for Forge's FMLCommonSetupEvent (loader code, not rebuilt): posted on the mod bus after registration and config load.
package net.minecraftforge.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}

// Stand-in for NeoForge's ICapabilityProvider (loader code, not rebuilt): gives an object's capability for a context.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}

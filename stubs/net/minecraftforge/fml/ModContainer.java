// Stand-in for Forge's ModContainer (loader code, not rebuilt): one loaded mod, its configs and its extension points.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    /** Filled through ModLoadingContext.registerConfig; ModLoader loads them. */
    final List<ModConfig> configs = new ArrayList<>();

    ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    @SuppressWarnings("unchecked")
    public <T extends Record & IExtensionPoint<T>> Optional<T> getCustomExtension(Class<? extends IExtensionPoint<T>> point) {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }

    <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }
}

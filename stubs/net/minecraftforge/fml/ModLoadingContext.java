// Stand-in for Forge's ModLoadingContext (loader code, not rebuilt): where the mod being constructed registers its configs and extension points.
package net.minecraftforge.fml;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** The mod the loader is constructing; set by ModLoader. */
    ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The file is config/&lt;modid&gt;-&lt;type&gt;.toml, as in Forge. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        activeContainer.configs.add(new ModConfig(spec, activeContainer.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        activeContainer.registerExtensionPoint(point, extension);
    }
}

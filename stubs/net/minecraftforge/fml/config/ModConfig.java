// Stand-in for Forge's ModConfig (loader code, not rebuilt): a config spec registered by a mod and the file it lives in.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** Relative to the config/ folder of the working directory. */
    public String getFileName() {
        return fileName;
    }

    public enum Type {
        COMMON
    }
}

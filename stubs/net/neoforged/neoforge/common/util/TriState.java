// Stand-in for NeoForge's TriState (library code, not rebuilt): a yes, no or no-opinion answer.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    FALSE,
    DEFAULT;

    public boolean isDefault() {
        return this == DEFAULT;
    }
}

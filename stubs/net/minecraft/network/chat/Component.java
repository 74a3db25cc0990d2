// Stand-in for Minecraft's chat Component (host code, not rebuilt): only the members this mod calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translations resolved. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }
}

// Stand-in for Minecraft's MutableComponent (host code, not rebuilt): literal or translated text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /** A literal gives its text; a translatable gives the current language's translation, or its key when there is none. */
    @Override
    public String getString() {
        return key == null ? text : Language.m_128107_().m_118919_(key, key);
    }
}

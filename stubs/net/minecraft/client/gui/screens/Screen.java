// Stand-in for Minecraft's Screen (host code, not rebuilt): a titled screen; nothing is drawn.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    /** title */
    protected final Component f_96539_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }
}

// Stand-in for Cloth Config's FieldBuilder (outside mod, not rebuilt): the settings every entry builder shares.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

@SuppressWarnings("unchecked")
public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final Component fieldName;
    protected final T value;
    protected Consumer<T> saveConsumer;

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /** The default only serves the screen's reset button, which the stand-in does not draw. */
    public SELF setDefaultValue(T defaultValue) {
        return (SELF) this;
    }

    /** Tooltips are only drawn, and the stand-in draws nothing. */
    public SELF setTooltip(Component... tooltip) {
        return (SELF) this;
    }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return (SELF) this;
    }
}

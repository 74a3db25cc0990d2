// Stand-in for TaCZ's JsonProperty (outside mod, not rebuilt): one modifier value of an attachment.
package com.tacz.guns.api.modifier;

public class JsonProperty<T> {
    private final T value;

    public JsonProperty(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}

package net.allator.SimpleEnemyMod.api.event;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Fires while unit loadout files are being loaded. Subscribers may add,
 * replace, or remove JSON entries in the map.
 *
 * <p>The map is keyed by file id. The map itself cannot be replaced - mutate
 * it in place.
 */
public class UnitLoadoutsLoadingEvent extends Event {
    /**
     * The final field and missing setter are why the map can only be changed in place.
     */
    private final Map<ResourceLocation, JsonElement> files;

    public UnitLoadoutsLoadingEvent(Map<ResourceLocation, JsonElement> files) {
        this.files = files;
    }

    public Map<ResourceLocation, JsonElement> getFiles() { return files; }
}

// Stand-in for Minecraft's client start (host code, not rebuilt): loads the mods for the client side and collects their model layers and entity renderers.
package net.minecraft.client.main;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoader;

public class Main {
    /**
     * Loads the mods (Dist.CLIENT), posts RegisterLayerDefinitions and RegisterRenderers on the mod
     * bus, builds the client (Minecraft.m_91087_()) from what was registered and prints it.
     */
    public static void main(String[] args) {
        ModLoader.loadMods(Dist.CLIENT);
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        ModLoader.postModBus(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        ModLoader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        layers.forEach((location, definition) -> roots.put(location, definition.get()));
        new Minecraft(new EntityModelSet(roots));
        System.out.println("Client started: " + roots.size() + " model layers " + roots.keySet());
    }
}

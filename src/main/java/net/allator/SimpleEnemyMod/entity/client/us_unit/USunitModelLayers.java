/*
 * Holds the model layer key for the US unit, under namespace simpleenemymod, path usunit_layer,
 * layer main.
 */
package net.allator.SimpleEnemyMod.entity.client.us_unit;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class USunitModelLayers {
    public static final ModelLayerLocation USUNIT_LAYER = new ModelLayerLocation(new ResourceLocation("simpleenemymod", "usunit_layer"), "main");
}

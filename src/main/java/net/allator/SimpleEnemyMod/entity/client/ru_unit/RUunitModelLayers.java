/*
 * Holds the model layer key for the RU unit, under namespace simpleenemymod, path ruunit_layer,
 * layer main.
 */
package net.allator.SimpleEnemyMod.entity.client.ru_unit;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class RUunitModelLayers {
    public static final ModelLayerLocation RUUNIT_LAYER = new ModelLayerLocation(new ResourceLocation("simpleenemymod", "ruunit_layer"), "main");
}

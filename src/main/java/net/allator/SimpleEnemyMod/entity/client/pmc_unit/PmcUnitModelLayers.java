/*
 * Holds one constant model layer location, simpleenemymod:pmcunit_layer with layer name main,
 * shared by reference wherever it is used.
 */
package net.allator.SimpleEnemyMod.entity.client.pmc_unit;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class PmcUnitModelLayers {
	public static final ModelLayerLocation PMCUNIT_LAYER =
			new ModelLayerLocation(new ResourceLocation("simpleenemymod", "pmcunit_layer"), "main");
}

/*
 * Draws PMC units through the shared unit renderer, with the model baked from the PMC layer and
 * the textures/entity/pmcunit.png texture.
 */
package net.allator.SimpleEnemyMod.entity.client.pmc_unit;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitRenderer;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public class PmcUnitRenderer extends RUunitRenderer<PmcUnitEntity> {
	public PmcUnitRenderer(EntityRendererProvider.Context context) {
		super(context, PmcUnitModelLayers.PMCUNIT_LAYER, "pmcunit");
	}
}

/*
 * Draws US units through the shared unit renderer, with the model baked from the US layer and the
 * textures/entity/usunit.png texture.
 */
package net.allator.SimpleEnemyMod.entity.client.us_unit;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitRenderer;
import net.allator.SimpleEnemyMod.entity.unit.USunitEntity;

public class USunitRenderer extends RUunitRenderer<USunitEntity> {
    public USunitRenderer(EntityRendererProvider.Context context) {
        super(context, USunitModelLayers.USUNIT_LAYER, "usunit");
    }
}

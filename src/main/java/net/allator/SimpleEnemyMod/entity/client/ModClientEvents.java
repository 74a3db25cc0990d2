/*
 * Registers, on the client mod bus, the layer definitions and renderers of the RU, US and PMC
 * units. Each renderer bakes its RUunitModel from its faction's layer in its constructor, so every
 * layer a renderer passes must have a definition registered here.
 */
package net.allator.SimpleEnemyMod.entity.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.entity.client.pmc_unit.PmcUnitModelLayers;
import net.allator.SimpleEnemyMod.entity.client.pmc_unit.PmcUnitRenderer;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitModel;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitModelLayers;
import net.allator.SimpleEnemyMod.entity.client.ru_unit.RUunitRenderer;
import net.allator.SimpleEnemyMod.entity.client.us_unit.USunitModelLayers;
import net.allator.SimpleEnemyMod.entity.client.us_unit.USunitRenderer;
import net.allator.SimpleEnemyMod.registry.ModEntities;

/**
 * Client only, on the mod bus: the three unit layers (all built by RUunitModel) and their
 * renderers.
 */
@Mod.EventBusSubscriber(modid = "simpleenemymod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // All three layers share one geometry from RUunitModel.createBodyLayer, so the factions
        // differ only in texture.
        event.registerLayerDefinition(RUunitModelLayers.RUUNIT_LAYER, RUunitModel::createBodyLayer);
        event.registerLayerDefinition(USunitModelLayers.USUNIT_LAYER, RUunitModel::createBodyLayer);
        event.registerLayerDefinition(PmcUnitModelLayers.PMCUNIT_LAYER, RUunitModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is bound to the renderer that bakes the matching layer above; the US
        // and PMC renderers hand their own layer and texture name to RUunitRenderer.
        event.registerEntityRenderer(ModEntities.RUUNIT.get(), RUunitRenderer::new);
        event.registerEntityRenderer(ModEntities.USUNIT.get(), USunitRenderer::new);
        event.registerEntityRenderer(ModEntities.PMCUNIT.get(), PmcUnitRenderer::new);
    }
}

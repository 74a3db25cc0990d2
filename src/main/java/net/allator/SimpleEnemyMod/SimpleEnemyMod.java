package net.allator.SimpleEnemyMod;

import me.shedaniel.clothconfig2.api.ConfigBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.allator.SimpleEnemyMod.compat.cloth.ClothConfigCompat;
import net.allator.SimpleEnemyMod.compat.cloth.common.AiTacticalClothConfig;
import net.allator.SimpleEnemyMod.config.common.AiShootingConfig;
import net.allator.SimpleEnemyMod.config.common.EffectConfig;
import net.allator.SimpleEnemyMod.config.common.FactionsConfig;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.network.ModNetworking;
import net.allator.SimpleEnemyMod.registry.ModCommands;
import net.allator.SimpleEnemyMod.registry.ModEntities;
import net.allator.SimpleEnemyMod.registry.ModItems;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.allator.SimpleEnemyMod.spawn.TacticalReactionManager;
import net.neoforged.bus.api.IEventBus;

/**
 * Mod entry point: one COMMON config, the entity and item registers, unit attributes, the network
 * channel, and the game-bus listeners that drive commands, scenarios and queued reactions.
 * SemTickProfiler, SparkProfilerBridge and the event handlers subscribe themselves.
 */
@Mod("simpleenemymod")
public class SimpleEnemyMod {
    public SimpleEnemyMod(IEventBus modEventBus) {
        // All four config classes share one spec, so they live in one simpleenemymod-common.toml.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        TacticalAiConfig.init(builder);
        AiShootingConfig.init(builder);
        EffectConfig.init(builder);
        FactionsConfig.init(builder);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, builder.build());

        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        modEventBus.addListener(EntityAttributeCreationEvent.class, SimpleEnemyMod::onEntityAttributes);
        ModNetworking.register();

        IEventBus gameBus = MinecraftForge.EVENT_BUS;
        gameBus.addListener(RegisterCommandsEvent.class, event -> ModCommands.register(event.getDispatcher()));
        gameBus.addListener(TickEvent.LevelTickEvent.class, SimpleEnemyMod::onLevelTick);
        gameBus.addListener(TickEvent.ServerTickEvent.class, SimpleEnemyMod::onServerTick);
        gameBus.addListener(LivingDeathEvent.class, event -> SemScenarioRuntimeManager.get().onEntityDeath(event.getEntity()));

        if (FMLEnvironment.dist == Dist.CLIENT && ClothConfigCompat.LOADED) {
            ClientOnly.registerConfigScreen();
        }
    }

    private static void onEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.USUNIT.get(), AbstractUnit.createAttributes().m_22265_());
        event.put(ModEntities.RUUNIT.get(), AbstractUnit.createAttributes().m_22265_());
        event.put(ModEntities.PMCUNIT.get(), AbstractUnit.createAttributes().m_22265_());
    }

    /** The scenario runtime follows the level it was started in, after that level has ticked. */
    private static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            SemScenarioRuntimeManager.get().tick(level);
        }
    }

    /** Reactions queued during one tick run at the start of the next. */
    private static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            TacticalReactionManager.tick();
        }
    }

    /**
     * Client-only code in its own class, loaded only on a client start, so a server never touches
     * the screen classes.
     */
    private static final class ClientOnly {
        static void registerConfigScreen() {
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> {
                        ConfigBuilder builder = ConfigBuilder.create()
                                .setParentScreen(parent)
                                .setTitle(Component.m_237115_("config.simpleenemymod.title"));
                        AiTacticalClothConfig.setup(builder, builder.entryBuilder());
                        return builder.build();
                    }));
        }
    }
}

/*
 * Registers the three unit entity types under the "simpleenemymod" namespace through a deferred
 * register. The entries are created only once register() attaches it to the mod event bus. All
 * three share the same hitbox size, while the category sets the PMC unit apart from the two
 * hostile factions.
 */
package net.allator.SimpleEnemyMod.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.allator.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.allator.SimpleEnemyMod.entity.unit.USunitEntity;
import net.neoforged.bus.api.IEventBus;

/**
 * The three unit types. Their ids are the ones listed in the faction tags
 * (data/simpleenemymod/tags/entity_types).
 */
public class ModEntities {
    /**
     * Entries here stay unresolved until register() has hooked this register to the bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "simpleenemymod");

    /**
     * A 0.6 by 1.8 hitbox gives the unit a player-sized body.
     */
    public static final RegistryObject<EntityType<USunitEntity>> USUNIT = ENTITY_TYPES.register("usunit",
            () -> EntityType.Builder.m_20704_(USunitEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("usunit"));

    public static final RegistryObject<EntityType<RUunitEntity>> RUUNIT = ENTITY_TYPES.register("ruunit",
            () -> EntityType.Builder.m_20704_(RUunitEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.8F).m_20712_("ruunit"));

    /**
     * CREATURE here, where the US and RU types use MONSTER, sorts the friendly unit into a
     * different mob category.
     */
    public static final RegistryObject<EntityType<PmcUnitEntity>> PMCUNIT = ENTITY_TYPES.register("pmcunit",
            () -> EntityType.Builder.m_20704_(PmcUnitEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20712_("pmcunit"));

    /**
     * This has to be called with the mod event bus during setup; without it none of the types
     * exist.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}

/*
 * Registers a spawn egg item for each pair of unit type and role. Each faction gets its own egg
 * colours, and PMC units get the friendly roles while US and RU units get the hostile ones. The
 * eggs are created lazily through the deferred register. Their registry objects are collected in
 * SPAWN_EGGS, which is filled once in static initialisation.
 */
package net.allator.SimpleEnemyMod.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.item.RoleSpawnEggItem;
import net.neoforged.bus.api.IEventBus;

/**
 * One spawn egg per unit type and role of its side, named "<unit>_<role>_spawn_egg", e.g.
 * "usunit_squad_leader_spawn_egg".
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "simpleenemymod");

    /**
     * The list holds nine eggs after static initialisation: three roles for each of the three unit
     * types.
     */
    public static final List<RegistryObject<Item>> SPAWN_EGGS = new ArrayList<>();

    static {
        // The two colours are packed RGB values passed on to each egg of this unit type.
        registerEggs("usunit", ModEntities.USUNIT::get, 0x3B4A2F, 0x1C3F94, UnitRole.DEFAULT, UnitRole.SQUAD_LEADER, UnitRole.SQUAD_UNIT);
        registerEggs("ruunit", ModEntities.RUUNIT::get, 0x4A5A2A, 0xB22222, UnitRole.DEFAULT, UnitRole.SQUAD_LEADER, UnitRole.SQUAD_UNIT);
        registerEggs("pmcunit", ModEntities.PMCUNIT::get, 0x2B2B2B, 0xC8A165,
                UnitRole.FRIENDLY_UNIT, UnitRole.FRIENDLY_SQUAD_LEADER, UnitRole.FRIENDLY_SQUAD_UNIT);
    }

    private static void registerEggs(String unitId, Supplier<? extends EntityType<? extends Mob>> type,
                                     int primaryColor, int secondaryColor, UnitRole... roles) {
        for (UnitRole role : roles) {
            // The role's constant name is lowercased, so FRIENDLY_SQUAD_LEADER gives
            // "pmcunit_friendly_squad_leader_spawn_egg".
            String name = unitId + "_" + role.name().toLowerCase(Locale.ROOT) + "_spawn_egg";
            // The supplier delays building the item until registration, and it captures this role
            // and the type supplier.
            SPAWN_EGGS.add(ITEMS.register(name, () -> new RoleSpawnEggItem(type, primaryColor, secondaryColor, new Item.Properties(), role)));
        }
    }

    /**
     * This has to run on the mod event bus, or no egg gets registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}

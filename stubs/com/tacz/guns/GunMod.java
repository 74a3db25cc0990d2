// Stand-in for TaCZ's mod class (outside mod, not rebuilt): registers the gun, attachment and bullet under "tacz".
package com.tacz.guns;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.neoforged.bus.api.IEventBus;

public class GunMod {
    public static final String MOD_ID = "tacz";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<Item> MODERN_KINETIC_GUN = ITEMS.register("modern_kinetic_gun", ModernKineticGunItem::new);
    public static final RegistryObject<Item> ATTACHMENT = ITEMS.register("attachment", AttachmentItem::new);
    public static final RegistryObject<EntityType<EntityKineticBullet>> BULLET = ENTITY_TYPES.register("bullet",
            () -> EntityType.Builder.<EntityKineticBullet>m_20704_(EntityKineticBullet::new, MobCategory.MISC)
                    .m_20699_(0.0625F, 0.0625F).m_20712_("bullet"));

    /** Called by the stand-in loader for the present "tacz" mod, with its mod event bus. */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
    }
}

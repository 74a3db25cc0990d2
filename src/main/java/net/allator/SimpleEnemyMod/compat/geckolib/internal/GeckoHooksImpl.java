/*
 * Reports whether a stack holds an item that is both an ArmorItem and a GeckoLib GeoItem.
 */
package net.allator.SimpleEnemyMod.compat.geckolib.internal;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * GeckoLib-dependent helpers; only load this class when GeckoLib is present.
 */
public class GeckoHooksImpl {

    public static boolean isGeckoArmor(ItemStack stack) {
        // Stacks for which m_41619_ holds return false before the item is read.
        if (stack.m_41619_()) {
            return false;
        }

        Item item = stack.m_41720_();
        return (item instanceof ArmorItem) && (item instanceof GeoItem);
    }
}

// Stand-in for TaCZ's ModernKineticGunItem (outside mod, not rebuilt): the one gun item; the gun id lives in the stack's tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties());
    }
}

/*
 * Holds a unit's 18 item slots and copies the first six into the unit's equipment slots whenever
 * their contents change; slots 6 to 17 are only stored. A change to slot 0 on the server also asks
 * the TaCZ gun operator to draw the new stack, so the held gun state follows edits made through
 * this handler.
 */
package net.allator.SimpleEnemyMod.inventory;

import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public class UnitInventoryHandler extends ItemStackHandler {
    private final PmcUnitEntity unit;

    public UnitInventoryHandler(PmcUnitEntity unit) {
        super(18);
        this.unit = unit;
    }

    protected void onContentsChanged(int slot) {
        ItemStack stack = getStackInSlot(slot);

        switch (slot) {
            case 0: // Main hand
                unit.m_8061_(EquipmentSlot.MAINHAND, stack);
                if (!unit.m_9236_().f_46443_) {
                    // TaCZ integration
                    IGunOperator operator = IGunOperator.fromLivingEntity(unit);
                    // An emptied main hand still updates the equipment slot but triggers no draw,
                    // so the operator keeps whatever state it had.
                    if (!stack.m_41619_()) {
                        operator.draw(() -> stack);
                    }
                }
                break;
            case 1: // Off hand
                unit.m_8061_(EquipmentSlot.OFFHAND, stack);
                break;
            case 2: // Boots
                unit.m_8061_(EquipmentSlot.FEET, stack);
                break;
            case 3: // Leggings
                unit.m_8061_(EquipmentSlot.LEGS, stack);
                break;
            case 4: // Chestplate
                unit.m_8061_(EquipmentSlot.CHEST, stack);
                break;
            case 5: // Helmet
                unit.m_8061_(EquipmentSlot.HEAD, stack);
                break;
        }
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Delegates unchanged, so any stack is accepted in any slot, armour slots included.
        return super.isItemValid(slot, stack);
    }
}

package net.allator.SimpleEnemyMod.compat.curios;

import net.minecraft.world.inventory.Slot;

/**
 * Callback that receives a slot to register. No Curios type appears in this signature.
 */
@FunctionalInterface
public interface CuriosSlotRegister {

    /**
     * Lets callers pass slot registration without their code naming any Curios class.
     */
    void register(Slot slot);
}

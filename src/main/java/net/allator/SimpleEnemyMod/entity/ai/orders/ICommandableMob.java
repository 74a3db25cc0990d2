package net.allator.SimpleEnemyMod.entity.ai.orders;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Contract for units that accept orders and report their owner by UUID.
 */
public interface ICommandableMob {
    OrderType getOrder();
    void setOrder(OrderType orderType);
    UUID getOwnerUUID();

    /** Returns the point a unit should move toward for an explicit move order. */
    Vec3 getMoveToTarget();
}

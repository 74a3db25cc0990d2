package net.allator.SimpleEnemyMod.api.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fires when a player issues an order to a unit.
 * Cancellable. The failureMessage, if set when rejecting, is the reason
 * given for the refusal.
 */
public class UnitOrderEvent extends Event implements ICancellableEvent {
    /**
     * All order data is final, so a subscriber can refuse an order but not alter it.
     */
    private final LivingEntity unit;
    private final ServerPlayer sender;
    private final OrderType order;
    private final Vec3 targetPos;
    private final int formationIndex;
    private final int targetEntityId;
    /**
     * Stays null unless reject() is called. A plain setCanceled(true) cancels without a reason, so
     * readers must handle null.
     */
    @Nullable
    private Component failureMessage;

    public UnitOrderEvent(LivingEntity unit, ServerPlayer sender, OrderType order, Vec3 targetPos, int formationIndex, int targetEntityId) {
        this.unit = unit;
        this.sender = sender;
        this.order = order;
        this.targetPos = targetPos;
        this.formationIndex = formationIndex;
        this.targetEntityId = targetEntityId;
    }

    public LivingEntity getUnit() { return unit; }
    public ServerPlayer getSender() { return sender; }
    public OrderType getOrder() { return order; }
    public Vec3 getTargetPos() { return targetPos; }
    public int getFormationIndex() { return formationIndex; }
    public int getTargetEntityId() { return targetEntityId; }

    @Nullable
    public Component getFailureMessage() { return failureMessage; }

    /**
     * Reject this order: cancels the event and records a human-readable reason.
     * Use from a subscriber instead of {@link #setCanceled} when you want to
     * give the reason <em>why</em>.
     */
    public void reject(Component message) {
        // The reason is stored before cancelling, so it is already set once the event counts as
        // cancelled. A second call overwrites the first reason.
        this.failureMessage = message;
        setCanceled(true);
    }
}

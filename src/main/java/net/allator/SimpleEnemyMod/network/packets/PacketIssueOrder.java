/*
 * Carries one player's order for one PMC unit over the network and applies it on the server.
 * encode writes the unit id, the order's ordinal, the three target coordinates, the formation
 * index and the target entity id, and the buffer constructor reads them back in that same order.
 * handle defers the work to handleOnServer, which checks the sender and the unit before it sets
 * the four order fields on the unit.
 */
package net.allator.SimpleEnemyMod.network.packets;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.allator.SimpleEnemyMod.api.internal.SemHooks;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;

/**
 * Client to server: a player's order for one of their PMC units. A target entity id of -1 means
 * no target.
 */
public class PacketIssueOrder {
    private final int entityId;
    private final OrderType order;
    private final Vec3 targetPos;
    private final int formationIndex;
    private final int targetEntityId;

    public PacketIssueOrder(int entityId, OrderType order, Vec3 targetPos, int formationIndex, int targetEntityId) {
        this.entityId = entityId;
        this.order = order;
        this.targetPos = targetPos;
        this.formationIndex = formationIndex;
        this.targetEntityId = targetEntityId;
    }

    /**
     * The field order must match encode exactly. The order travels as its ordinal, so both sides
     * need the same OrderType constant order, and an ordinal out of range throws.
     */
    public PacketIssueOrder(FriendlyByteBuf buf) {
        this(buf.readInt(), OrderType.values()[buf.readInt()], new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readInt(), buf.readInt());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(order.ordinal());
        buf.writeDouble(targetPos.f_82479_);
        buf.writeDouble(targetPos.f_82480_);
        buf.writeDouble(targetPos.f_82481_);
        buf.writeInt(formationIndex);
        buf.writeInt(targetEntityId);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // handleOnServer runs as queued work rather than on the network thread; the packet is
        // marked handled right away.
        context.enqueueWork(() -> handleOnServer(this, context.getSender()));
        context.setPacketHandled(true);
    }

    /**
     * Applies the order only to a living PMC unit owned by the sender, and only when no
     * UnitOrderEvent listener vetoes it (SemHooks shows the veto's message to the sender).
     */
    public static void handleOnServer(PacketIssueOrder packet, ServerPlayer sender) {
        // The sender is null when the packet did not come from a player connection.
        if (sender == null) return;
        // The id is looked up only in the sender's current level.
        Entity entity = sender.m_9236_().m_6815_(packet.entityId);
        if (!(entity instanceof PmcUnitEntity unit) || !unit.m_6084_()) return;
        // equals is called on the sender's UUID, so a unit with no owner never matches.
        if (!sender.m_20148_().equals(unit.getOwnerUUID())) return;
        // A true result means a listener vetoed the order, and the unit is left unchanged.
        if (SemHooks.onOrderIssued(unit, sender, packet.order, packet.targetPos, packet.formationIndex, packet.targetEntityId)) return;

        // All four fields are overwritten every time, including the move target and attack id for
        // orders that may not use them.
        unit.setOrder(packet.order);
        unit.setMoveToTarget(packet.targetPos);
        unit.setFormationIndex(packet.formationIndex);
        unit.setAttackTargetId(packet.targetEntityId);
    }
}

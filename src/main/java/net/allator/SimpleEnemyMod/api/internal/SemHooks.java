package net.allator.SimpleEnemyMod.api.internal;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.event.DynamicEventFireEvent;
import net.allator.SimpleEnemyMod.api.event.GarrisonSpawnEvent;
import net.allator.SimpleEnemyMod.api.event.UnitGoalsSetupEvent;
import net.allator.SimpleEnemyMod.api.event.UnitLoadoutsLoadingEvent;
import net.allator.SimpleEnemyMod.api.event.UnitOrderEvent;
import net.allator.SimpleEnemyMod.api.event.UnitOwnerChangedEvent;
import net.allator.SimpleEnemyMod.api.event.UnitTargetEvent;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.allator.SimpleEnemyMod.procedural.events.system.DynamicEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;

/**
 * Internal bridge that posts SEM's API events on the NeoForge event bus.
 */
public final class SemHooks {
    /**
     * Holds only static hooks, so it is never instantiated.
     */
    private SemHooks() {}

    /**
     * Posts {@link UnitOrderEvent}. Returns {@code true} if any listener canceled it.
     *
     * <p>If a listener canceled the event and supplied a failure message, this method
     * displays it to {@code sender} as an action-bar message before returning.
     */
    public static boolean onOrderIssued(LivingEntity unit, ServerPlayer sender, OrderType order,
                                         Vec3 targetPos, int formationIndex, int targetEntityId) {
        // post returns the same event instance, so cancellation and the failure message set by
        // listeners are read from it.
        UnitOrderEvent event = NeoForge.EVENT_BUS.post(
                new UnitOrderEvent(unit, sender, order, targetPos, formationIndex, targetEntityId));
        // A cancel without a message is silent; the true flag shows the text on the action bar,
        // not in chat.
        if (event.isCanceled() && event.getFailureMessage() != null) {
            sender.m_5661_(event.getFailureMessage(), true);
        }
        // A true result tells the caller the order was vetoed.
        return event.isCanceled();
    }

    /**
     * Posts {@link UnitTargetEvent.Pre} for a non-null target.
     *
     * @return the event's result, or {@link TriState#DEFAULT} when the target is null.
     */
    public static TriState preSetTarget(AbstractUnit unit, @Nullable LivingEntity newTarget) {
        // Clearing the target never reaches listeners, so they can veto a new target but never its
        // removal.
        if (newTarget == null) return TriState.DEFAULT;
        return NeoForge.EVENT_BUS.post(new UnitTargetEvent.Pre(unit, newTarget)).getResult();
    }

    /** Posts {@link UnitTargetEvent.Post} when the target actually changed. */
    public static void postSetTarget(AbstractUnit unit, @Nullable LivingEntity oldTarget, @Nullable LivingEntity newTarget) {
        // Compares references: re-targeting the same entity instance, or null to null, posts
        // nothing.
        if (oldTarget == newTarget) return;
        NeoForge.EVENT_BUS.post(new UnitTargetEvent.Post(unit, oldTarget, newTarget));
    }

    /**
     * Posts {@link UnitGoalsSetupEvent} with the unit's role and both goal selectors.
     */
    public static void onGoalsSetup(AbstractUnit unit, GoalSelector goalSelector, GoalSelector targetSelector) {
        NeoForge.EVENT_BUS.post(new UnitGoalsSetupEvent(unit, unit.getRole(), goalSelector, targetSelector));
    }

    /**
     * Posts {@link UnitOwnerChangedEvent}, only on the server side, only for a unit already
     * added to the level, and only when the owner value actually changed.
     */
    public static void onOwnerChanged(PmcUnitEntity unit, @Nullable UUID oldOwner, @Nullable UUID newOwner) {
        // Owner changes made client-side or before the unit joins the level post nothing.
        if (unit.m_9236_().m_5776_() || !unit.isAddedToWorld()) return;
        // Null-safe value comparison of the UUIDs: null to null, or an equal UUID, counts as no
        // change.
        if (Objects.equals(oldOwner, newOwner)) return;
        NeoForge.EVENT_BUS.post(new UnitOwnerChangedEvent(unit, oldOwner, newOwner));
    }

    /**
     * Posts {@link DynamicEventFireEvent.Pre}.
     *
     * @return {@code true} if the event was canceled.
     */
    public static boolean preDynamicEvent(ServerLevel level, ServerPlayer player, DynamicEvent event, BlockPos pos) {
        // A true result tells the caller not to fire the event.
        return NeoForge.EVENT_BUS.post(new DynamicEventFireEvent.Pre(level, player, event, pos)).isCanceled();
    }

    /** Posts {@link DynamicEventFireEvent.Post} with the outcome of the event. */
    public static void postDynamicEvent(ServerLevel level, ServerPlayer player, DynamicEvent event, BlockPos pos, boolean success) {
        NeoForge.EVENT_BUS.post(new DynamicEventFireEvent.Post(level, player, event, pos, success));
    }

    /**
     * Posts {@link GarrisonSpawnEvent}.
     *
     * @return {@code true} if the event was canceled.
     */
    public static boolean onGarrisonSpawn(ServerLevel level, BlockPos basePos, boolean isRu) {
        // A true result tells the caller not to spawn the garrison.
        return NeoForge.EVENT_BUS.post(new GarrisonSpawnEvent(level, basePos, isRu)).isCanceled();
    }

    /**
     * Posts {@link UnitLoadoutsLoadingEvent} with the collected loadout file map.
     */
    public static void onLoadoutsLoading(Map<ResourceLocation, JsonElement> files) {
        NeoForge.EVENT_BUS.post(new UnitLoadoutsLoadingEvent(files));
    }
}

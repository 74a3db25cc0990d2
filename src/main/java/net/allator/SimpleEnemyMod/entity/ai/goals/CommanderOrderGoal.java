package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.SemUnitPredicates;
import net.allator.SimpleEnemyMod.entity.ai.navigation.TacticalNavigationHelper;
import net.allator.SimpleEnemyMod.entity.ai.orders.ICommandableMob;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Carries out the movement orders of a commandable unit: follow the owner, hold, move to a point,
 * or take a wedge or column place behind the owner. Fire-control orders are read by
 * RangedGunAttackGoal, and ATTACK_THAT_TARGET by AttackSpecificTargetGoal.
 */
public class CommanderOrderGoal extends Goal {
    private static final double POSITION_REACHED_SQR = 1.5D * 1.5D;
    private static final double FORMATION_SPACING = 2.5D;
    private static final int REPATH_INTERVAL_TICKS = 10;

    private final PathfinderMob mob;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;
    @Nullable
    private OrderType activeOrder;
    @Nullable
    private Vec3 holdPosition;
    private boolean following;
    private int repathTicks;

    public CommanderOrderGoal(PathfinderMob mob, double speed, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * True while an order decides where the unit stands. Follow and formation orders need the owner
     * in the level; the tactical movement goals and cover requests yield while this holds.
     */
    public static boolean holdsMovement(Mob mob) {
        if (!(mob instanceof ICommandableMob commandable) || commandable.getOrder() == null) {
            return false;
        }
        return switch (commandable.getOrder()) {
            case HOLD_POSITION -> true;
            case MOVE_TO_POSITION -> commandable.getMoveToTarget() != null;
            case FOLLOW_COMMANDER, FORM_WEDGE, FORM_COLUMN -> findOwner(mob, commandable) != null;
            default -> false;
        };
    }

    @Override
    public boolean m_8036_() {
        return !SemUnitPredicates.isOnFootMovementSuppressed(this.mob) && holdsMovement(this.mob);
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
        this.activeOrder = null;
    }

    @Override
    public void m_8037_() {
        ICommandableMob commandable = (ICommandableMob) this.mob;
        OrderType order = commandable.getOrder();
        // A new order drops the old walk; HOLD_POSITION keeps the spot the unit had when it came.
        if (order != this.activeOrder) {
            this.activeOrder = order;
            this.holdPosition = this.mob.m_20182_();
            this.following = false;
            this.repathTicks = 0;
            this.mob.m_21573_().m_26573_();
        }
        LivingEntity owner = findOwner(this.mob, commandable);
        Vec3 destination = switch (order) {
            case HOLD_POSITION -> this.holdPosition;
            case MOVE_TO_POSITION -> commandable.getMoveToTarget();
            case FORM_WEDGE, FORM_COLUMN -> owner == null ? null : formationSlot(owner, order, formationIndex());
            default -> owner == null ? null : owner.m_20182_();
        };
        if (destination == null) {
            return;
        }

        double distanceSqr = this.mob.m_20238_(destination);
        boolean move;
        if (order == OrderType.FOLLOW_COMMANDER) {
            // Like a pet: start once the owner is startDistance away, stop within stopDistance.
            if (distanceSqr > this.startDistance * this.startDistance) {
                this.following = true;
            } else if (distanceSqr < this.stopDistance * this.stopDistance) {
                this.following = false;
            }
            move = this.following;
        } else {
            move = distanceSqr > POSITION_REACHED_SQR;
        }

        if (!move) {
            this.mob.m_21573_().m_26573_();
            return;
        }
        if (--this.repathTicks <= 0 || this.mob.m_21573_().m_26571_()) {
            this.repathTicks = REPATH_INTERVAL_TICKS;
            TacticalNavigationHelper.moveTo(this.mob, destination, this.speed);
        }
    }

    private int formationIndex() {
        return this.mob instanceof PmcUnitEntity pmc ? pmc.getFormationIndex() : 0;
    }

    /**
     * Places are counted behind the owner's facing, FORMATION_SPACING apart: the column one behind
     * the other, the wedge alternating left and right with one more row back per pair.
     */
    private static Vec3 formationSlot(LivingEntity owner, OrderType order, int index) {
        double yaw = Math.toRadians(owner.m_146908_());
        Vec3 back = new Vec3(Math.sin(yaw), 0.0D, -Math.cos(yaw));
        Vec3 right = new Vec3(-Math.cos(yaw), 0.0D, -Math.sin(yaw));
        int slot = Math.max(0, index);
        if (order == OrderType.FORM_COLUMN) {
            return owner.m_20182_().m_82549_(back.m_82490_(FORMATION_SPACING * (slot + 1)));
        }
        int row = slot / 2 + 1;
        double side = slot % 2 == 0 ? -1.0D : 1.0D;
        return owner.m_20182_().m_82549_(back.m_82490_(FORMATION_SPACING * row)).m_82549_(right.m_82490_(side * FORMATION_SPACING * row));
    }

    @Nullable
    private static LivingEntity findOwner(Mob mob, ICommandableMob commandable) {
        UUID ownerId = commandable.getOwnerUUID();
        if (ownerId == null || !(mob.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        return level.m_8791_(ownerId) instanceof LivingEntity owner && owner.m_6084_() ? owner : null;
    }
}

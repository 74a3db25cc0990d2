/*
 * A commandable PMC soldier that keeps an owner, a current order, an optional move target, a
 * formation slot and an attack target id, and saves them with its inventory in the entity's save
 * tag. The order packet sets four of these fields through the public setters, and the
 * ICommandableMob getters read them back. setOwner reports every owner change to SemHooks,
 * including the one made while loading. Loadout equipment goes into the inventory rather than
 * straight into equipment slots.
 */
package net.allator.SimpleEnemyMod.entity.unit;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.internal.SemHooks;
import net.allator.SimpleEnemyMod.entity.ai.goals.AttackSpecificTargetGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.NoPlayerHurtByTargetGoal;
import net.allator.SimpleEnemyMod.entity.ai.orders.ICommandableMob;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.inventory.UnitInventoryHandler;

/**
 * PMC soldier: takes the friendly roles, follows the orders of its owner and carries an 18-slot
 * inventory whose slots 0-5 are its equipment.
 */
public class PmcUnitEntity extends AbstractUnit implements ICommandableMob {
    /** RIFLE, SMG, LMG, PISTOL, DMR. */
    private static final String[] GUN_IDS = {"tacz:hk416d", "tacz:hk_mp5a5", "tacz:m249", "tacz:glock_17", "tacz:mk14"};

    /**
     * The handler is built with this unit; equip() and the "Inventory" save entry both go through
     * it.
     */
    private final UnitInventoryHandler inventory = new UnitInventoryHandler(this);
    @Nullable
    private UUID ownerUUID;
    /**
     * FREE_FIRE applies to a new unit and to any save tag that has no "Order" entry.
     */
    private OrderType order = OrderType.FREE_FIRE;
    @Nullable
    private Vec3 moveToTarget;
    private int formationIndex;
    /**
     * -1 is the "no ordered target" value; loading keeps it when the tag has no "AttackTargetId".
     */
    private int attackTargetId = -1;

    public PmcUnitEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected UnitRole getDefaultRole() {
        return UnitRole.FRIENDLY_UNIT;
    }

    @Override
    protected String[] getFactionGunIds() {
        return GUN_IDS;
    }

    /** An ordered target comes first, then retaliation against anyone but players. */
    @Override
    protected void registerTargetGoals() {
        // The ordered target sits at priority 1, ahead of retaliation at 2, and both are added
        // before the superclass's own target goals.
        this.f_21346_.m_25352_(1, new AttackSpecificTargetGoal(this));
        this.f_21346_.m_25352_(2, new NoPlayerHurtByTargetGoal(this));
        super.registerTargetGoals();
    }

    /** Loadout pieces go through the inventory, which mirrors slots 0-5 into the equipment. */
    @Override
    protected void equip(EquipmentSlot slot, ItemStack stack) {
        // Maps each slot to an inventory index, for example CHEST to 4; HEAD and any other slot
        // not listed fall to 5.
        int index = switch (slot) {
            case MAINHAND -> 0;
            case OFFHAND -> 1;
            case FEET -> 2;
            case LEGS -> 3;
            case CHEST -> 4;
            default -> 5;
        };
        this.inventory.setStackInSlot(index, stack);
    }

    public UnitInventoryHandler getInventory() {
        return this.inventory;
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public void setOwner(@Nullable UUID owner) {
        // The previous owner is read before it is overwritten so that the hook receives both the
        // old and the new value.
        UUID oldOwner = this.ownerUUID;
        this.ownerUUID = owner;
        SemHooks.onOwnerChanged(this, oldOwner, owner);
    }

    @Override
    public OrderType getOrder() {
        return this.order;
    }

    @Override
    public void setOrder(OrderType orderType) {
        this.order = orderType;
    }

    @Override
    @Nullable
    public Vec3 getMoveToTarget() {
        return this.moveToTarget;
    }

    public void setMoveToTarget(@Nullable Vec3 moveToTarget) {
        this.moveToTarget = moveToTarget;
    }

    public int getFormationIndex() {
        return this.formationIndex;
    }

    public void setFormationIndex(int formationIndex) {
        this.formationIndex = formationIndex;
    }

    /** -1 when no attack target is ordered. */
    public int getAttackTargetId() {
        return this.attackTargetId;
    }

    public void setAttackTargetId(int attackTargetId) {
        this.attackTargetId = attackTargetId;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, so loading a tag without "Owner" leaves it null.
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        // The order is stored by constant name, and loading uses valueOf, which throws on a name
        // that no longer exists; renaming an OrderType constant breaks older saves.
        tag.m_128359_("Order", this.order.name());
        // X, Y and Z are written together, but loading checks only "MoveTargetX" before reading
        // all three.
        if (this.moveToTarget != null) {
            tag.m_128347_("MoveTargetX", this.moveToTarget.f_82479_);
            tag.m_128347_("MoveTargetY", this.moveToTarget.f_82480_);
            tag.m_128347_("MoveTargetZ", this.moveToTarget.f_82481_);
        }
        tag.m_128405_("FormationIndex", this.formationIndex);
        tag.m_128405_("AttackTargetId", this.attackTargetId);
        tag.m_128365_("Inventory", this.inventory.serializeNBT());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setOwner, so SemHooks also sees the owner restored from the tag.
        if (tag.m_128403_("Owner")) this.setOwner(tag.m_128342_("Owner"));
        if (tag.m_128441_("Order")) this.order = OrderType.valueOf(tag.m_128461_("Order"));
        if (tag.m_128441_("MoveTargetX")) {
            this.moveToTarget = new Vec3(tag.m_128459_("MoveTargetX"), tag.m_128459_("MoveTargetY"), tag.m_128459_("MoveTargetZ"));
        }
        // This is read without a key check; a missing "FormationIndex" reads as 0.
        this.formationIndex = tag.m_128451_("FormationIndex");
        if (tag.m_128441_("AttackTargetId")) this.attackTargetId = tag.m_128451_("AttackTargetId");
        // An absent "Inventory" leaves the current inventory contents untouched.
        if (tag.m_128441_("Inventory")) this.inventory.deserializeNBT(tag.m_128469_("Inventory"));
    }
}

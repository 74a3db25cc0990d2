package net.allator.SimpleEnemyMod.entity.ai.goals;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.allator.SimpleEnemyMod.entity.ai.orders.OrderType;
import net.allator.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public class AttackSpecificTargetGoal extends Goal {

    private final PmcUnitEntity mob;

    public AttackSpecificTargetGoal(PmcUnitEntity mob) {
        this.mob = mob;
        // Claims only the target flag, so goals using other flags can keep running alongside this
        // one.
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return mob.getOrder() == OrderType.ATTACK_THAT_TARGET && mob.getAttackTargetId() != -1;
    }

    @Override
    public void m_8056_() {
        forceUpdateTarget();
    }

    @Override
    public void m_8037_() {
        // Re-resolve the ordered target every 5 ticks
        if (mob.f_19797_ % 5 == 0) {
            forceUpdateTarget();
        }
    }

    private void forceUpdateTarget() {
        // The id may resolve to nothing or to a non-living entity; both cases cancel the order.
        Entity entity = mob.m_9236_().m_6815_(mob.getAttackTargetId());
        if (entity instanceof LivingEntity livingTarget && entity.m_6084_()) {
            mob.m_6710_(livingTarget);
        } else {
            // Target is gone or dead: drop the order and return to free fire
            m_8041_();
        }
    }

    @Override
    public void m_8041_() {
        // A new order that ended this goal stays; only the attack order itself falls back.
        if (mob.getOrder() == OrderType.ATTACK_THAT_TARGET) mob.setOrder(OrderType.FREE_FIRE);
        // With the id back at -1 the start check stays false until a new id is given.
        mob.setAttackTargetId(-1);
        mob.m_6710_(null);
    }
}

package net.allator.SimpleEnemyMod.entity.ai.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;

public class NoPlayerHurtByTargetGoal extends HurtByTargetGoal {

    public NoPlayerHurtByTargetGoal(PathfinderMob pMob, Class<?>... pToIgnoreDamage) {
        super(pMob, pToIgnoreDamage);
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;
        // Reached only when the parent's own checks pass; a player attacker then blocks the goal
        // and clears the mob's current target only when that target is the player.
        LivingEntity potentialTarget = this.f_26135_.m_21188_();
        // Never retaliate against players
        if (potentialTarget instanceof Player) {
            if (this.f_26135_.m_5448_() == potentialTarget) this.f_26135_.m_6710_(null);
            return false;
        }
        return true;
    }
}

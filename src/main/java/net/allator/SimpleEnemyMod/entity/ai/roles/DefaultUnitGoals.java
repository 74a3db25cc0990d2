package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

/**
 * Only a stroll is added at priority 7, so this unit has no squad handshake goal.
 */
public class DefaultUnitGoals extends AbstractUnitGoals {
	@Override
	public void addSpecificGoals(PathfinderMob entity) {
		// Unit Default has no structural patrol. Roam mindlessly.
		entity.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(entity, 1.0));
	}
}

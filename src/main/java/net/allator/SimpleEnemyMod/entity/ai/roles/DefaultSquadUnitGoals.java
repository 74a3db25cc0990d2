/*
 * Builds the enemy squad-member role from the shared enemy goals plus leader following and idle
 * wandering.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SquadUnitHandshakeFollowGoal;

public class DefaultSquadUnitGoals extends AbstractUnitGoals {
	/**
	 * The follow goal shares priority 2 with SeekCoverGoal, and strolling shares 7 with sound
	 * investigation.
	 */
	@Override
	public void addSpecificGoals(PathfinderMob entity) {
		// Squad Subordinate follows the leader.
		entity.f_21345_.m_25352_(2, new SquadUnitHandshakeFollowGoal(entity, 1.1, 15));
		// Strolls around when idle
		entity.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(entity, 1.0));
	}
}

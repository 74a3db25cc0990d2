/*
 * Builds the enemy squad-leader role by adding a leader handshake goal and a long patrol to the
 * shared enemy goal set from AbstractUnitGoals.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.allator.SimpleEnemyMod.entity.ai.goals.LongPatrolGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SquadLeaderHandshakeGoal;

public class DefaultSquadLeaderGoals extends AbstractUnitGoals {
	/**
	 * Runs after every base goal is registered.
	 */
	@Override
	public void addSpecificGoals(PathfinderMob entity) {
		// Squad Commander coordinates and issues instructions.
		entity.f_21345_.m_25352_(1, new SquadLeaderHandshakeGoal(entity, 5, 15));
		// Long distance patrol
		entity.f_21345_.m_25352_(7, new LongPatrolGoal(entity, 1.10, 30));
	}
}

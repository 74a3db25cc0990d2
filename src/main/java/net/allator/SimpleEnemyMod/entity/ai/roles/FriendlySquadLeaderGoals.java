/*
 * Builds the friendly squad-leader role on AbstractFriendlyGoals, adding a leader handshake,
 * commander orders and a long patrol.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.allator.SimpleEnemyMod.entity.ai.goals.CommanderOrderGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.LongPatrolGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SquadLeaderHandshakeGoal;

public class FriendlySquadLeaderGoals extends AbstractFriendlyGoals
{
	@Override
	protected void addSpecificGoals(PathfinderMob entity)
	{
		entity.f_21345_.m_25352_(1, new SquadLeaderHandshakeGoal(entity, 5, 15));
		// Shares priority 3 with MoveToAttackRangeGoal.
		entity.f_21345_.m_25352_(3, new CommanderOrderGoal(entity, 1.1, 10.0f, 3.0f));
		// Priority 7 is otherwise unused in the friendly base set.
		entity.f_21345_.m_25352_(7, new LongPatrolGoal(entity, 1.1, 30));
	}
}

/*
 * Builds the friendly squad-member role from the shared friendly goals plus leader following and
 * idle wandering.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SquadUnitHandshakeFollowGoal;

public class FriendlySquadUnitGoals extends AbstractFriendlyGoals
{
	@Override
	protected void addSpecificGoals(PathfinderMob entity)
	{
		entity.f_21345_.m_25352_(2, new SquadUnitHandshakeFollowGoal(entity, 1.1, 15));
		// Speed modifier 1.0 walks at normal speed; priority 7 is otherwise empty here.
		entity.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(entity, 1.0));
	}
}

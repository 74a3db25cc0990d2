/*
 * Builds the friendly unit role from the shared friendly goals plus commander orders and idle
 * wandering, without the squad goals.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.CommanderOrderGoal;

public class FriendlyUnitGoals extends AbstractFriendlyGoals
{
	@Override
	protected void addSpecificGoals(PathfinderMob entity)
	{
		// Same order goal and arguments as the friendly squad leader uses.
		entity.f_21345_.m_25352_(3, new CommanderOrderGoal(entity, 1.1, 10.0f, 3.0f));
		entity.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(entity, 1.0));
	}
}

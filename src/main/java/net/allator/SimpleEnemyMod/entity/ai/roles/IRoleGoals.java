/*
 * Contract for role classes that register their goals on a mob.
 */
package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;

public interface IRoleGoals {
	void addGoals(PathfinderMob entity);
}

package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.allator.SimpleEnemyMod.config.common.AiShootingConfig;
import net.allator.SimpleEnemyMod.entity.ai.goals.MoveToAttackRangeGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.PeekFromCoverGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.RangedGunAttackGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SeekCoverGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.SmartSquadDoorGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.TacticalInvestigateSoundGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.TacticalManagerGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.TacticalManeuverGoal;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * ================================================================================================
 * Base template for ALL enemy goal assemblies.
 *
 * ## ORDER OF OPERATIONS (READ THIS BEFORE PUTTING PRIORITIES!) ##
 *
 * The goal with the LOWEST priority number (0) has the highest priority.
 * It is like a manager. It decides what the NPC should be doing.
 *
 * The goal with the HIGHEST priority number (9) has the lowest priority.
 * It is only used to do simple idle things.
 *
 * Final Hierarchy:
 *
 * 0   TacticalManagerGoal → Brain
 * 0   FloatGoal → Keeps the NPC afloat in water.
 * 1   SmartSquadDoorGoal → Door handling.
 * 2   SeekCoverGoal → Finds cover.
 * 3   MoveToAttackRangeGoal → Closes distance to the enemy.
 * 4   PeekFromCoverGoal → Swinging out to shoot, then back into cover.
 * 5   TacticalManeuverGoal → Maneuvering while in combat.
 * 6   RangedGunAttackGoal → Shooting.
 * 7   TacticalInvestigateSound → Listens for nearby fights.
 * 8   LookAtPlayerGoal → Stares at players.
 * 9   RandomLookAroundGoal → Random looking around (final priority).
 * ================================================================================================
 */
public abstract class AbstractUnitGoals implements IRoleGoals
{
	/**
	 * The entity must be an AbstractUnit, because several goals cast it. The first registration
	 * already casts, so a mob of another type throws ClassCastException before any goal is added.
	 * The shooting settings are read from AiShootingConfig on every call and passed in as plain
	 * numbers, so the attack goal keeps the values current when it is registered. Those config
	 * entries must hold Double and Integer values or the casts throw. Unlike
	 * AbstractFriendlyGoals, this template fills priority 7 itself with
	 * TacticalInvestigateSoundGoal. Its MoveToAttackRangeGoal takes 90.0 where the friendly one
	 * takes 88.0.
	 */
	@Override
	public void addGoals(PathfinderMob entity)
	{
		// ── PRIORITY 0: BRAIN ──────────────────────────────────────────────
		entity.f_21345_.m_25352_(0, new TacticalManagerGoal((AbstractUnit) entity));

		// ── PRIORITY 0: BASELINE ───────────────────────────────────────────
		// FloatGoal: ensures mobs don't sink to the bottom of the ocean when in water
		entity.f_21345_.m_25352_(0, new FloatGoal(entity));

		// ── PRIORITY 1: UTILITY ────────────────────────────────────────────
		entity.f_21345_.m_25352_(1, new SmartSquadDoorGoal(entity, 6.0)); // Interact/open doors

		// ── PRIORITY 2: TACTICAL SAFETY ────────────────────────────────────
		entity.f_21345_.m_25352_(2, new SeekCoverGoal((AbstractUnit) entity, 1.1, 13)); // Seek cover

		// ── PRIORITY 3: THEATER ────────────────────────────────────────────
		entity.f_21345_.m_25352_(3, new MoveToAttackRangeGoal(entity, 96.0, 90.0, 1.2));

		// ── PRIORITY 4: TACTICAL SAFETY & TASK ──────────────────────────────
		entity.f_21345_.m_25352_(4, new PeekFromCoverGoal((AbstractUnit) entity, 1.1));  // Step out of safety to shoot

		// ── PRIORITY 5: MANEUVERING ─────────────────────────────────────────
		entity.f_21345_.m_25352_(5, new TacticalManeuverGoal((AbstractUnit) entity));   // Strafe & flee

		// ── PRIORITY 6: ENGAGE (SHOOT) ──────────────────────────────────────
		entity.f_21345_.m_25352_(6, new RangedGunAttackGoal(
				entity,
				AiShootingConfig.MAX_SHOOT_DISTANCE.get().floatValue(),
				AiShootingConfig.BASE_SPREAD.get().floatValue(),
				AiShootingConfig.SPREAD_INCREASE.get().floatValue(),
				AiShootingConfig.MIN_BURST.get(),
				AiShootingConfig.MAX_BURST.get(),
				AiShootingConfig.MIN_BURST_COOLDOWN.get(),
				AiShootingConfig.MAX_BURST_COOLDOWN.get()
		));

		// ── PRIORITY 7: INVESTIGATION ───────────────────────────────────────
		entity.f_21345_.m_25352_(7, new TacticalInvestigateSoundGoal((AbstractUnit) entity));

		// ── PRIORITY 8-9: IDLE ──────────────────────────────────────────────
		entity.f_21345_.m_25352_(8, new LookAtPlayerGoal(entity, Player.class, 8.0f));
		// Every subclass also adds a patrol or stroll goal at priority 7, next to the
		// investigation goal registered above.
		entity.f_21345_.m_25352_(9, new RandomLookAroundGoal(entity));

		// Hook for subclasses to add their specific brain goals
		addSpecificGoals(entity);
	}

	/**
	 * Runs last in addGoals, after every base goal is registered. Subclass goals share priorities
	 * with base goals rather than replacing them.
	 */
	protected abstract void addSpecificGoals(PathfinderMob entity);
}

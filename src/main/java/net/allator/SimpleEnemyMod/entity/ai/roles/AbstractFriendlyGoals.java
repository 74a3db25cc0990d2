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
import net.allator.SimpleEnemyMod.entity.ai.goals.TacticalManagerGoal;
import net.allator.SimpleEnemyMod.entity.ai.goals.TacticalManeuverGoal;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * ================================================================================================
 * Base template for ALL friendly NPC goal assemblies.
 *
 * ## ORDER OF OPERATIONS (READ THIS BEFORE PUTTING PRIORITIES!) ##
 *
 * The goal with the LOWEST priority number (0) has the highest priority.
 * It is like a manager. It decides what the NPC should be doing.
 *
 * The goal with the HIGHEST priority number (9) has the lowest priority.
 * It is only used to do simple idle things.
 *
 * Standard Combat Hierarchy:
 * 0   TacticalManagerGoal   → Brain
 * 0   FloatGoal             → Keeps the NPC afloat in water.
 * 1   SmartSquadDoorGoal    → Door handling.
 * 2   SeekCoverGoal         → Finds cover.
 * 3   MoveToAttackRangeGoal → Approach enemy, close distance when too far.
 * 4   PeekFromCoverGoal     → Swinging out to shoot... then back into safety.
 * 5   TacticalManeuverGoal  → Maneuvering while in combat.
 * 6   RangedGunAttackGoal   → Shooting.
 * 8   LookAtPlayerGoal      → Looking at players.
 * 9   RandomLookAroundGoal  → Random looking.
 * ================================================================================================
 */
public abstract class AbstractFriendlyGoals implements IRoleGoals
{
	/**
	 * The entity must be an AbstractUnit, because several goals cast it. The first registration
	 * already casts, so a mob of another type throws ClassCastException before any goal is added.
	 * The shooting settings are read from AiShootingConfig on every call and passed in as plain
	 * numbers, so the attack goal keeps the values current when it is registered. Those config
	 * entries must hold Double and Integer values or the casts throw. MoveToAttackRangeGoal gets
	 * 88.0 as its second argument here, where AbstractUnitGoals passes 90.0. Every other shared
	 * goal takes the same arguments in both templates.
	 */
	@Override
	public void addGoals(PathfinderMob entity)
	{
		// ── PRIORITY 0: BRAIN ──────────────────────────────────────────────
		entity.f_21345_.m_25352_(0, new TacticalManagerGoal((AbstractUnit) entity));

		// ── PRIORITY 0: BASELINE ───────────────────────────────────────────
		entity.f_21345_.m_25352_(0, new FloatGoal(entity));

		// ── PRIORITY 1: UTILITY ────────────────────────────────────────────
		entity.f_21345_.m_25352_(1, new SmartSquadDoorGoal(entity, 6.0)); // Interact/open doors

		// ── PRIORITY 2: TACTICAL SAFETY ────────────────────────────────────
		entity.f_21345_.m_25352_(2, new SeekCoverGoal((AbstractUnit) entity, 1.1, 13)); // Seek cover

		// ── PRIORITY 3: THEATER ────────────────────────────────────────────
		// (Subclasses may add further goals at this priority.)
		entity.f_21345_.m_25352_(3, new MoveToAttackRangeGoal(entity, 96.0, 88.0, 1.2));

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

		// ── PRIORITY 8-9: IDLE ──────────────────────────────────────────────
		entity.f_21345_.m_25352_(8, new LookAtPlayerGoal(entity, Player.class, 8.0f));
		// This template registers nothing at priority 7; every friendly subclass fills that slot
		// with a patrol or a stroll goal.
		entity.f_21345_.m_25352_(9, new RandomLookAroundGoal(entity));

		// Hook for subclasses to add their specific "brain" goals
		addSpecificGoals(entity);
	}

	/**
	 * Runs last in addGoals, after every base goal is registered. Subclass goals therefore sit
	 * beside base goals at shared priorities (1, 2, 3, 7) rather than before them.
	 */
	protected abstract void addSpecificGoals(PathfinderMob entity);
}

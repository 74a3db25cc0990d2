/*
 * Enumerates five tactical combat states: hold, push, cover, retreat and ambush.
 */
package net.allator.SimpleEnemyMod.entity.ai.decision;

public enum TacticalCombatState {
    HOLD,
    PUSH,
    COVER,
    RETREAT,
    AMBUSH;

}

package net.allator.SimpleEnemyMod.entity.unit.util;

/**
 * Behaviour states for a soldier unit, from no combat through fighting, cover and searching.
 */
public enum SoldierState {
    IDLE,            // No active combat
    ENGAGE,          // Actively fighting
    TACTICAL_MOV,    // Moving tactically in combat
    SEEK_COVER,      // Moving to a block that provides protection
    HOLD_COVER,      // Staying put behind cover
    SEARCH           // Searching for the target
}

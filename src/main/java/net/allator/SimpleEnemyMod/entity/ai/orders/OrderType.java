package net.allator.SimpleEnemyMod.entity.ai.orders;

/**
 * Move, formation and fire-control orders share one enum, so setOrder holds only one of them at a
 * time.
 */
public enum OrderType {
    FOLLOW_COMMANDER,    // Follow the commander
    HOLD_POSITION,       // Stay here
    MOVE_TO_POSITION,    // Move to a specific location
    FORM_WEDGE,          // Squad forms up in wedge formation
    FORM_COLUMN,         // Squad forms up in column formation
    CEASE_FIRE,          // Units will not open fire until ordered otherwise
    FREE_FIRE,           // Units may engage targets
    ATTACK_THAT_TARGET   // Attack a specific entity
}

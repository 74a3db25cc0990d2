package net.allator.SimpleEnemyMod.entity.ai.roles;

import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;

/**
 * Interface for entities that provide access to their UnitRole enum
 */
public interface IRoleHolder {
    /**
     * Lets callers read the unit's role without knowing its concrete entity class.
     */
    UnitRole getRole();
}

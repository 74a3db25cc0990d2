/*
 * Holds paired enter and exit levels for the push, cover, retreat and ambush states, chosen by
 * unit role. Since the levels in each pair differ, entering a state and leaving it can use
 * different cut-offs.
 */
package net.allator.SimpleEnemyMod.entity.ai.decision;

import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;

public record TacticalSchmittThresholds(float enterPush, float exitPush, float enterCover, float exitCover, float enterRetreat, float exitRetreat, float enterAmbush, float exitAmbush) {
    /**
     * Leaders get the lowest push entry at 0.7, squad units 0.74 and every other role 0.76. In
     * each set, push and cover enter above their exit level, while retreat and ambush enter below
     * it.
     */
    public static TacticalSchmittThresholds forRole(UnitRole role) {
        if (role == UnitRole.SQUAD_LEADER || role == UnitRole.FRIENDLY_SQUAD_LEADER) {
            return new TacticalSchmittThresholds(0.7f, 0.52f, 0.5f, 0.42f, 0.22f, 0.36f, 0.42f, 0.58f);
        }
        if (role == UnitRole.SQUAD_UNIT || role == UnitRole.FRIENDLY_SQUAD_UNIT) {
            return new TacticalSchmittThresholds(0.74f, 0.55f, 0.48f, 0.4f, 0.2f, 0.34f, 0.45f, 0.6f);
        }
        return new TacticalSchmittThresholds(0.76f, 0.57f, 0.46f, 0.38f, 0.18f, 0.32f, 0.48f, 0.62f);
    }
}

package net.allator.SimpleEnemyMod.entity.ai.roles.utils;

import java.util.function.Supplier;

import net.allator.SimpleEnemyMod.entity.ai.roles.DefaultSquadLeaderGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.DefaultSquadUnitGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.DefaultUnitGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.FriendlySquadLeaderGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.FriendlySquadUnitGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.FriendlyUnitGoals;
import net.allator.SimpleEnemyMod.entity.ai.roles.IRoleGoals;

/**
 * A unit's role. The first three are the hostile (RU, US) roles, the FRIENDLY_* ones the PMC roles.
 * The name is stored in NBT as "UnitRole".
 */
public enum UnitRole {
    DEFAULT(DefaultUnitGoals::new),
    SQUAD_LEADER(DefaultSquadLeaderGoals::new),
    SQUAD_UNIT(DefaultSquadUnitGoals::new),
    FRIENDLY_UNIT(FriendlyUnitGoals::new),
    FRIENDLY_SQUAD_LEADER(FriendlySquadLeaderGoals::new),
    FRIENDLY_SQUAD_UNIT(FriendlySquadUnitGoals::new);

    private final Supplier<IRoleGoals> goals;

    UnitRole(Supplier<IRoleGoals> goals) {
        this.goals = goals;
    }

    /** A fresh goal template for this role. */
    public IRoleGoals createGoals() {
        return goals.get();
    }

    /** An unknown or empty name gives null. */
    public static UnitRole byName(String name) {
        for (UnitRole role : values()) {
            if (role.name().equals(name)) return role;
        }
        return null;
    }
}

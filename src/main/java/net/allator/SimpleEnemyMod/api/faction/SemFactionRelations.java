package net.allator.SimpleEnemyMod.api.faction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Two hooks for overriding how NPC friendliness and friendly fire are
 * resolved. Overrides are consulted in registration order; the first
 * non-DEFAULT answer wins.
 */
public final class SemFactionRelations {
    /**
     * Copy-on-write lists allow registration while a resolve is iterating. There is no removal,
     * and an override added twice is consulted twice.
     */
    private static final List<NpcFriendlinessOverride> NPC_FRIENDLINESS = new CopyOnWriteArrayList<>();
    private static final List<FriendlyFireOverride> FRIENDLY_FIRE = new CopyOnWriteArrayList<>();

    private SemFactionRelations() {
    }

    public static void registerNpcFriendlinessOverride(NpcFriendlinessOverride override) {
        NPC_FRIENDLINESS.add(override);
    }

    public static void registerFriendlyFireOverride(FriendlyFireOverride override) {
        FRIENDLY_FIRE.add(override);
    }

    /**
     * Returns the first non-DEFAULT result from the registered NPC friendliness
     * overrides, or DEFAULT if none decides.
     */
    public static TriState resolveNpcFriendliness(LivingEntity npc, LivingEntity other) {
        // With nothing registered this returns DEFAULT before the loop does the same work.
        if (NPC_FRIENDLINESS.isEmpty()) {
            return TriState.DEFAULT;
        }
        for (NpcFriendlinessOverride override : NPC_FRIENDLINESS) {
            // An override that returns null causes a NullPointerException on the next line. Return
            // DEFAULT to abstain.
            TriState result = override.isFriendly(npc, other);
            // The first non-DEFAULT answer wins, so an earlier-registered override shadows later
            // ones, even those giving the opposite answer.
            if (!result.isDefault()) {
                return result;
            }
        }
        return TriState.DEFAULT;
    }

    /**
     * Returns the first non-DEFAULT result from the registered friendly-fire
     * overrides, or DEFAULT if none decides.
     */
    public static TriState resolveFriendlyFire(Entity victim, Entity attacker) {
        if (FRIENDLY_FIRE.isEmpty()) {
            return TriState.DEFAULT;
        }
        for (FriendlyFireOverride override : FRIENDLY_FIRE) {
            // The arguments are passed as (victim, attacker). An override written for the reverse
            // order gets them swapped.
            TriState result = override.isFriendlyFire(victim, attacker);
            if (!result.isDefault()) {
                return result;
            }
        }
        return TriState.DEFAULT;
    }

    @FunctionalInterface
    public interface NpcFriendlinessOverride {
        /** Returns TRUE to treat as friendly, FALSE hostile, DEFAULT delegate. */
        TriState isFriendly(LivingEntity npc, LivingEntity other);
    }

    @FunctionalInterface
    public interface FriendlyFireOverride {
        /** Returns TRUE or FALSE to decide friendly fire between the actors, DEFAULT delegate. */
        TriState isFriendlyFire(Entity victim, Entity attacker);
    }
}

/*
 * Keeps two lists of mob predicates that any code can add to, and answers whether a mob is
 * suppressed for on-foot movement or for small arms. A mob counts as suppressed when any predicate
 * in the matching list accepts it.
 */
package net.allator.SimpleEnemyMod.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.Mob;

public final class SemUnitPredicates {
    /**
     * Copy-on-write lists let registration run while another thread is checking; each check walks
     * a snapshot, so a predicate added mid-check applies only from the next call.
     */
    private static final List<Predicate<Mob>> ON_FOOT_MOVEMENT_SUPPRESSORS = new CopyOnWriteArrayList<>();
    private static final List<Predicate<Mob>> SMALL_ARMS_SUPPRESSORS = new CopyOnWriteArrayList<>();

    private SemUnitPredicates() {
    }

    public static void registerOnFootMovementSuppressor(Predicate<Mob> predicate) {
        ON_FOOT_MOVEMENT_SUPPRESSORS.add(predicate);
    }

    public static void registerSmallArmsSuppressor(Predicate<Mob> predicate) {
        SMALL_ARMS_SUPPRESSORS.add(predicate);
    }

    public static boolean isOnFootMovementSuppressed(Mob mob) {
        return matches(ON_FOOT_MOVEMENT_SUPPRESSORS, mob);
    }

    public static boolean isSmallArmsSuppressed(Mob mob) {
        return matches(SMALL_ARMS_SUPPRESSORS, mob);
    }

    /**
     * Tests predicates in registration order and stops at the first true, so later ones are not
     * run for that mob; an empty list yields false.
     */
    private static boolean matches(List<Predicate<Mob>> predicates, Mob mob) {
        if (predicates.isEmpty()) {
            return false;
        }
        for (Predicate<Mob> predicate : predicates) {
            if (predicate.test(mob)) {
                return true;
            }
        }
        return false;
    }
}

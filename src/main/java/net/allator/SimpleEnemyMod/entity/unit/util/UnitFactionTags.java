/*
 * Sorts entities into PMC, RU and US factions by whether their entity type carries one of three
 * tags, and decides whether two entities are allies. Every tag test goes through the private isIn
 * check. isSameTaggedFaction feeds isFriendlyFire, which asks the registered relations override
 * first. The isFriendlyTo methods combine tag checks with the faction config flags.
 */
package net.allator.SimpleEnemyMod.entity.unit.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.allator.SimpleEnemyMod.api.faction.SemFactionRelations;
import net.allator.SimpleEnemyMod.config.common.FactionsConfig;
import net.neoforged.neoforge.common.util.TriState;

public final class UnitFactionTags {

    public static final TagKey<EntityType<?>> PMC_UNITS = create("pmc_units");
    public static final TagKey<EntityType<?>> RU_UNITS = create("ru_units");
    public static final TagKey<EntityType<?>> US_UNITS = create("us_units");

    private UnitFactionTags() {
    }

    /**
     * Each tag name is resolved in the simpleenemymod namespace.
     */
    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("simpleenemymod", name));
    }

    public static boolean isPmcUnit(Entity entity) {
        return isIn(entity, PMC_UNITS);
    }

    public static boolean isRuUnit(Entity entity) {
        return isIn(entity, RU_UNITS);
    }

    public static boolean isUsUnit(Entity entity) {
        return isIn(entity, US_UNITS);
    }

    public static boolean isTaggedUnit(Entity entity) {
        return isPmcUnit(entity) || isRuUnit(entity) || isUsUnit(entity);
    }

    public static boolean isSameTaggedFaction(Entity first, Entity second) {
        if (first == null || second == null) {
            return false;
        }

        // A type may carry several tags, and one shared tag is enough: a type tagged both PMC and
        // RU, checked against an RU-only type, gives true.
        return (isPmcUnit(first) && isPmcUnit(second))
                || (isRuUnit(first) && isRuUnit(second))
                || (isUsUnit(first) && isUsUnit(second));
    }

    /**
     * Hitting yourself is never friendly fire. A registered override decides before the faction
     * rules. Players count as PMC allies whatever the config says.
     */
    public static boolean isFriendlyFire(Entity victim, Entity attacker) {
        if (victim == null || attacker == null || victim == attacker) {
            return false;
        }

        TriState override = SemFactionRelations.resolveFriendlyFire(victim, attacker);
        // Only DEFAULT falls through to the tag rules; TRUE or FALSE is returned as is.
        if (override != TriState.DEFAULT) return override == TriState.TRUE;

        if (isSameTaggedFaction(victim, attacker)) {
            return true;
        }

        // This rule runs one way only: a PMC unit hitting a player is friendly fire, but a player
        // hitting a PMC unit returns false here.
        return victim instanceof Player && isPmcUnit(attacker);
    }

    public static boolean isFriendlyToPmc(LivingEntity target) {
        // The config flags are read on every call, so changing them takes effect at once. An
        // RU-only unit and a US-only unit are never friendly through these methods.
        return isPmcUnit(target)
                || (FactionsConfig.RU_UNITS_FRIENDLY.get() && isRuUnit(target))
                || (FactionsConfig.US_UNITS_FRIENDLY.get() && isUsUnit(target));
    }

    public static boolean isFriendlyToRu(LivingEntity target) {
        // The same RU flag that makes RU units friendly to PMC makes PMC units friendly to RU, so
        // that alliance is symmetric.
        return isRuUnit(target) || (FactionsConfig.RU_UNITS_FRIENDLY.get() && isPmcUnit(target));
    }

    public static boolean isFriendlyToUs(LivingEntity target) {
        return isUsUnit(target) || (FactionsConfig.US_UNITS_FRIENDLY.get() && isPmcUnit(target));
    }

    /**
     * Null belongs to no tag, so each public check returns false for null.
     */
    private static boolean isIn(Entity entity, TagKey<EntityType<?>> tag) {
        return entity != null && entity.m_6095_().m_204039_(tag);
    }
}

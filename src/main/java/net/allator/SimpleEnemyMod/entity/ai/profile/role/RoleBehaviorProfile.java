/*
 * Builds a tactical personality from a unit's role and an inferred weapon family. forUnit reads
 * the role, and inferArchetype guesses the family from a scenario tag, then from the class name
 * and held weapon id. The method of then maps the family to a fixed set of numbers adjusted by
 * role. Null units, roles and archetypes fall back to UnitRole.DEFAULT and RIFLEMAN, so every path
 * returns a profile.
 */
package net.allator.SimpleEnemyMod.entity.ai.profile.role;

import com.tacz.guns.api.item.IGun;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Immutable role/weapon-family personality for tactical AI.
 *
 * <p>Role grants squad leadership and cover bias; weapon archetypes provide
 * broad range and discipline differences between riflemen, MG/support units,
 * and pistol-only units.</p>
 */
public record RoleBehaviorProfile(
        UnitRole role,
        Archetype archetype,
        boolean canLeadSquad,
        float confidenceMultiplier,
        float threatMultiplier,
        float advanceBias,
        float coverBias,
        float suppressionSensitivity,
        float preferredMinRange,
        float preferredMaxRange,
        boolean prefersAmbush,
        boolean frontline
) {
    /**
     * Chosen by inferFromText; RIFLEMAN is also the result for null or unmatched text.
     */
    public enum Archetype {
        RIFLEMAN,
        MG,
        SHOTGUN,
        DMR,
        PISTOL,
        SMG,
        SUPPORT
    }

    public static RoleBehaviorProfile forUnit(AbstractUnit unit) {
        UnitRole role = unit != null ? unit.getRole() : UnitRole.DEFAULT;
        return of(role, inferArchetype(unit));
    }

    public static RoleBehaviorProfile of(UnitRole role, Archetype archetype) {
        UnitRole actualRole = role != null ? role : UnitRole.DEFAULT;
        Archetype family = archetype != null ? archetype : Archetype.RIFLEMAN;
        // Only the two leader roles set canLeadSquad and the 1.06 confidence factor, and only the
        // two squad-unit roles add 0.06 cover bias; any other role gets neither.
        boolean leader = actualRole == UnitRole.SQUAD_LEADER || actualRole == UnitRole.FRIENDLY_SQUAD_LEADER;
        boolean squadUnit = actualRole == UnitRole.SQUAD_UNIT || actualRole == UnitRole.FRIENDLY_SQUAD_UNIT;
        float leaderConfidence = leader ? 1.06F : 1.0F;
        float squadCoverBias = squadUnit ? 0.06F : 0.0F;

        // Arguments run confidence, threat, advance, cover, suppression, min range, max range,
        // ambush, frontline. For example, an MG squad leader gets confidence 0.92 × 1.06 = 0.9752
        // and cover 0.18, while an MG squad unit gets 0.92 and 0.24. The switch has no default, so
        // a new Archetype will not compile until it has a case.
        return switch (family) {
            case MG -> new RoleBehaviorProfile(actualRole, family, leader, 0.92F * leaderConfidence, 0.96F, -0.10F,
                    0.18F + squadCoverBias, 0.82F, 14.0F, 42.0F, false, true);
            case SHOTGUN -> new RoleBehaviorProfile(actualRole, family, leader, 0.88F * leaderConfidence, 1.08F, 0.10F,
                    0.06F + squadCoverBias, 1.10F, 4.0F, 13.0F, true, true);
            case DMR -> new RoleBehaviorProfile(actualRole, family, leader, 0.96F * leaderConfidence, 0.90F, -0.18F,
                    0.12F + squadCoverBias, 0.72F, 22.0F, 58.0F, false, true);
            case PISTOL -> new RoleBehaviorProfile(actualRole, family, leader, 0.74F * leaderConfidence, 1.12F, -0.12F,
                    0.18F + squadCoverBias, 1.18F, 5.0F, 16.0F, true, false);
            case SMG -> new RoleBehaviorProfile(actualRole, family, leader, 0.90F * leaderConfidence, 1.04F, 0.05F,
                    0.08F + squadCoverBias, 1.04F, 6.0F, 22.0F, true, true);
            case SUPPORT -> new RoleBehaviorProfile(actualRole, family, leader, 0.62F * leaderConfidence, 1.15F, -0.24F,
                    0.24F + squadCoverBias, 1.22F, 10.0F, 28.0F, false, false);
            // Only the rifleman row varies advance bias by role: 0.04 for leaders, 0 otherwise.
            case RIFLEMAN -> new RoleBehaviorProfile(actualRole, family, leader, 1.0F * leaderConfidence, 1.0F,
                    leader ? 0.04F : 0.0F, squadCoverBias, 1.0F, 10.0F, 34.0F, false, true);
        };
    }

    private static Archetype inferArchetype(AbstractUnit unit) {
        if (unit == null) {
            return Archetype.RIFLEMAN;
        }
        // The tag is lower-cased before matching. A blank tag is skipped, and a tag that maps to
        // RIFLEMAN also falls through, so the tag can only force a non-rifleman family.
        String scenarioProfile = unit.getPersistentData().m_128461_("SemScenarioLoadoutProfile").toLowerCase(Locale.ROOT);
        if (!scenarioProfile.isBlank()) {
            Archetype fromScenario = inferFromText(scenarioProfile);
            if (fromScenario != Archetype.RIFLEMAN) {
                return fromScenario;
            }
        }
        // The class simple name and weapon id are joined with a space and matched as one string,
        // so a hit in either counts under the same first-hit order. For example, a class name
        // containing "support" with an id containing "m249" gives MG.
        String source = (unit.getClass().getSimpleName().toLowerCase(Locale.ROOT) + " " + weaponId(unit.m_21205_()));
        return inferFromText(source);
    }

    /**
     * Plain substring tests, checked in order, and the first hit wins. Because "mg" (but not "smg") is
     * tested first, any text containing it becomes MG even if it also names a shotgun or pistol.
     */
    private static Archetype inferFromText(String source) {
        if (source == null) {
            return Archetype.RIFLEMAN;
        }
        String text = source.toLowerCase(Locale.ROOT);
        // For example, "smg_mp5" has "mg" but also "smg", so MG is skipped and, with no shotgun,
        // DMR or pistol keyword, it reaches SMG.
        if (text.contains("m249") || text.contains("rpk") || text.contains("lmg") || (text.contains("mg") && !text.contains("smg"))) {
            return Archetype.MG;
        }
        if (text.contains("shotgun") || text.contains("m1014") || text.contains("aa12") || text.contains("m870") || text.contains("db_short")) {
            return Archetype.SHOTGUN;
        }
        if (text.contains("dmr") || text.contains("mk14") || text.contains("msks")) {
            return Archetype.DMR;
        }
        if (text.contains("pistol") || text.contains("m9") || text.contains("m1911") || text.contains("glock") || text.contains("taurus")) {
            return Archetype.PISTOL;
        }
        if (text.contains("smg") || text.contains("mp5") || text.contains("ump") || text.contains("p90")) {
            return Archetype.SMG;
        }
        if (text.contains("support")) {
            return Archetype.SUPPORT;
        }
        return Archetype.RIFLEMAN;
    }

    /**
     * A gun gives its own gun id, any other item its registry key. A null or empty stack, or no id,
     * gives "", which matches no keyword.
     */
    private static String weaponId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "";
        }
        IGun gun = IGun.getIGunOrNull(stack);
        ResourceLocation id = gun != null ? gun.getGunId(stack) : ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
    }
}

package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.event.UnitTargetEvent;
import net.allator.SimpleEnemyMod.api.faction.SemFactionRelations;
import net.allator.SimpleEnemyMod.config.common.EffectConfig;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.network.packets.PacketSuppression;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.Test;

/** TaCZ bullets hitting blocks: players and units near the impact are suppressed, idle units react. */
class BulletImpactTest {
    @Test
    void unitBulletsSuppressOnlyPlayersWithinReach() {
        unitFiresBetweenPlayers("ru", 400, 0.225F);
        unitFiresBetweenPlayers("us", 500, 0.225F);
        boolean enabled = EffectConfig.ENABLE_SUPPRESSION.get();
        EffectConfig.ENABLE_SUPPRESSION.set(false);
        try {
            unitFiresBetweenPlayers("ru", 600, 0.0F);
        } finally {
            EffectConfig.ENABLE_SUPPRESSION.set(enabled);
        }
    }

    /**
     * sound_awareness_idle keeps four US units idle in a walled room; a player behind its west wall
     * shoots the wall beside them; first an ally whose bullets an override makes friendly fire, and
     * nothing comes of it. The scenario hands its units back their scenario targets at the end
     * of every tick, so their taking the shooter shows in the API's target event (the scenario's RU
     * shooter, which sees the player, may take him on its own).
     */
    @Test
    void idleUnitsNearAPlayersImpactAreSuppressedHearItAndTakeTheShooter() throws IOException {
        assertTrue(TestServer.run("sem test sound_awareness_idle 400").contains("Test scenario started"));
        Path log = SemScenarioRuntimeManager.get().getCurrentLogFile();
        TestServer.run("join gunner -23 1 9.5", "join ally -23 1 8.5");
        ServerPlayer gunner = player("gunner");
        ServerPlayer ally = player("ally");
        SemFactionRelations.registerFriendlyFireOverride((victim, attacker) -> attacker == ally ? TriState.TRUE : TriState.DEFAULT);
        List<AbstractUnit> idle = units(new Vec3(-16, 1, 9.5), 4);
        assertEquals(4, idle.size());
        List<AbstractUnit> tookGunner = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((UnitTargetEvent.Post e) -> {
            if ((e.getNewTarget() == gunner || e.getNewTarget() == ally) && idle.contains(e.getUnit())) tookGunner.add(e.getUnit());
        });
        // One hit at the default amount (0.24 at most) never reaches the log's 0.30; a stronger one does.
        double amount = TacticalAiConfig.SUPPRESSION_IMPACT_AMOUNT.get();
        TacticalAiConfig.SUPPRESSION_IMPACT_AMOUNT.set(1.0);
        try {
            // A friendly-fire override answering TRUE for the ally's bullets silences them.
            assertEquals(ShootResult.SUCCESS, fire(ally, "ak47", 25.0F, -90.0F));
            TestServer.tick(2);
            assertFalse(logged(log, "SUPPRESSION_APPLIED|GUNFIRE_HEARD", "source=" + ally.m_20148_()));
            assertTrue(tookGunner.isEmpty());
            assertEquals(ShootResult.SUCCESS, fire(gunner, "ak47", 25.0F, -90.0F));
            TestServer.tick(1);
            String source = "source=" + gunner.m_20148_();
            assertTrue(logged(log, "SUPPRESSION_APPLIED", source + " amount="));
            assertTrue(logged(log, "GUNFIRE_HEARD", source + " strength=[.0-9]+ pos=-23.00,1.00,9.50"));
            assertTrue(tookGunner.isEmpty());
            TestServer.tick(1);
            assertEquals(Set.copyOf(idle), Set.copyOf(tookGunner));
        } finally {
            TacticalAiConfig.SUPPRESSION_IMPACT_AMOUNT.set(amount);
            TestServer.run("sem test stop", "leave gunner", "leave ally");
        }
    }

    @Test
    void aPmcUnitsImpactLeavesTheOtherPmcUnitsAlone() {
        TestServer.run("join boss -400 0 400", "op boss", "as boss sem test spawn_pmc 5", "leave boss");
        List<AbstractUnit> pmc = units(new Vec3(-400, 0, 400), 6);
        assertEquals(5, pmc.size());
        AbstractUnit shooter = pmc.get(0);
        assertEquals(ShootResult.SUCCESS, fire(shooter, null, 90.0F, 0.0F));
        TestServer.tick(3);
        for (AbstractUnit unit : pmc.subList(1, 5)) {
            assertEquals(0.0F, unit.getGenericSuppressionLevel());
            assertNull(unit.m_5448_());
        }
        pmc.forEach(AbstractUnit::m_146870_);
    }

    /** The unit fires straight down at its feet; players stand 3.5 and 8 blocks from the impact. */
    private static void unitFiresBetweenPlayers(String faction, int x, float nearAmount) {
        TestServer.run("join spawner " + x + " 0 400", "op spawner", "as spawner sem test spawn_" + faction + " 1", "leave spawner",
                "join near " + (x + 3.5) + " 0 400", "join far " + (x + 8) + " 0 400");
        AbstractUnit unit = units(new Vec3(x, 0, 400), 1).get(0);
        assertEquals(ShootResult.SUCCESS, fire(unit, null, 90.0F, 0.0F));
        TestServer.tick(1);
        unit.m_146870_();
        assertEquals(nearAmount, suppression("near"), 1.0E-6F, faction);
        assertEquals(0.0F, suppression("far"), faction);
        TestServer.run("leave near", "leave far");
    }

    /** One shot through TaCZ; a null gun fires what the shooter holds. */
    private static ShootResult fire(LivingEntity shooter, String gun, float pitch, float yaw) {
        IGunOperator operator = IGunOperator.fromLivingEntity(shooter);
        if (gun != null) {
            ItemStack stack = GunItemBuilder.create().setId(new ResourceLocation("tacz", gun)).build();
            operator.draw(() -> stack);
        }
        return operator.shoot(() -> pitch, () -> yaw);
    }

    private static List<AbstractUnit> units(Vec3 centre, double radius) {
        return TestServer.level().m_45976_(AbstractUnit.class, AABB.m_165882_(centre, radius * 2, 4, radius * 2));
    }

    private static boolean logged(Path log, String type, String message) throws IOException {
        return Files.readAllLines(log).stream()
                .anyMatch(l -> l.matches("\\{\"type\":\"(" + type + ")\".*") && Pattern.compile(message).matcher(l.replace("\\u003d", "=")).find());
    }

    private static float suppression(String name) {
        return PacketSuppression.getClientSuppression(player(name).f_8906_.f_9742_);
    }

    private static ServerPlayer player(String name) {
        return TestServer.get().server.m_6846_().m_11255_(name);
    }
}

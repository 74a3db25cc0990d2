/*
 * Drives the sem event command from the console as a joined, opped player and inspects the units
 * around that player's join point. The first test expects a squad that vanishes once its player
 * leaves, and the second cancels the pre-fire event and expects no units at all.
 */
package net.allator.SimpleEnemyMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.event.DynamicEventFireEvent;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.entity.unit.RUunitEntity;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** /sem event: a squad spawns near the player and leaves with the player. */
class SemEventCommandTest {
    @Test
    void squadSpawnsNearThePlayerAndLeavesWithIt() {
        AABB nearAlice = AABB.m_165882_(new Vec3(200, 0, 200), 24, 8, 24);
        TestServer.run("join alice 200 0 200", "op alice", "as alice sem event ru_squad");
        List<RUunitEntity> squad = TestServer.level().m_45976_(RUunitEntity.class, nearAlice);
        // Counting both roles catches a squad of the right size with the wrong roles, since four
        // must split into one leader and three members.
        assertEquals(4, squad.size());
        assertEquals(1, squad.stream().filter(u -> u.getRole() == UnitRole.SQUAD_LEADER).count());
        assertEquals(3, squad.stream().filter(u -> u.getRole() == UnitRole.SQUAD_UNIT).count());

        TestServer.run("leave alice");
        // One tick after the player leaves must be enough for the squad to go, and the check
        // counts every AbstractUnit, not only RU units.
        TestServer.tick(1);
        assertTrue(TestServer.level().m_45976_(AbstractUnit.class, nearAlice).isEmpty());
    }

    @Test
    void aCanceledPreEventSpawnsNothing() {
        AABB nearDave = AABB.m_165882_(new Vec3(-200, 0, 200), 24, 8, 24);
        // The listener stays on the bus for the rest of the JVM, so it cancels only for the player
        // this test joins and leaves other tests' events untouched.
        NeoForge.EVENT_BUS.addListener((DynamicEventFireEvent.Pre event) -> {
            if (event.getPlayer().m_36316_().getName().equals("dave")) event.setCanceled(true);
        });
        TestServer.run("join dave -200 0 200", "op dave", "as dave sem event us_squad");
        assertTrue(TestServer.level().m_45976_(AbstractUnit.class, nearDave).isEmpty());
        TestServer.run("leave dave");
    }
}

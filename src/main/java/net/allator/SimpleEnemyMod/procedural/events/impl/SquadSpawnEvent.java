/*
 * Builds a squad of one unit type around a block position for one player, spacing the units evenly
 * on a ring. The ring starts at a random angle. The first unit gets the squad-leader role and the
 * rest get the squad-unit role. Each unit is spawned facing the player, and the list of units
 * actually spawned is returned.
 */
package net.allator.SimpleEnemyMod.procedural.events.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.allator.SimpleEnemyMod.procedural.events.system.DynamicEvent;

/**
 * Spawns a small squad of one faction around the position: the first unit is the squad leader,
 * the others squad units, on a ring 4 to 6 blocks out.
 */
public class SquadSpawnEvent extends DynamicEvent {
    private final Supplier<? extends EntityType<? extends AbstractUnit>> type;
    private final int squadSize;

    public SquadSpawnEvent(String id, String name, Supplier<? extends EntityType<? extends AbstractUnit>> type, int squadSize) {
        super(id, name);
        this.type = type;
        this.squadSize = squadSize;
    }

    @Override
    public List<Entity> execute(ServerLevel level, ServerPlayer player, BlockPos pos) {
        List<Entity> spawned = new ArrayList<>();
        // The random starting angle in [0, 2π) turns the whole ring.
        double start = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        for (int i = 0; i < squadSize; i++) {
            // A unit that cannot be created is skipped, so the returned list can be shorter than
            // squadSize.
            AbstractUnit unit = type.get().m_20615_(level);
            if (unit == null) {
                continue;
            }
            // The units are spaced evenly; with a squad of 4 they sit at the start angle plus 0°,
            // 90°, 180° and 270°.
            double angle = start + (Math.PI * 2.0D * i) / squadSize;
            // i % 3 cycles the distance through 4, 5 and 6 blocks, so a squad of 4 stands at 4, 5,
            // 6 and 4.
            double distance = 4.0D + (i % 3);
            // The +0.5 measures from the centre of the block rather than from its corner.
            double x = pos.m_123341_() + 0.5D + Math.cos(angle) * distance;
            double z = pos.m_123343_() + 0.5D + Math.sin(angle) * distance;
            // Each unit faces the player it was spawned for.
            float yaw = (float) Math.toDegrees(Math.atan2(player.m_20189_() - z, player.m_20185_() - x)) - 90.0F;
            unit.m_7678_(x, pos.m_123342_(), z, yaw, 0.0F);
            // Only index 0 becomes the leader, so if index 0 is skipped the squad has no leader.
            unit.setRole(i == 0 ? UnitRole.SQUAD_LEADER : UnitRole.SQUAD_UNIT);
            // Spawn setup uses the local difficulty at the unit's new block, so it has to run
            // after the unit has been moved.
            unit.m_6518_(level, level.m_6436_(unit.m_20183_()), MobSpawnType.COMMAND, null, null);
            unit.m_21530_();
            level.m_7967_(unit);
            spawned.add(unit);
        }
        return spawned;
    }
}

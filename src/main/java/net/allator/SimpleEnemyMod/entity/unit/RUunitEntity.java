package net.allator.SimpleEnemyMod.entity.unit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * RU soldier; takes the default (hostile) roles.
 */
public class RUunitEntity extends AbstractUnit {
    /** RIFLE, SMG, LMG, PISTOL, DMR. */
    private static final String[] GUN_IDS = {"tacz:ak47", "tacz:ump45", "tacz:rpk", "tacz:glock_17", "tacz:msks"};

    public RUunitEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected String[] getFactionGunIds() {
        return GUN_IDS;
    }
}

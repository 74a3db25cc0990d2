package net.allator.SimpleEnemyMod.entity.unit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * US soldier; takes the default (hostile) roles.
 */
public class USunitEntity extends AbstractUnit {
    /** RIFLE, SMG, LMG, PISTOL, DMR. */
    private static final String[] GUN_IDS = {"tacz:m4a1", "tacz:hk_mp5a5", "tacz:m249", "tacz:m1911", "tacz:mk14"};

    public USunitEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected String[] getFactionGunIds() {
        return GUN_IDS;
    }
}

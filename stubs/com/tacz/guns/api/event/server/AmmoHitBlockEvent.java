// Stand-in for TaCZ's AmmoHitBlockEvent (outside mod, not rebuilt): posted on the game bus when a bullet hits a block.
package com.tacz.guns.api.event.server;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;

public class AmmoHitBlockEvent extends Event {
    private final Level level;
    private final BlockHitResult hitResult;
    private final EntityKineticBullet ammo;

    public AmmoHitBlockEvent(Level level, BlockHitResult hitResult, EntityKineticBullet ammo) {
        this.level = level;
        this.hitResult = hitResult;
        this.ammo = ammo;
    }

    public Level getLevel() {
        return level;
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }

    public EntityKineticBullet getAmmo() {
        return ammo;
    }
}

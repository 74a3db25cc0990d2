// Stand-in for TaCZ's GunFireEvent (outside mod, not rebuilt): posted on the game bus for every shot, once per logical side that learns of it.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.LogicalSide;
import net.neoforged.bus.api.Event;

public class GunFireEvent extends Event {
    private final LivingEntity shooter;
    private final LogicalSide logicalSide;

    public GunFireEvent(LivingEntity shooter, LogicalSide logicalSide) {
        this.shooter = shooter;
        this.logicalSide = logicalSide;
    }

    public LivingEntity getShooter() {
        return shooter;
    }

    public LogicalSide getLogicalSide() {
        return logicalSide;
    }
}

package net.allator.SimpleEnemyMod.entity.client.animation.procedural;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Changes armHolder directly; partialTicks gives frame interpolation between ticks.
 */
public interface IProceduralLayer {
    void apply(ModelPart armHolder, Entity entity, float partialTicks);
    boolean isEnabled();
}

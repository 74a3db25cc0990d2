package net.allator.SimpleEnemyMod.entity.client.animation.procedural;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Changes part directly; ageInTicks is the entity age, with frame interpolation between ticks.
 */
public interface IProceduralLayer {
    void apply(ModelPart part, Entity entity, float ageInTicks);
    boolean isEnabled();
}

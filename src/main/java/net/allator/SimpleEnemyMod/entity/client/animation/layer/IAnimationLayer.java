/*
 * A named layer with a priority: canPlay tests whether it may start for an entity and custom
 * animation id, play starts it, and stop ends it.
 */
package net.allator.SimpleEnemyMod.entity.client.animation.layer;

import net.minecraft.world.entity.Entity;
import net.allator.SimpleEnemyMod.entity.client.animation.core.AnimationPriority;

public interface IAnimationLayer {
    String getName();
    AnimationPriority getPriority();
    boolean canPlay(Entity entity, int customAnimationId);
    void play(Entity entity, int customAnimationId);
    void stop();
    boolean isPlaying();
}

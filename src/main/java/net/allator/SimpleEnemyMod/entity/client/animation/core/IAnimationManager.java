/*
 * Animation driver contract: update from an entity and custom animation id, reset, and query
 * playback by name.
 */
package net.allator.SimpleEnemyMod.entity.client.animation.core;

import net.minecraft.world.entity.Entity;

public interface IAnimationManager {


    void update(Entity entity, int customAnimationId);

    void reset();

    boolean isPlaying(String animationName);
}

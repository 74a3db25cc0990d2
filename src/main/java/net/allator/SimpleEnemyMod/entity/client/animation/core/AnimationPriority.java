package net.allator.SimpleEnemyMod.entity.client.animation.core;

/**
 * Priority of an animation layer, lowest first: a layer that can play wins over every layer of a
 * lower priority.
 */
public enum AnimationPriority {
    IDLE,
    MOVEMENT,
    ACTION,
    HURT,
    DEATH
}

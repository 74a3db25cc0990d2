/*
 * Declares a class with no members, so it carries no behaviour.
 */
package net.allator.SimpleEnemyMod.entity.client.animation.layer;

public class PhaseAnimationLayer {}

/*
 * Three range-based strategy constants (long, mid and close) with no behavior attached.
 */
package net.allator.SimpleEnemyMod.entity.unit.util;

public enum StrategyType {
    LONG_RANGE,
    MID_RANGE,
    CLOSE_RANGE
}

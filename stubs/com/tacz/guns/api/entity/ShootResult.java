// Stand-in for TaCZ's ShootResult (outside mod, not rebuilt): why a shot was or was not fired.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS,
    NOT_GUN,
    ID_NOT_EXIST,
    COOL_DOWN
}

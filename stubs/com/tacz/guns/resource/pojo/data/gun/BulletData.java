// Stand-in for TaCZ's BulletData (outside mod, not rebuilt): damage and speed of a gun's bullet.
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {
    private final float damageAmount;
    private final float speed;

    public BulletData(float damageAmount, float speed) {
        this.damageAmount = damageAmount;
        this.speed = speed;
    }

    public float getDamageAmount() {
        return damageAmount;
    }

    /** Blocks per tick. */
    public float getSpeed() {
        return speed;
    }
}

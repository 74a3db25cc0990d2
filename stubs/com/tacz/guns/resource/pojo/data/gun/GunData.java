// Stand-in for TaCZ's GunData (outside mod, not rebuilt): fire rate and bullet of a gun.
package com.tacz.guns.resource.pojo.data.gun;

public class GunData {
    private final int roundsPerMinute;
    private final BulletData bulletData;

    public GunData(int roundsPerMinute, BulletData bulletData) {
        this.roundsPerMinute = roundsPerMinute;
        this.bulletData = bulletData;
    }

    public int getRoundsPerMinute() {
        return roundsPerMinute;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}

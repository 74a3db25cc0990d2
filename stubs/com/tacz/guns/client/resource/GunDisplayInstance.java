// Stand-in for TaCZ's GunDisplayInstance (outside mod, not rebuilt): the client display of one gun.
package com.tacz.guns.client.resource;

import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.pojo.display.gun.MuzzleFlash;

public class GunDisplayInstance {
    private final MuzzleFlash muzzleFlash;
    private final BedrockGunModel gunModel;

    public GunDisplayInstance(MuzzleFlash muzzleFlash, BedrockGunModel gunModel) {
        this.muzzleFlash = muzzleFlash;
        this.gunModel = gunModel;
    }

    public MuzzleFlash getMuzzleFlash() {
        return muzzleFlash;
    }

    public BedrockGunModel getGunModel() {
        return gunModel;
    }
}

// Stand-in for TaCZ's TimelessAPI (outside mod, not rebuilt): plain built-in data for the default gun pack's guns and muzzles.
package com.tacz.guns.api;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.modifier.JsonProperty;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.display.gun.MuzzleFlash;
import com.tacz.guns.client.resource.pojo.model.BonesItem;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.custom.SilenceModifier;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import it.unimi.dsi.fastutil.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Guns and attachments come only from this fixed table, filled once at class load; TaCZ builds
 * these indexes from the gun packs it loads, so packs added or edited change nothing here.
 */
public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();
    private static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new HashMap<>();
    private static final Map<ResourceLocation, GunDisplayInstance> DISPLAYS = new HashMap<>();
    private static final ResourceLocation FLASH_TEXTURE = new ResourceLocation("tacz", "textures/flash/common_muzzle_flash.png");

    static {
        // id, rounds per minute, damage per bullet, bullet speed in blocks per tick, barrel length in pixels
        gun("ak47", 600, 6.0F, 16.0F, 20);
        gun("m4a1", 800, 5.0F, 18.0F, 20);
        gun("hk416d", 800, 5.0F, 18.0F, 18);
        gun("hk_mp5a5", 800, 4.0F, 12.0F, 12);
        gun("ump45", 600, 5.0F, 12.0F, 12);
        gun("m249", 750, 5.0F, 18.0F, 22);
        gun("rpk", 600, 6.0F, 16.0F, 22);
        gun("glock_17", 450, 4.0F, 10.0F, 6);
        gun("m1911", 400, 5.0F, 10.0F, 6);
        gun("mk14", 300, 9.0F, 20.0F, 26);
        gun("msks", 300, 8.0F, 20.0F, 26);
        ATTACHMENTS.put(new ResourceLocation("tacz", "muzzle_silencer_mirage"), new CommonAttachmentIndex(AttachmentType.MUZZLE,
                new AttachmentData(Map.of(SilenceModifier.ID, new JsonProperty<>(Pair.of(0, true))))));
        ATTACHMENTS.put(new ResourceLocation("tacz", "muzzle_brake_pioneer"), new CommonAttachmentIndex(AttachmentType.MUZZLE,
                new AttachmentData(Map.of())));
    }

    private TimelessAPI() {
    }

    private static void gun(String name, int rpm, float damage, float speed, float barrel) {
        ResourceLocation id = new ResourceLocation("tacz", name);
        GUNS.put(id, new CommonGunIndex(new GunData(rpm, new BulletData(damage, speed))));
        // root > gun > muzzle_flash, the muzzle at the end of the barrel (pivots in model pixels)
        BonesItem root = new BonesItem("root", null, List.of(0.0F, 24.0F, 0.0F));
        BonesItem body = new BonesItem("gun", "root", List.of(0.0F, 20.0F, 2.0F));
        // Every gun model is these three fixed bones, with only the muzzle depth taken from the
        // barrel figure; TaCZ loads each gun's display and bedrock model from its pack.
        BonesItem muzzle = new BonesItem("muzzle_flash", "gun", List.of(0.0F, 21.0F, -barrel));
        DISPLAYS.put(id, new GunDisplayInstance(new MuzzleFlash(FLASH_TEXTURE, 1.0F), new BedrockGunModel(List.of(root, body, muzzle))));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : GUNS.get(gunId));
    }

    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation attachmentId) {
        return Optional.ofNullable(attachmentId == null ? null : ATTACHMENTS.get(attachmentId));
    }

    /** The client display of the stack's gun; empty for anything that is not a known gun. */
    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        IGun iGun = IGun.getIGunOrNull(stack);
        ResourceLocation id = iGun == null ? null : iGun.getGunId(stack);
        return Optional.ofNullable(id == null ? null : DISPLAYS.get(id));
    }
}

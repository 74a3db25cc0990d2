// Stand-in for TaCZ's IGunOperator (outside mod, not rebuilt): a living entity's gun handling (draw, shoot), one per entity.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

public final class IGunOperator {
    private static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();

    private final LivingEntity shooter;
    @Nullable
    private Supplier<ItemStack> drawnGun;
    private long lastShotTick = Long.MIN_VALUE / 2;

    private IGunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static synchronized IGunOperator fromLivingEntity(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, IGunOperator::new);
    }

    /** Takes the gun out; later shots use it instead of the main-hand item. */
    public void draw(Supplier<ItemStack> gunItemSupplier) {
        this.drawnGun = gunItemSupplier;
    }

    /**
     * Fires one bullet from the eyes along exactly this pitch and yaw (degrees); spread is the
     * caller's, given through the angles. The gun's rounds per minute set the ticks between shots.
     * Mobs need no ammunition. Each shot posts GunFireEvent for the server side and, when a client
     * runs in this JVM, for the client side.
     */
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack gun = drawnGun != null ? drawnGun.get() : shooter.m_21205_();
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return ShootResult.NOT_GUN;
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(iGun.getGunId(gun));
        if (index.isEmpty()) return ShootResult.ID_NOT_EXIST;
        Level level = shooter.m_9236_();
        long now = level.m_46467_();
        int interval = Math.max(1, Math.round(1200.0F / index.get().getGunData().getRoundsPerMinute()));
        if (now - lastShotTick < interval) return ShootResult.COOL_DOWN;
        lastShotTick = now;
        level.m_7967_(new EntityKineticBullet(level, shooter, index.get().getGunData().getBulletData(), pitch.get(), yaw.get()));
        MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, LogicalSide.SERVER));
        // No network: a client started in this JVM hears of the shot at once, as TaCZ's packet would tell it.
        if (Minecraft.m_91087_() != null) {
            MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, LogicalSide.CLIENT));
        }
        return ShootResult.SUCCESS;
    }
}

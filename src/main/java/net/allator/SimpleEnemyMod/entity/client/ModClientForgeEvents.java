package net.allator.SimpleEnemyMod.entity.client;

import com.tacz.guns.api.event.common.GunFireEvent;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Client only, on the game bus: a unit's shot seen on the client queues its muzzle flash, which the
 * unit renderer draws with the gun.
 */
@Mod.EventBusSubscriber(modid = "simpleenemymod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ModClientForgeEvents {

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        if (event.getLogicalSide() == LogicalSide.CLIENT && event.getShooter() instanceof AbstractUnit unit) {
            NpcMuzzleFlashRenderer.onNpcShoot(unit.m_19879_());
        }
    }
}

/*
 * Enumerates the arm poses for holding a weapon; each constant carries its own description below.
 */
package net.allator.SimpleEnemyMod.entity.client.animation.util;

public enum WeaponPose {
    /**
     * 步枪/长枪瞄准姿态（标准瞄准）
     */
    RIFLE_AIM,
    
    /**
     * 手枪瞄准姿态（单手精确瞄准）
     */
    PISTOL_AIM,
    
    /**
     * 重型武器腰射姿态（盲射/未瞄准）
     */
    HEAVY_HIP_FIRE,
    
    /**
     * 无姿态（不使用手臂控制，让动画系统完全控制）
     */
    NONE
}

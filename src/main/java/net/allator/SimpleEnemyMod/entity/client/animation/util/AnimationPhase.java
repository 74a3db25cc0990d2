package net.allator.SimpleEnemyMod.entity.client.animation.util;

/**
 * 动画阶段枚举
 * 
 * 定义动画播放的生命周期阶段
 */
public enum AnimationPhase {
    /**
     * 进入阶段：从当前状态过渡到循环状态
     */
    ENTER,
    
    /**
     * 循环阶段：持续播放的主动画
     */
    LOOP,
    
    /**
     * 退出阶段：回到空闲状态
     */
    EXIT
}

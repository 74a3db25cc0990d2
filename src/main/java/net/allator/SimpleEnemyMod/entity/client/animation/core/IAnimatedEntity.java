package net.allator.SimpleEnemyMod.entity.client.animation.core;

/**
 * 动画实体接口
 */
public interface IAnimatedEntity {
    
    /**
     * 当动画 Variant 被选择时调用
     *
     * @param variant 选中的 Variant 名称
     * @param index   选中的 Variant 索引
     */
    void onAnimationVariantSelected(String variant, int index);
}

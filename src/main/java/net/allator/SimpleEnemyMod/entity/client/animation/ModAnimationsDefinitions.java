package net.allator.SimpleEnemyMod.entity.client.animation;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Keyframe clips of the unit model. The keyframes are missing, so every clip is a blank
 * placeholder of its length: playing it leaves the parts in their reset pose.
 */
public class ModAnimationsDefinitions {

    public static final AnimationDefinition UNIT_IDLE = AnimationDefinition.Builder.m_232275_(2.0F).m_232274_().m_232278_();

    public static final AnimationDefinition UNIT_WALK = AnimationDefinition.Builder.m_232275_(1.0F).m_232274_().m_232278_();

    /**
     * Picked by the unit's hurt variant index.
     */
    public static final AnimationDefinition[] UNIT_HURT_VARIANTS = {
            AnimationDefinition.Builder.m_232275_(0.5F).m_232278_(),
            AnimationDefinition.Builder.m_232275_(0.5F).m_232278_(),
            AnimationDefinition.Builder.m_232275_(0.5F).m_232278_()
    };

    public static final AnimationDefinition UNIT_DEATH = AnimationDefinition.Builder.m_232275_(1.5F).m_232278_();

    /**
     * Played instead of UNIT_DEATH when the killing hit came from behind.
     */
    public static final AnimationDefinition UNIT_DEATH_BACK = AnimationDefinition.Builder.m_232275_(1.5F).m_232278_();
}

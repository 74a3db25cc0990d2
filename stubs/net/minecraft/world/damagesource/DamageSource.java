// Stand-in for Minecraft's DamageSource (host code, not rebuilt): what dealt damage, and who caused it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Keys on a message id rather than a damage type; no explicit source position.
 */
public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    @Nullable
    public Vec3 m_7270_() {
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}

// Stand-in for TaCZ's EntityKineticBullet (outside mod, not rebuilt): a bullet that flies straight, hurts the first living entity in its path, and reports block hits.
package com.tacz.guns.entity;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import com.tacz.guns.resource.pojo.data.gun.BulletData;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class EntityKineticBullet extends Entity {
    /** Ticks a bullet flies before it is dropped. */
    private static final int MAX_LIFE_TICKS = 100;

    @Nullable
    private Entity owner;
    private float damage;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    /** A bullet at the shooter's eyes, moving along pitch and yaw (degrees) at the bullet's speed. */
    public EntityKineticBullet(Level level, LivingEntity shooter, BulletData bullet, float pitch, float yaw) {
        this(GunMod.BULLET.get(), level);
        this.owner = shooter;
        this.damage = bullet.getDamageAmount();
        Vec3 eye = shooter.m_146892_();
        this.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(yaw);
        Vec3 dir = new Vec3(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
        this.m_20256_(dir.m_82490_(bullet.getSpeed()));
    }

    /** getOwner: the shooter, or null for a bullet made without one. */
    @Nullable
    public Entity m_19749_() {
        return owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = this.m_9236_();
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(this.m_20184_());
        BlockHitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        // The nearest living entity whose box the segment from..to crosses, never the shooter.
        LivingEntity victim = null;
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level.m_6249_(this, new AABB(from, to).m_82400_(1.0D),
                e -> e instanceof LivingEntity && e != owner && e.m_6084_())) {
            Optional<Vec3> hit = entity.m_20191_().m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < nearest) {
                nearest = from.m_82557_(hit.get());
                victim = (LivingEntity) entity;
            }
        }
        if (victim != null) {
            // Every bullet counts: the hurt cooldown of the last hit does not swallow the next one.
            victim.f_19802_ = 0;
            victim.m_6469_(damageSource(level), damage);
            this.m_146870_();
        } else if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            MinecraftForge.EVENT_BUS.post(new AmmoHitBlockEvent(level, blockHit, this));
            this.m_146870_();
        } else {
            this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            if (this.f_19797_ > MAX_LIFE_TICKS) this.m_146870_();
        }
    }

    private DamageSource damageSource(Level level) {
        if (owner instanceof Player player) return level.m_269111_().m_269075_(player);
        if (owner instanceof LivingEntity living) return level.m_269111_().m_269333_(living);
        return level.m_269111_().m_269264_();
    }
}

// Stand-in for Minecraft's MoveControl (host code, not rebuilt): turns a wanted position or strafe into the mob's walking input.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speedModifier;
        if (f_24981_ != Operation.JUMPING) {
            f_24981_ = Operation.MOVE_TO;
        }
    }

    /**
     * A wanted position turns the mob toward it (90 degrees a tick at most) and walks, jumping when
     * the spot is higher than a step and close.
     */
    public void m_8126_() {
        float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
        if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_();
            double dy = f_24976_ - f_24974_.m_20186_();
            double dz = f_24977_ - f_24974_.m_20189_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7D) {
                f_24974_.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0F));
            f_24974_.m_7910_(speed);
            if (dy > 0.6D && dx * dx + dz * dz < Math.max(1.0F, f_24974_.m_20205_())) {
                // On a ladder the jump input climbs, so it is given every tick instead of once.
                f_24974_.m_21569_().m_24901_();
                if (!f_24974_.m_6147_()) {
                    f_24981_ = Operation.JUMPING;
                }
            }
        } else if (f_24981_ == Operation.JUMPING) {
            f_24974_.m_7910_(speed);
            if (f_24974_.m_20096_()) {
                f_24981_ = Operation.WAIT;
            }
        } else {
            f_24974_.m_21564_(0.0F);
        }
    }

    protected float m_24991_(float from, float to, float maxChange) {
        float diff = Mth.m_14177_(to - from);
        return from + Math.max(-maxChange, Math.min(maxChange, diff));
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        JUMPING
    }
}

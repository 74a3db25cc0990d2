// Stand-in for Minecraft's LookControl (host code, not rebuilt): turns the mob's head and pitch toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.util.Mth;

public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_24940_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24946_(double x, double y, double z) {
        // Fixed 10 and 40; Minecraft reads these from the mob's head turn speed and maximum head
        // pitch.
        m_24950_(x, y, z, 10.0F, 40.0F);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_24938_ = yMaxRotSpeed;
        f_24939_ = xMaxRotAngle;
        f_24940_ = 2;
    }

    /** While a look is wanted (it lasts two ticks) the head turns toward it, else it drifts back to the body. */
    public void m_8128_() {
        // Unlike Minecraft, nothing here keeps the head near the body's facing while the mob
        // follows a path.
        if (f_24940_ > 0) {
            f_24940_--;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0D / Math.PI));
            f_24937_.m_5616_(rotateTowards(f_24937_.m_6080_(), yaw, f_24938_));
            f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), pitch, f_24939_));
        } else {
            f_24937_.m_5616_(rotateTowards(f_24937_.m_6080_(), f_24937_.f_20883_, 10.0F));
        }
    }

    private static float rotateTowards(float from, float to, float maxChange) {
        float diff = Mth.m_14177_(to - from);
        return from + Math.max(-maxChange, Math.min(maxChange, diff));
    }
}

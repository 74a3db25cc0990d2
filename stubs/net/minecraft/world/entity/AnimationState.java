// Stand-in for Minecraft's AnimationState (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

/** Whether a clip runs, and the clip clock's last time in milliseconds (Long.MAX_VALUE when stopped). */
public class AnimationState {
    private long lastTime = Long.MAX_VALUE;

    public void m_216977_(int tickCount) {
        lastTime = tickCount * 1000L / 20L;
    }

    public void m_216982_(int tickCount) {
        if (!m_216984_()) {
            m_216977_(tickCount);
        }
    }

    public void m_246184_(boolean condition, int tickCount) {
        if (condition) {
            m_216982_(tickCount);
        } else {
            m_216973_();
        }
    }

    public void m_216973_() {
        lastTime = Long.MAX_VALUE;
    }

    /** updateTime: moves a running clip's clock to the given age (the speed only scales keyframes, which this version has none of). */
    public void m_216974_(float ageInTicks, float speed) {
        if (m_216984_()) {
            lastTime = (long) Math.floor(ageInTicks * 1000.0F / 20.0F);
        }
    }

    public boolean m_216984_() {
        return lastTime != Long.MAX_VALUE;
    }
}

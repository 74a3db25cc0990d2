// Stand-in for Minecraft's Vec2 (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.phys;

public class Vec2 {
    /** y (for a rotation: the yaw) */
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.f_82471_ = y;
    }
}

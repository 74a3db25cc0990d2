// Stand-in for Minecraft's EntityDataSerializers (host code, not rebuilt): only the value types this mod syncs.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
    };
}

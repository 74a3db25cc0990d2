// Stand-in for Minecraft's Entity (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.CapabilityRegistry;
import net.neoforged.neoforge.capabilities.EntityCapability;

/**
 * Holds an entity's position, box, motion, rotation, removal state and saved data, and moves it
 * against block shapes only. Unlike vanilla, it keeps no previous-tick position or rotation, no
 * custom name and no fire, air or riding state.
 */
public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19864_;
    public boolean f_19812_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    private boolean addedToWorld;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData();
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** Once per server tick; the base tick counts it, subclasses add their work. */
    public void m_8119_() {
        m_6075_();
    }

    /**
     * Only counts the tick; vanilla's baseTick also updates fire, fluid contact and air supply.
     */
    public void m_6075_() {
        f_19797_++;
    }

    // ---- position, rotation, size ----

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return blockPosition;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.m_274561_(x, y, z);
        float half = m_20205_() / 2.0F;
        bb = new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /**
     * Sets no previous position or rotation, which vanilla's moveTo also updates.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        m_146926_(xRot);
        m_6034_(x, y, z);
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** getViewYRot: the yaw the view vector uses; living entities look with their head. */
    protected float m_5675_(float partialTick) {
        return m_146908_();
    }

    public Vec3 m_20252_(float partialTick) {
        double pitch = m_146909_() * (Math.PI / 180.0D);
        double yaw = -m_5675_(partialTick) * (Math.PI / 180.0D);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Direction m_6350_() {
        return Direction.m_122364_(m_146908_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- movement ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20096_() {
        return onGround;
    }

    /** Adds the input, turned by the yaw, to the motion (vanilla moveRelative). */
    public void m_19920_(float amount, Vec3 input) {
        double lengthSqr = input.m_82556_();
        if (lengthSqr < 1.0E-7D) {
            return;
        }
        Vec3 scaled = (lengthSqr > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(m_146908_() * (Math.PI / 180.0D));
        double cos = Math.cos(m_146908_() * (Math.PI / 180.0D));
        m_20256_(deltaMovement.m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    /**
     * Moves by the delta against the block collision boxes of the level, axis by axis (Y, X, Z), and
     * steps up to 0.6 blocks when a horizontal move is blocked on the ground.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        // Only block shapes are collected, and the MoverType argument is ignored; vanilla also
        // collides with the world border and hard-collision entities, and takes the step height
        // from the entity rather than a fixed 0.6.
        List<AABB> boxes = collisionBoxes(bb.m_82369_(delta).m_82377_(0.0D, 0.6D, 0.0D));
        Vec3 allowed = collide(bb, delta, boxes);
        boolean blockedHorizontally = allowed.f_82479_ != delta.f_82479_ || allowed.f_82481_ != delta.f_82481_;
        boolean landing = onGround || (delta.f_82480_ < 0.0D && allowed.f_82480_ != delta.f_82480_);
        if (blockedHorizontally && landing) {
            Vec3 stepped = collide(bb, new Vec3(delta.f_82479_, 0.6D, delta.f_82481_), boxes);
            AABB raised = bb.m_82386_(stepped.f_82479_, stepped.f_82480_, stepped.f_82481_);
            Vec3 down = collide(raised, new Vec3(0.0D, -stepped.f_82480_ + delta.f_82480_, 0.0D), boxes);
            stepped = stepped.m_82549_(down);
            if (horizontalSqr(stepped) > horizontalSqr(allowed)) {
                allowed = stepped;
            }
        }
        bb = bb.m_82386_(allowed.f_82479_, allowed.f_82480_, allowed.f_82481_);
        position = new Vec3((bb.f_82288_ + bb.f_82291_) / 2.0D, bb.f_82289_, (bb.f_82290_ + bb.f_82293_) / 2.0D);
        blockPosition = BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
        boolean hitX = allowed.f_82479_ != delta.f_82479_;
        boolean hitZ = allowed.f_82481_ != delta.f_82481_;
        f_19862_ = hitX || hitZ;
        boolean hitY = allowed.f_82480_ != delta.f_82480_;
        onGround = hitY && delta.f_82480_ < 0.0D;
        if (onGround) {
            f_19789_ = 0.0F;
        } else if (allowed.f_82480_ < 0.0D) {
            f_19789_ -= (float) allowed.f_82480_;
        }
        deltaMovement = new Vec3(hitX ? 0.0D : deltaMovement.f_82479_, hitY ? 0.0D : deltaMovement.f_82480_,
                hitZ ? 0.0D : deltaMovement.f_82481_);
    }

    private static double horizontalSqr(Vec3 v) {
        return v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_;
    }

    /** World-space collision boxes of every block whose cell meets the area. */
    List<AABB> collisionBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int minX = (int) Math.floor(area.f_82288_), maxX = (int) Math.floor(area.f_82291_);
        int minY = (int) Math.floor(area.f_82289_) - 1, maxY = (int) Math.floor(area.f_82292_);
        int minZ = (int) Math.floor(area.f_82290_), maxZ = (int) Math.floor(area.f_82293_);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                    for (AABB box : shape.m_83299_()) {
                        boxes.add(box.m_82386_(x, y, z));
                    }
                }
            }
        }
        return boxes;
    }

    /** The part of the delta the box can travel before it meets one of the boxes. */
    static Vec3 collide(AABB box, Vec3 delta, List<AABB> boxes) {
        double dy = delta.f_82480_;
        for (AABB b : boxes) {
            if (overlaps(box.f_82288_, box.f_82291_, b.f_82288_, b.f_82291_) && overlaps(box.f_82290_, box.f_82293_, b.f_82290_, b.f_82293_)) {
                dy = clip(dy, box.f_82289_, box.f_82292_, b.f_82289_, b.f_82292_);
            }
        }
        box = box.m_82386_(0.0D, dy, 0.0D);
        double dx = delta.f_82479_;
        for (AABB b : boxes) {
            if (overlaps(box.f_82289_, box.f_82292_, b.f_82289_, b.f_82292_) && overlaps(box.f_82290_, box.f_82293_, b.f_82290_, b.f_82293_)) {
                dx = clip(dx, box.f_82288_, box.f_82291_, b.f_82288_, b.f_82291_);
            }
        }
        box = box.m_82386_(dx, 0.0D, 0.0D);
        double dz = delta.f_82481_;
        for (AABB b : boxes) {
            if (overlaps(box.f_82288_, box.f_82291_, b.f_82288_, b.f_82291_) && overlaps(box.f_82289_, box.f_82292_, b.f_82289_, b.f_82292_)) {
                dz = clip(dz, box.f_82290_, box.f_82293_, b.f_82290_, b.f_82293_);
            }
        }
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlaps(double min, double max, double otherMin, double otherMax) {
        return max > otherMin + 1.0E-7D && min < otherMax - 1.0E-7D;
    }

    private static double clip(double d, double min, double max, double otherMin, double otherMax) {
        if (d > 0.0D && max <= otherMin + 1.0E-7D) {
            return Math.min(d, otherMin - max);
        }
        if (d < 0.0D && min >= otherMax - 1.0E-7D) {
            return Math.max(d, otherMax - min);
        }
        return d;
    }

    /**
     * Tests only the fluid in the entity's block cell; vanilla reads a flag updated each tick from
     * the fluid the bounding box touches.
     */
    public boolean m_20069_() {
        return level.m_8055_(blockPosition).m_60819_().m_205070_(FluidTags.f_13131_);
    }

    /**
     * Bubble columns are ignored here; vanilla also counts them.
     */
    public boolean m_20072_() {
        return m_20069_();
    }

    /** setGlowingTag: the outline is only drawn, and the stand-in draws no outlines. */
    public void m_146915_(boolean glowing) {
    }

    // ---- life ----

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    /**
     * Only records the first reason; vanilla also dismounts the entity and notifies the level's
     * entity callback.
     */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean isAddedToWorld() {
        return addedToWorld;
    }

    public void onAddedToWorld() {
        addedToWorld = true;
    }

    public void onRemovedFromWorld() {
        addedToWorld = false;
    }

    // ---- names and commands ----

    public Component m_7755_() {
        return Component.m_237115_(type.m_20675_());
    }

    /**
     * No custom names exist here, so this is always the type name; vanilla prefers a custom name
     * when set.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    @Override
    public void m_213846_(Component message) {
    }

    // ---- data ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public <T, C> T getCapability(EntityCapability<T, C> capability, C context) {
        return CapabilityRegistry.lookup(this, capability, context);
    }

    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return getCapability(capability, null);
    }

    /**
     * Writes only these keys; vanilla also saves air, fire, portal cooldown, custom name and other
     * flags.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", f_19820_);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        // A list of the wrong length leaves the value unchanged, and motion is not bounded;
        // vanilla reads missing entries as zero and zeroes motion components above 10.
        if (motion.size() == 3) {
            m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
        }
        if (pos.size() == 3) {
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) {
            f_19820_ = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.m_128500_(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                m_7755_().getString(), id, m_20185_(), m_20186_(), m_20189_());
    }

    /**
     * Has three of vanilla's five reasons; UNLOADED_TO_CHUNK and CHANGED_DIMENSION are absent.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER
    }
}

// Stand-in for Minecraft's LivingEntity (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/**
 * Adds health, equipment, damage, death and walking physics to Entity, reading attributes from the
 * type's default supplier with no modifiers.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float speed;
    private float lastHurt;
    private int noJumpDelay;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    public float f_20885_;
    public float f_20883_;
    public int f_20916_;
    public int f_20919_;
    protected boolean f_20890_;
    protected boolean f_20899_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected int f_20891_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.m_22297_(type);
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    // ---- attributes and health ----

    public double m_21133_(Attribute attribute) {
        return attributes.m_22245_(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /** Armour points: the ARMOR attribute plus the defense of worn armour items. */
    public int m_21230_() {
        double armor = m_21133_(Attributes.f_22284_);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (m_6844_(slot).m_41720_() instanceof ArmorItem armorItem && armorItem.m_40402_() == slot) {
                armor += armorItem.m_40404_();
            }
        }
        return (int) armor;
    }

    // ---- damage and death ----

    /** Hurts with the vanilla invulnerability window: within it only the excess over the last hit counts. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || f_20890_ || m_21224_()) {
            return false;
        }
        f_20891_ = 0;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        // No knockback, shield blocking or hurt events happen here, unlike vanilla.
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Armour absorbs part of the damage: 4% per effective armour point, at most 80%. */
    protected void m_6475_(DamageSource source, float amount) {
        float armor = m_21230_();
        // This is vanilla's armour formula with toughness taken as zero; enchantment protection,
        // absorption and armour-bypassing sources are not handled.
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / 2.0F));
        m_21153_(health - amount * (1.0F - effective / 25.0F));
    }

    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) {
            return;
        }
        // No loot, experience or kill credit is given, unlike vanilla's die.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        f_20890_ = true;
    }

    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(@Nullable LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public boolean m_142065_() {
        return !m_5833_() && m_6084_();
    }

    public boolean m_142066_() {
        return m_142065_();
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_142066_();
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82554_(from) > 128.0D) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    // ---- rotation ----

    public float m_6080_() {
        return f_20885_;
    }

    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    @Override
    protected float m_5675_(float partialTick) {
        return f_20885_;
    }

    // ---- ticking and movement ----

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_21224_()) {
            m_6153_();
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            m_6703_(null);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
        // Sets the body yaw straight to the yaw; vanilla turns the body gradually toward the head
        // and motion.
        f_20883_ = m_146908_();
    }

    public void m_8107_() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else {
            m_6140_();
        }
        // Vanilla also rises in water or lava here and zeroes tiny motion below 0.003.
        if (f_20899_ && m_20096_() && noJumpDelay == 0) {
            m_6135_();
            noJumpDelay = 10;
        } else if (!f_20899_) {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    /** serverAiStep: the AI's part of a tick. */
    protected void m_6140_() {
    }

    protected void m_6135_() {
        Vec3 motion = m_20184_();
        // Fixed at 0.42; vanilla scales by block jump factor and adds jump boost.
        m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
    }

    /** Ground friction 0.6, air drag 0.91, gravity 0.08; on a ladder the fall is slowed and a push climbs. */
    public void m_7023_(Vec3 input) {
        boolean grounded = m_20096_();
        // Friction is fixed at 0.6 whatever the block below, with no water, lava or effect-driven
        // travel, unlike vanilla.
        float inertia = grounded ? 0.6F * 0.91F : 0.91F;
        m_19920_(grounded ? speed * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F, input);
        if (m_6147_()) {
            Vec3 motion = m_20184_();
            f_19789_ = 0.0F;
            m_20334_(Math.max(-0.15D, Math.min(0.15D, motion.f_82479_)), Math.max(-0.15D, motion.f_82480_),
                    Math.max(-0.15D, Math.min(0.15D, motion.f_82481_)));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        if ((f_19862_ || f_20899_) && m_6147_()) {
            motion = new Vec3(motion.f_82479_, 0.2D, motion.f_82481_);
        }
        m_20334_(motion.f_82479_ * inertia, (motion.f_82480_ - 0.08D) * 0.98D, motion.f_82481_ * inertia);
    }

    public boolean m_6147_() {
        // Only ladders count; vanilla uses the climbable block tag and open trapdoors above
        // ladders.
        return !m_5833_() && m_9236_().m_8055_(m_20183_()).m_60734_() instanceof LadderBlock;
    }

    public float m_6113_() {
        return speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    public void m_21564_(float zza) {
        f_20902_ = zza;
    }

    public void m_6862_(boolean jumping) {
        f_20899_ = jumping;
    }

    public int m_21216_() {
        return f_20891_;
    }

    // ---- save data ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
    }
}

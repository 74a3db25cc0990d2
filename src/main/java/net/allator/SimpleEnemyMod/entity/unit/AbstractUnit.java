package net.allator.SimpleEnemyMod.entity.unit;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.api.faction.SemFactionRelations;
import net.allator.SimpleEnemyMod.api.internal.SemHooks;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.decision.CombatDecisionContext;
import net.allator.SimpleEnemyMod.entity.ai.decision.TacticalCombatState;
import net.allator.SimpleEnemyMod.entity.ai.goals.VerticalAwareTargetGoal;
import net.allator.SimpleEnemyMod.entity.ai.navigation.LadderRouteNavigator;
import net.allator.SimpleEnemyMod.entity.ai.navigation.NavigationSoftObstacleHelper;
import net.allator.SimpleEnemyMod.entity.ai.roles.IRoleHolder;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;
import net.allator.SimpleEnemyMod.entity.ai.squad.SquadCombatMemory;
import net.allator.SimpleEnemyMod.entity.ai.squad.SquadContext;
import net.allator.SimpleEnemyMod.entity.client.animation.config.UnitAnimationManager;
import net.allator.SimpleEnemyMod.entity.client.animation.core.IAnimatedEntity;
import net.allator.SimpleEnemyMod.entity.unit.util.SoldierState;
import net.allator.SimpleEnemyMod.entity.unit.util.StrategyType;
import net.allator.SimpleEnemyMod.entity.unit.util.UnitFactionTags;
import net.allator.SimpleEnemyMod.scenario.SemScenarioRuntimeManager;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Base of every soldier. Holds the state that the goals, the decision layer, navigation,
 * suppression and hearing share, picks its goals by role, and takes its loadout at spawn.
 */
public abstract class AbstractUnit extends PathfinderMob implements IRoleHolder, IAnimatedEntity {
    /** Set when the killing hit came from behind the unit; the model then plays the back death. */
    public static final EntityDataAccessor<Boolean> BACK_DEATH = SynchedEntityData.m_135353_(AbstractUnit.class, EntityDataSerializers.f_135035_);

    /** Loadout profiles in the order of each faction's gun id table. MIXED picks one of them. */
    private static final String[] LOADOUT_PROFILES = {"RIFLE", "SMG", "LMG", "PISTOL", "DMR"};
    private static final int HURT_VARIANTS = 3;
    private static final int HURT_ANIMATION_TICKS = 10;
    private static final double TARGET_VERTICAL_RANGE = 24.0D;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState hurtAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    public int currentHurtVariant;
    private int hurtAnimationTicks;
    private double lastAnimX = Double.NaN;
    private double lastAnimZ = Double.NaN;
    @Nullable
    private UnitAnimationManager animationManager;

    /**
     * No initializer: goals are set up from the Mob constructor, before field initializers run.
     */
    @Nullable
    private UnitRole role;

    private SoldierState soldierState = SoldierState.IDLE;
    @Nullable
    private StrategyType strategy;
    private TacticalCombatState tacticalCombatState = TacticalCombatState.HOLD;
    @Nullable
    private BlockPos coverBlock;
    @Nullable
    private BlockPos coverSearchOrigin;
    @Nullable
    private Vec3 lastKnownTargetPos;
    private long lastSeenTargetTick;

    @Nullable
    private CombatDecisionContext lastCombatDecisionContext;
    private int movementLockTicks;

    private float genericSuppressionLevel;
    @Nullable
    private UUID lastSuppressionSource;
    private long lastSuppressionTick;

    @Nullable
    private Vec3 lastHeardEnemyPosition;
    private float lastHeardEnemyStrength;
    private boolean lastHeardThreatGunshot;
    private int heardCombatNoiseTicks;

    protected AbstractUnit(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 96.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BACK_DEATH, false);
    }

    // ── Role and goals ─────────────────────────────────────────────────────

    /** The role a unit has before NBT or a spawn egg gives it one. */
    protected UnitRole getDefaultRole() {
        return UnitRole.DEFAULT;
    }

    @Override
    public UnitRole getRole() {
        return this.role != null ? this.role : this.getDefaultRole();
    }

    /** A different role clears both goal selectors and sets the goals up again. */
    public void setRole(@Nullable UnitRole newRole) {
        if (newRole == null || newRole == this.getRole()) return;
        this.role = newRole;
        this.setupRoleGoals();
    }

    @Override
    protected void m_8099_() {
        this.setupRoleGoals();
    }

    public void setupRoleGoals() {
        this.f_21345_.m_148105_(goal -> true);
        this.f_21346_.m_148105_(goal -> true);
        this.getRole().createGoals().addGoals(this);
        this.registerTargetGoals();
        SemHooks.onGoalsSetup(this, this.f_21345_, this.f_21346_);
    }

    /** Hostile targets come only from the faction rules: players and units of other factions. */
    protected void registerTargetGoals() {
        this.f_21346_.m_25352_(3, new VerticalAwareTargetGoal<>(this, LivingEntity.class, true, TARGET_VERTICAL_RANGE, this::isHostileTarget));
    }

    // ── Targeting ──────────────────────────────────────────────────────────

    public boolean isHostileTarget(LivingEntity target) {
        return (target instanceof Player || UnitFactionTags.isTaggedUnit(target)) && !this.isFriendlyTarget(target);
    }

    /**
     * Registered overrides decide first; then the faction rules, where PMC units count players as
     * allies.
     */
    public boolean isFriendlyTarget(LivingEntity other) {
        if (other == this) return true;
        TriState override = SemFactionRelations.resolveNpcFriendliness(this, other);
        if (override != TriState.DEFAULT) return override == TriState.TRUE;
        if (UnitFactionTags.isPmcUnit(this) && (other instanceof Player || UnitFactionTags.isFriendlyToPmc(other))) return true;
        if (UnitFactionTags.isRuUnit(this) && UnitFactionTags.isFriendlyToRu(other)) return true;
        return UnitFactionTags.isUsUnit(this) && UnitFactionTags.isFriendlyToUs(other);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return super.m_6779_(target) && !this.isFriendlyTarget(target);
    }

    /**
     * A listener result of FALSE refuses the target and TRUE accepts it; DEFAULT refuses friendly
     * targets. A refused target leaves the current one in place.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        LivingEntity oldTarget = this.m_5448_();
        if (target != null) {
            TriState result = SemHooks.preSetTarget(this, target);
            if (result == TriState.FALSE) return;
            if (result != TriState.TRUE && this.isFriendlyTarget(target)) return;
        }
        super.m_6710_(target);
        SemHooks.postSetTarget(this, oldTarget, this.m_5448_());
    }

    // ── Tick ───────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().m_5776_()) {
            LadderRouteNavigator.tickUnit(this);
            NavigationSoftObstacleHelper.tickTraversalSupport(this);
            if (this.genericSuppressionLevel > 0.0F) {
                this.genericSuppressionLevel = Math.max(0.0F, this.genericSuppressionLevel - (float) TacticalAiConfig.suppressionDecayPerTick());
            }
            if (this.heardCombatNoiseTicks > 0 && --this.heardCombatNoiseTicks == 0) {
                this.clearHeardThreat();
            }
            if (this.movementLockTicks > 0) {
                this.movementLockTicks--;
            }
        }
        this.updateAnimationStates();
    }

    /** Walk while the unit moves, idle while it stands; the hurt clip stops after a short time. */
    private void updateAnimationStates() {
        double dx = this.m_20185_() - this.lastAnimX;
        double dz = this.m_20189_() - this.lastAnimZ;
        this.lastAnimX = this.m_20185_();
        this.lastAnimZ = this.m_20189_();
        // NaN on the first tick compares false, so a new unit starts idle.
        boolean moving = dx * dx + dz * dz > 1.0E-5D;
        boolean alive = this.m_6084_();
        this.walkAnimationState.m_246184_(alive && moving, this.f_19797_);
        this.idleAnimationState.m_246184_(alive && !moving, this.f_19797_);
        if (this.hurtAnimationTicks > 0 && --this.hurtAnimationTicks == 0) {
            this.hurtAnimationState.m_216973_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_6084_()) {
            this.onAnimationVariantSelected("hurt", this.m_217043_().m_188503_(HURT_VARIANTS));
            this.hurtAnimationState.m_216977_(this.f_19797_);
            this.hurtAnimationTicks = HURT_ANIMATION_TICKS;
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        this.m_20088_().m_135381_(BACK_DEATH, this.isHitFromBehind(source));
        this.hurtAnimationState.m_216973_();
        this.deathAnimationState.m_216977_(this.f_19797_);
        super.m_6667_(source);
    }

    /** Behind means the source position lies in the half-space behind the unit's facing. */
    private boolean isHitFromBehind(DamageSource source) {
        Vec3 from = source.m_7270_();
        if (from == null && source.m_7639_() != null) from = source.m_7639_().m_20182_();
        if (from == null) return false;
        double yaw = Math.toRadians(this.m_146908_());
        return (from.f_82479_ - this.m_20185_()) * -Math.sin(yaw) + (from.f_82481_ - this.m_20189_()) * Math.cos(yaw) < 0.0D;
    }

    @Override
    public void onAnimationVariantSelected(String variant, int index) {
        this.currentHurtVariant = index;
    }

    @Nullable
    public UnitAnimationManager getAnimationManager() {
        return this.animationManager;
    }

    public void setAnimationManager(UnitAnimationManager animationManager) {
        this.animationManager = animationManager;
    }

    // ── Spawn, loadout and NBT ─────────────────────────────────────────────

    /** Gun ids of this faction, one per entry of LOADOUT_PROFILES. */
    protected abstract String[] getFactionGunIds();

    /**
     * A spawn egg's role arrives in the stack's EntityTag; scenario tags in the persistent data
     * choose the loadout.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        if (dataTag != null) {
            CompoundTag entityTag = dataTag.m_128441_("EntityTag") ? dataTag.m_128469_("EntityTag") : dataTag;
            if (entityTag.m_128441_("UnitRole")) this.setRole(UnitRole.byName(entityTag.m_128461_("UnitRole")));
        }
        this.applyLoadout();
        return result;
    }

    /**
     * Gun from "SemScenarioLoadoutProfile" (RIFLE without one), armour from
     * "SemScenarioArmorPreset" (MEDIUM without one). The strategy follows the gun.
     */
    protected void applyLoadout() {
        String profile = this.getPersistentData().m_128461_("SemScenarioLoadoutProfile").toUpperCase(Locale.ROOT);
        String armor = this.getPersistentData().m_128461_("SemScenarioArmorPreset").toUpperCase(Locale.ROOT);
        int gunIndex = profile.equals("MIXED") ? this.m_217043_().m_188503_(LOADOUT_PROFILES.length)
                : Math.max(0, Arrays.asList(LOADOUT_PROFILES).indexOf(profile));

        this.equip(EquipmentSlot.MAINHAND, GunItemBuilder.create().setId(new ResourceLocation(this.getFactionGunIds()[gunIndex])).build());
        this.strategy = switch (LOADOUT_PROFILES[gunIndex]) {
            case "SMG", "PISTOL" -> StrategyType.CLOSE_RANGE;
            case "DMR" -> StrategyType.LONG_RANGE;
            default -> StrategyType.MID_RANGE;
        };

        Item[] pieces = switch (armor) {
            case "LIGHT" -> new Item[]{Items.f_42407_, Items.f_42408_, null, null};
            case "HEAVY" -> new Item[]{Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_};
            default -> new Item[]{Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_};
        };
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < slots.length; i++) {
            this.equip(slots[i], pieces[i] == null ? ItemStack.f_41583_ : new ItemStack(pieces[i]));
        }
    }

    /** Puts a stack into an equipment slot; a gun in the main hand is drawn through TaCZ. */
    protected void equip(EquipmentSlot slot, ItemStack stack) {
        this.m_8061_(slot, stack);
        if (slot == EquipmentSlot.MAINHAND && !stack.m_41619_()) {
            IGunOperator.fromLivingEntity(this).draw(() -> stack);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("UnitRole", this.getRole().name());
        if (this.strategy != null) tag.m_128359_("Strategy", this.strategy.name());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("UnitRole")) this.setRole(UnitRole.byName(tag.m_128461_("UnitRole")));
        if (tag.m_128441_("Strategy")) this.strategy = StrategyType.valueOf(tag.m_128461_("Strategy"));
    }

    // ── Soldier state ──────────────────────────────────────────────────────

    public SoldierState getSoldierState() { return this.soldierState; }
    public void setSoldierState(SoldierState soldierState) { this.soldierState = soldierState; }
    @Nullable
    public StrategyType getStrategy() { return this.strategy; }
    public TacticalCombatState getTacticalCombatState() { return this.tacticalCombatState; }
    public void setTacticalCombatState(TacticalCombatState state) { this.tacticalCombatState = state; }

    @Nullable
    public BlockPos getCoverBlock() { return this.coverBlock; }
    public void setCoverBlock(@Nullable BlockPos coverBlock) { this.coverBlock = coverBlock; }
    @Nullable
    public BlockPos getCoverSearchOrigin() { return this.coverSearchOrigin; }
    public void setCoverSearchOrigin(@Nullable BlockPos origin) { this.coverSearchOrigin = origin; }
    @Nullable
    public Vec3 getLastKnownTargetPos() { return this.lastKnownTargetPos; }
    public void setLastKnownTargetPos(@Nullable Vec3 pos) { this.lastKnownTargetPos = pos; }
    public long getLastSeenTargetTick() { return this.lastSeenTargetTick; }
    public void setLastSeenTargetTick(long tick) { this.lastSeenTargetTick = tick; }

    /**
     * The manager stamps the last sighting at each decision, so two intervals without a stamp mean
     * the target is out of sight.
     */
    public boolean sawTargetAtLastDecision() {
        return this.m_9236_().m_46467_() - this.lastSeenTargetTick <= 2L * Math.max(1, TacticalAiConfig.tacticalDecisionIntervalTicks());
    }

    // ── Decision layer (stored by TacticalManagerGoal) ────────────────────

    @Nullable
    public CombatDecisionContext getLastCombatDecisionContext() { return this.lastCombatDecisionContext; }
    public void setLastCombatDecisionContext(@Nullable CombatDecisionContext context) { this.lastCombatDecisionContext = context; }

    /** Before the first decision: no pressure, middling confidence, no squad context. */
    public float getThreatPressure() { return this.lastCombatDecisionContext != null ? this.lastCombatDecisionContext.threatPressure() : 0.0F; }
    public float getCombatConfidence() { return this.lastCombatDecisionContext != null ? this.lastCombatDecisionContext.combatConfidence() : 0.5F; }
    @Nullable
    public SquadContext getSquadContext() { return this.lastCombatDecisionContext != null ? this.lastCombatDecisionContext.squadContext() : null; }

    /**
     * Movement goals scale their speed by this: pushes and retreats run, ambushes creep.
     */
    public float getTacticalSpeedMultiplier() {
        return switch (this.tacticalCombatState) {
            case PUSH -> 1.15F;
            case RETREAT -> 1.25F;
            case COVER -> 1.1F;
            case AMBUSH -> 0.8F;
            case HOLD -> 1.0F;
        };
    }

    /** A lock never shortens one that is already longer. */
    public void lockMovementForManager(int ticks) { this.movementLockTicks = Math.max(this.movementLockTicks, ticks); }
    public boolean isMovementLockedByManager() { return this.movementLockTicks > 0; }
    public void releaseMovementLock() { this.movementLockTicks = 0; }

    // ── Suppression ────────────────────────────────────────────────────────

    public float getGenericSuppressionLevel() { return this.genericSuppressionLevel; }

    /**
     * Returns false when nothing was added: a dead unit, no amount, or a repeat from the same source
     * within the debounce ticks while already strongly suppressed. The level is capped at twice the
     * strong threshold (at least 1).
     */
    public boolean addGenericSuppression(@Nullable Entity source, Vec3 pos, float amount) {
        if (amount <= 0.0F || !this.m_6084_()) return false;
        long now = this.m_9236_().m_46467_();
        float strong = (float) TacticalAiConfig.suppressionStrongThreshold();
        UUID sourceId = source != null ? source.m_20148_() : null;
        if (this.genericSuppressionLevel >= strong && sourceId != null && sourceId.equals(this.lastSuppressionSource)
                && now - this.lastSuppressionTick < TacticalAiConfig.suppressionSourceDebounceTicks()) {
            return false;
        }
        this.genericSuppressionLevel = Math.min(this.genericSuppressionLevel + amount, Math.max(1.0F, strong * 2.0F));
        this.lastSuppressionSource = sourceId;
        this.lastSuppressionTick = now;
        SquadCombatMemory.recordSuppressionMemory(this, source != null ? source.m_20182_() : pos, source, amount);
        return true;
    }

    // ── Hearing ────────────────────────────────────────────────────────────

    /** An engaged unit only listens to its own target; an idle one listens to every hostile source. */
    public boolean shouldAcceptCombatNoiseFrom(@Nullable Entity source, boolean gunshot) {
        LivingEntity target = this.m_5448_();
        return target == null || !target.m_6084_() || target == source;
    }

    /**
     * Sounds below soundMinStrength are ignored; CombatSoundAwarenessManager has already asked
     * shouldAcceptCombatNoiseFrom for the others. A heard threat is kept for gunshotMemoryTicks; an
     * idle unit that had none logs ALERT_FROM_SOUND.
     */
    public void hearCombatNoise(Vec3 position, @Nullable Entity source, boolean gunshot, double strength) {
        if (strength < TacticalAiConfig.soundMinStrength()) return;
        boolean alerted = !this.hasHeardThreat() && this.m_5448_() == null;
        this.lastHeardEnemyPosition = position;
        this.lastHeardEnemyStrength = (float) strength;
        this.lastHeardThreatGunshot = gunshot;
        this.heardCombatNoiseTicks = TacticalAiConfig.gunshotMemoryTicks();
        SquadCombatMemory.recordSoundMemory(this, position, source, strength);
        if (alerted) {
            SemScenarioRuntimeManager.get().logTrackedEntityEvent("ALERT_FROM_SOUND", this,
                    "strength=" + String.format(Locale.ROOT, "%.2f", strength)
                            + " pos=" + String.format(Locale.ROOT, "%.2f,%.2f,%.2f", position.f_82479_, position.f_82480_, position.f_82481_));
        }
    }

    public boolean hasHeardThreat() { return this.heardCombatNoiseTicks > 0 && this.lastHeardEnemyPosition != null; }
    @Nullable
    public Vec3 getLastHeardEnemyPosition() { return this.lastHeardEnemyPosition; }
    public float getLastHeardEnemyStrength() { return this.lastHeardEnemyStrength; }
    public boolean wasLastHeardThreatGunshot() { return this.lastHeardThreatGunshot; }
    public int getHeardCombatNoiseTicks() { return this.heardCombatNoiseTicks; }

    public void clearHeardThreat() {
        this.lastHeardEnemyPosition = null;
        this.lastHeardEnemyStrength = 0.0F;
        this.lastHeardThreatGunshot = false;
        this.heardCombatNoiseTicks = 0;
    }
}

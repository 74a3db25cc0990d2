// Stand-in for Minecraft's Level (host code, not rebuilt): a block map over flat ground, the entities in it, time and rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * No chunks: blocks that differ from the ground (stone below y=-1, grass at y=-1, air from y=0 up) sit in
 * one map. Entities sit in one list.
 */
public class Level implements BlockGetter {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;
    private DamageSources damageSources;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static BlockState ground(int y) {
        if (y >= 0) return Blocks.f_50016_.m_49966_();
        return y == -1 ? Blocks.f_50440_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : ground(pos.m_123342_());
    }

    /** setBlock: stores the state (no neighbour updates or lighting); false when nothing changed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_8055_(pos) == state) return false;
        BlockPos key = pos.m_7949_();
        if (state == ground(key.m_123342_())) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        return true;
    }

    /** destroyBlock: the block becomes air; nothing drops, as the stand-in has no item entities. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** getEntitiesOfClass: live entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, entity -> true);
    }

    /** getEntities */
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, area, entity -> entity != except && filter.test(entity));
    }

    /** getEntity by network id */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (!entity.m_213877_() && entity.m_19879_() == id) return entity;
        }
        return null;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }
}

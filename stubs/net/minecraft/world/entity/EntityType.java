// Stand-in for Minecraft's EntityType (host code, not rebuilt): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creates entities through a factory and spawns them from items; the builder ignores the category
 * and id it is given.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player"));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    @Nullable
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /**
     * Spawns from an item (a spawn egg): creates the entity, reads the stack's "EntityTag" into it,
     * places it at the bottom centre of the block (lifted onto what is there when asked), finalizes
     * the spawn and adds it to the level.
     */
    @Nullable
    public T m_20592_(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos,
                      MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        CompoundTag itemTag = stack != null ? stack.m_41783_() : null;
        m_20620_(level, player, entity, itemTag);
        double x = pos.m_123341_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        double offset = 0.0D;
        if (shouldOffsetY) {
            entity.m_6034_(x, pos.m_123342_() + 1.0D, z);
            double drop = shouldOffsetYMore ? -2.0D : -1.0D;
            AABB box = entity.m_20191_();
            List<AABB> boxes = entity.collisionBoxes(box.m_82369_(new Vec3(0.0D, drop, 0.0D)));
            offset = 1.0D + Entity.collide(box, new Vec3(0.0D, drop, 0.0D), boxes).f_82480_;
        }
        entity.m_7678_(x, pos.m_123342_() + offset, z, Mth.m_14177_(level.f_46441_.m_188501_() * 360.0F), 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), spawnType, null, itemTag);
        }
        // Adds only this entity; vanilla adds passengers too and first applies the stack's custom
        // name.
        level.m_7967_(entity);
        return entity;
    }

    /** updateCustomEntityTag: merges the item's "EntityTag" into the entity's saved data and loads it back. */
    public static void m_20620_(Level level, @Nullable Player player, @Nullable Entity entity, @Nullable CompoundTag itemTag) {
        // Merges regardless of level or player; vanilla skips the merge on the server for op-only
        // entity types unless the player is an operator.
        if (entity == null || itemTag == null || !itemTag.m_128441_("EntityTag")) {
            return;
        }
        CompoundTag data = entity.m_20240_(new CompoundTag());
        UUID uuid = entity.m_20148_();
        data.m_128391_(itemTag.m_128469_("EntityTag"));
        entity.m_20258_(data);
        entity.f_19820_ = uuid;
    }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        // Reads tag files from the classpath rather than the registry's bound tags.
        return tag.contains(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}

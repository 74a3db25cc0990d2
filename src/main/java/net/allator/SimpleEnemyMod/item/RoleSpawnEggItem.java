/*
 * A spawn egg that tags each entity it spawns with a fixed UnitRole. On the server it writes the
 * role's name under UnitRole into an EntityTag on the held stack, spawns from that stack, and then
 * removes the tag again, so the stack does not keep the role data. The client side only reports
 * success.
 */
package net.allator.SimpleEnemyMod.item;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.allator.SimpleEnemyMod.entity.ai.roles.utils.UnitRole;

public class RoleSpawnEggItem extends ForgeSpawnEggItem {
    private final UnitRole role;

    public RoleSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> typeIn, int primaryColorIn, int secondaryColorIn, Item.Properties builder, UnitRole role) {
        super(typeIn, primaryColorIn, secondaryColorIn, builder);
        this.role = role;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        } else {
            ItemStack itemStack = context.m_43722_();
            BlockPos blockPos = context.m_8083_();
            Direction direction = context.m_43719_();
            BlockState blockState = level.m_8055_(blockPos);

            BlockPos finalSpawnPos = blockPos;
            // When the clicked block has a collision shape (m_83281_ fails), the entity spawns on
            // the adjacent block along the clicked face.
            if (!blockState.m_60812_(level, blockPos).m_83281_()) finalSpawnPos = blockPos.m_121945_(direction);

            // Any EntityTag the stack already carries is overwritten here and removed after
            // spawning, so the spawned entity gets only the role entry from this tag.
            CompoundTag itemTag = itemStack.m_41784_();
            CompoundTag entityData = new CompoundTag();
            entityData.m_128359_("UnitRole", this.role.name());
            itemTag.m_128365_("EntityTag", entityData);

            EntityType<?> entityType = this.m_43228_(itemStack.m_41783_());
            // The last argument is true only when the spawn position moved to the neighbouring
            // block, that is, when the clicked block has a collision shape.
            Entity entity = entityType.m_20592_((ServerLevel)level, itemStack, context.m_43723_(), finalSpawnPos, MobSpawnType.SPAWN_EGG, true, !Objects.equals(blockPos, finalSpawnPos));

            // Removal happens whether or not spawning worked, so even a failed use leaves the
            // stack with no EntityTag.
            itemTag.m_128473_("EntityTag");

            // One egg is consumed only when an entity was spawned; a null result returns PASS and
            // keeps the stack intact.
            if (entity != null) {
                itemStack.m_41774_(1);
                return InteractionResult.CONSUME;
            }

            return InteractionResult.PASS;
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is built from m_5524_ alone, so the role plays no part in the displayed name.
        return Component.m_237115_(this.m_5524_());
    }
}

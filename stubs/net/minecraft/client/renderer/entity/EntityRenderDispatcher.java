// Stand-in for Minecraft's EntityRenderDispatcher (host code, not rebuilt): the client's renderer for each entity type.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.renderers = EntityRenderers.m_174049_(context);
    }

    /** getRenderer: the renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }
}

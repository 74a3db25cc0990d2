// Stand-in for Minecraft's client (host code, not rebuilt): holds the client's model layers, entity renderers and buffers; no window, world or game loop.
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class Minecraft {
    private static volatile Minecraft instance;

    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels;
    private final EntityRenderDispatcher entityRenderDispatcher;

    /** Built by the client start once the mods registered their layers and renderers; becomes the instance. */
    public Minecraft(EntityModelSet entityModels) {
        this.entityModels = entityModels;
        this.entityRenderDispatcher = new EntityRenderDispatcher(new EntityRendererProvider.Context(entityModels, new ItemInHandRenderer()));
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
